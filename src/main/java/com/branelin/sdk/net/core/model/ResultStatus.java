/*
 * Holds a numeric result code, starting at -1, and a message, starting empty; toJson writes them
 * under the keys code and msg, and toString prints that JSON.
 */
package com.branelin.sdk.net.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStatus {

    /**
     * RequestParams.isSuccess treats only 0 as success, so the default -1 reads as failure until
     * setCode runs.
     */
    int code = -1;
    String message = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
