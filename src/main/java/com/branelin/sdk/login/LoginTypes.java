package com.branelin.sdk.login;

import com.branelin.authcore.BranelinSDKAccountType;

/**
 * Each type pairs the name the server uses with the account type it maps to.
 */
public class LoginTypes {

    /**
     * a Google, b device, c mobile, d OPPO, e VIVO, f WeChat, g Facebook; the value is the type's
     * name on the server.
     */
    public enum LoginType {
        a("google", BranelinSDKAccountType.Google),
        b("device", BranelinSDKAccountType.Device),
        c("mobile", BranelinSDKAccountType.Mobile),
        /**
         * d and e have no account type of their own and map to Unknow.
         */
        d("oppo", BranelinSDKAccountType.Unknow),
        e("vivo", BranelinSDKAccountType.Unknow),
        f("wechat", BranelinSDKAccountType.WeChat),
        g("facebook", BranelinSDKAccountType.Facebook);

        private final String value;
        private final BranelinSDKAccountType accountType;

        LoginType(String value, BranelinSDKAccountType accountType) {
            this.value = value;
            this.accountType = accountType;
        }

        public String getValue() {
            return value;
        }

        public BranelinSDKAccountType getAccountType() {
            return accountType;
        }

        /**
         * The type of that server name; null for none.
         */
        public static LoginType fromValue(String value) {
            // Matching is exact and case-sensitive. A null or unknown name gives null, because no
            // value is null and equals(null) is false.
            for (LoginType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Whether the type is one to keep bound to an account: any type but the device's.
         */
        public static boolean isBindable(LoginType type) {
            // A null type is not bindable either.
            return type != null && type != b;
        }
    }
}
