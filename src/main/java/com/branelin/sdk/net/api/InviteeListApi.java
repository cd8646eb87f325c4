/*
 * Declares a POST to invitee/list that sends only a field map, no body, and returns a Call of
 * ApiResponse.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Post;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.util.Map;

public interface InviteeListApi {
    
    @Post(value = "invitee/list")
    Call<ApiResponse> request(@FieldMap Map<String, String> params);

}
