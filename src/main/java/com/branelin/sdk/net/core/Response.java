/*
 * Holds a raw reply body. getApiResponse parses it as JSON: a state object with a required int
 * code and an optional msg, plus an optional data field.
 */
package com.branelin.sdk.net.core;

import com.branelin.sdk.net.core.model.ApiResponse;
import com.branelin.sdk.net.core.model.ResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server's reply, in the shape ApiResponse.toString writes.
 */
public class Response {
    private final String body;

    public Response(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public ApiResponse getApiResponse() throws JSONException {
        JSONObject object = new JSONObject(body);
        ResultStatus status = new ResultStatus();
        // A missing state object or code throws JSONException, which ApiRetryCallback reports as
        // badReply.
        status.setCode(object.getJSONObject("state").getInt("code"));
        status.setMessage(object.getJSONObject("state").optString("msg"));
        ApiResponse response = new ApiResponse();
        response.setStatus(status);
        // optString gives an empty string when data is absent, and the JSON text when data is an
        // array or an object.
        response.setData(object.optString("data"));
        return response;
    }
}
