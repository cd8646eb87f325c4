/*
 * Declares a GET to token/verify that takes a field map and sends the token as the query parameter
 * named token, returning a Call of ApiResponse.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Get;
import com.branelin.sdk.net.core.api.Query;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.util.Map;

public interface TokenVerifyApi {
	@Get(value = "token/verify")
	Call<ApiResponse> request(@FieldMap Map<String, String> params, @Query(value = "token") String token);

}
