package com.base;

/**
 * Marks the classes and interfaces that games call, so that they keep their names.
 */
public interface IPublic {
}
