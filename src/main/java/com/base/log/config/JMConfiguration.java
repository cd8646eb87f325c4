/*
 * Settings for JMData. init sets the two ids, and each chained setter fills one more field and
 * returns the same object.
 */
package com.base.log.config;

public class JMConfiguration {
    public String cpid;
    public String gameId;
    public String postUrl;
    /**
     * JMData asks this URL for the server time, then reads the reply as milliseconds.
     */
    public String timeUrl;
    public String postMaskKey;
    public String puid;

    public static JMConfiguration init(String cpid, String gameId) {
        JMConfiguration configuration = new JMConfiguration();
        configuration.cpid = cpid;
        configuration.gameId = gameId;
        return configuration;
    }

    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    /**
     * JMData puts this into every event as puid; org.json drops the key while it is null.
     */
    public JMConfiguration setPUID(String puid) {
        this.puid = puid;
        return this;
    }
}
