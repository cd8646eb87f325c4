/*
 * Declares a POST to the consume endpoint, sending a field map together with a JSON string body
 * and returning a Call of ApiResponse.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.api.Body;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Post;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.util.Map;

public interface ConsumeApi {
    
    @Post(value = "consume")
    Call<ApiResponse> request(@FieldMap Map<String, String> params, @Body String json);

}
