/*
 * Declares a POST to querySubscriptionByReceipt taking a field map and a JSON string body,
 * returning a Call whose result is an ApiResponse.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.api.Body;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Post;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.util.Map;

public interface SubscriptionQueryApi {
    
    @Post(value = "querySubscriptionByReceipt")
    Call<ApiResponse> request(@FieldMap Map<String, String> params, @Body String json);

}
