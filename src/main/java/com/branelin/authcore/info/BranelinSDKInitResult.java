package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * A finished SDKInit.
 */
public class BranelinSDKInitResult implements IPublic {
}
