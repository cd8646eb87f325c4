/*
 * Declares a POST to getCatalog that takes only a field map, with no body, and returns a Call of
 * ApiResponse.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.core.Call;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Post;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.util.Map;

public interface CatalogApi {
    
    @Post(value = "getCatalog")
    Call<ApiResponse> request(@FieldMap Map<String, String> params);

}
