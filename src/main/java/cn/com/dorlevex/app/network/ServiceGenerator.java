/*
 * Builds Retrofit clients that share one lazily created Retrofit.Builder and one OkHttpClient, so
 * every service goes through the same header interceptor. The interceptor adds the access-token
 * header when a token is set and a fixed Accept header on every request. setAuthToken works before
 * or after the client exists: before, the token is picked up when the client is built; after, it
 * is pushed into the live interceptor.
 */
package cn.com.dorlevex.app.network;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Replaced by the system property inwu.api.base if it is set when the builder is first
     * created.
     */
    public static final String API_BASE_URL = "https://api.shopapp.example";

    public static final String INWU_REQUEST_ACCEPT = "application/vnd.inwu.v1.1.0+json";

    private static String authToken;
    private static Retrofit.Builder builder;
    private static OkHttpClient httpClient;

    /**
     * Gson maps camelCase fields to snake_case keys both ways, such as createdAt and created_at.
     * The builder is cached, so later changes to the system property have no effect.
     */
    public static Retrofit.Builder getBuilder() {
        if (builder == null) {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            builder = new Retrofit.Builder().baseUrl(System.getProperty("inwu.api.base", API_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(getHttpClient());
        }

        return builder;
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new HttpInwuInterceptor(authToken));
            httpClient = clientBuilder.build();
        }
        return httpClient;
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Builds a fresh Retrofit on each call, all sharing the cached base URL, converter and
        // client.
        Retrofit retrofit = getBuilder().build();
        return retrofit.create(serviceClass);
    }

    public static void setAuthToken(String token) {
        ServiceGenerator.authToken = token;
        if (httpClient != null) {
            for (Interceptor interceptor : httpClient.interceptors()) {
                if (interceptor instanceof HttpInwuInterceptor) {
                    HttpInwuInterceptor httpInwuInterceptor = (HttpInwuInterceptor) interceptor;
                    // Only the first matching interceptor is updated; the break skips any others.
                    if (!TextUtils.equals(httpInwuInterceptor.getAuthToken(), token)) {
                        httpInwuInterceptor.setAuthToken(token);
                    }
                    break;
                }
            }
        }
    }

    private static class HttpInwuInterceptor implements Interceptor {

        private String authToken;

        public HttpInwuInterceptor(String authToken) {
            this.authToken = authToken;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();
            // A null or empty token sends no access header rather than an empty one.
            if (!TextUtils.isEmpty(authToken)) {
                requestBuilder.header("x-access-token", authToken);
            }

            // header() replaces any existing Accept value; the method and body are carried over
            // unchanged.
            requestBuilder.header("Accept", INWU_REQUEST_ACCEPT)
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();

            return chain.proceed(request);

        }

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }
    }
}
