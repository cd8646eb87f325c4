/*
 * Declares a POST to inviteCode/create that takes only a field map, no body, and returns a Call of
 * ApiResponse.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Post;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.util.Map;

public interface InviteCodeCreateApi {
    
    @Post(value = "inviteCode/create")
    Call<ApiResponse> request(@FieldMap Map<String, String> params);

}
