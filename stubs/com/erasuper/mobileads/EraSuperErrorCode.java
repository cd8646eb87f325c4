package com.erasuper.mobileads;

/**
 * Stand-in for the ad SDK's error codes.
 */
public enum EraSuperErrorCode {
    NO_FILL(3),
    VIDEO_NOT_AVAILABLE(10);

    private final int intCode;

    EraSuperErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
