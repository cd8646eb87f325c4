/*
 * Builds Call objects from annotated interface methods through a dynamic proxy. Each invocation
 * reads the method's Post or Get annotation and its parameter annotations, and returns an HttpCall
 * holding three strings: the method, the path with its query, and the body. Nothing is sent until
 * execute runs. execute reads the server address at that moment, so a change of server also
 * applies to calls created earlier. clone copies the three strings, which lets a retry execute the
 * same request again.
 */
package com.branelin.sdk.net.core;

import android.net.Uri;

import com.base.network.HeaderManager;
import com.base.network.HttpUtil;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.b.SdkSettings;
import com.branelin.sdk.net.core.api.Body;
import com.branelin.sdk.net.core.api.FieldMap;
import com.branelin.sdk.net.core.api.Get;
import com.branelin.sdk.net.core.api.Post;
import com.branelin.sdk.net.core.api.Query;
import com.branelin.sdk.net.core.model.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Turns a net.api interface into calls: the path is relative to the server address of the
 * settings, FieldMap and Query arguments go as query parameters, Body as the JSON body, and every
 * HeaderManager header is sent.
 */
public class NetClient {

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Each method invoked on the proxy builds a new call and sends nothing by itself.
                return newCall(method, args);
            }
        });
    }

    private static Call<ApiResponse> newCall(Method method, Object[] args) {
        Post post = method.getAnnotation(Post.class);
        // Any method without Post is treated as GET, and its path then comes from Get.
        String httpMethod = post != null ? "POST" : "GET";
        String path = post != null ? post.value() : method.getAnnotation(Get.class).value();
        Uri.Builder query = new Uri.Builder();
        String body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                // Null FieldMap and Query arguments are skipped, so they add no parameters.
                if (annotation instanceof FieldMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        // Keys and values go through String.valueOf, so a null map value is sent
                        // as the text null.
                        query.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                } else if (annotation instanceof Query && args[i] != null) {
                    query.appendQueryParameter(((Query) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Body) {
                    // Body is taken even when the argument is null, which leaves the request
                    // without a body.
                    body = (String) args[i];
                }
            }
        }
        // The builder has no scheme or path, so it yields only the query part. For example, path
        // /pay with Query id = 5 gives /pay?id=5, and with no parameters the path alone.
        return new HttpCall(httpMethod, path + query.build().toString(), body);
    }

    private static class HttpCall implements Call<ApiResponse> {
        private final String method;
        private final String pathAndQuery;
        private final String body;

        HttpCall(String method, String pathAndQuery, String body) {
            this.method = method;
            this.pathAndQuery = pathAndQuery;
            this.body = body;
        }

        @Override
        public Response execute() throws Exception {
            // The server address is looked up on every execute, not when the call is built.
            String server = SdkSettings.get(SdkSettings.Key.KEY_SERVER_URL, BranelinSDKCore.getInstance().getContext());
            return new Response(HttpUtil.request(server + pathAndQuery, method, body, HeaderManager.getInstance().getHeaders()));
        }

        @Override
        public Call<ApiResponse> clone() {
            return new HttpCall(method, pathAndQuery, body);
        }
    }
}
