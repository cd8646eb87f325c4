package com.branelin.authcore.info;

/**
 * A mobile login: the number and the auth code that was sent to it.
 */
public class LoginWithMobileRequest extends LoginWithDeviceRequest {
    private final String mobile;
    private final String authCode;

    /**
     * Number and code are fixed here; account creation and active code come from the setters.
     */
    public LoginWithMobileRequest(String mobile, String authCode) {
        this.mobile = mobile;
        this.authCode = authCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAuthCode() {
        return authCode;
    }
}
