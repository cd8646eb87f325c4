/*
 * The device-request options, as loginWithWeChat takes them.
 */
package com.branelin.authcore.info;

public class LoginWithWeChatRequest extends LoginWithDeviceRequest {
}
