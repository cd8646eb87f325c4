package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * A finished link; the current token then lists the linked account.
 */
public class LinkResult implements IPublic {
}
