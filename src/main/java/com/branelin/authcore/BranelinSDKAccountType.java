/*
 * The kinds of account that a login or linked account can have.
 */
package com.branelin.authcore;

import com.base.IPublic;

public enum BranelinSDKAccountType implements IPublic {
    Unknow, Device, Google, Facebook, WeChat, Mobile
}
