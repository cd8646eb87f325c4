package com.branelin.sdk.push;

import com.base.IPublic;

/**
 * A local notification: its title and content, when it is due (ms since the epoch), its id and
 * the game's extra JSON.
 */
public class BranelinSDKLocalMsg implements IPublic {
    private final String title;
    private final String content;
    /**
     * Kept as text. addLocalNotification parses it as a long and refuses the message when it is
     * not one.
     */
    private final String time;
    /**
     * The id tags the alarm and, through its hash, the notification, so equal ids share one
     * notification slot.
     */
    private final String msgId;
    private final String json;

    public BranelinSDKLocalMsg(String title, String content, String time, String msgId, String json) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.msgId = msgId;
        this.json = json;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getJson() {
        return json;
    }
}
