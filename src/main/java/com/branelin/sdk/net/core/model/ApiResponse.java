/*
 * Holds a result as a ResultStatus and a data string defaulting to empty, rendered by toString as
 * JSON under the keys state and data.
 */
package com.branelin.sdk.net.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    ResultStatus status;
    String data = "";

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String toString() {
        JSONObject object = new JSONObject();
        try {
            // A null status becomes JSON null; separate catches let data still be written if this
            // put fails.
            object.put("state", status == null ? JSONObject.NULL : status.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
