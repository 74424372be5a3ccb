/*
 * Lazily builds one Retrofit client for net_Interface on an OkHttp client with 15-second timeouts
 * and one interceptor. The interceptor reads the stored auth token for each request. Unless the
 * token is empty or the URL is the login endpoint, it adds login-id, timestamp and request-hash
 * headers from a fresh ApiAuth. It then sends the call and retries failed GET and HEAD responses.
 * cancelAll sets a static flag that is_allcancel reports until the next request enters the
 * interceptor and clears it.
 */
package com.talnoria.api.net;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestfulAdapter {
    public static final int CONNECT_TIMEOUT = 15;
    public static final int WRITE_TIMEOUT = 15;
    public static final int READ_TIMEOUT = 15;

    private static Context mContext;
    private static boolean is_allcancel;

    private static net_Interface Interface;
    private static OkHttpClient client;

    /**
     * Synchronized so only the first caller builds the client; later calls return the cached
     * interface and ignore their context, so the first context serves every request.
     */
    public synchronized static net_Interface getInstance(Context context) {
        if (Interface == null) {
            mContext = context;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Read on every request, so a token saved or cleared after startup
                            // takes effect without rebuilding the client.
                            String auth_token = SharedPreferenceHelper.loadString(mContext, SharedPreferenceHelper.AUTH_TOKEN, "");
                            // the login request is sent without auth headers
                            if (chain.request().url().toString().equals(APIConstants.SERVER_API_DOMAIN + "login/login")) {
                                auth_token = "";
                            }
                            Request newRequest = null;
                            // An empty token, whether none is stored or the URL is the login one,
                            // sends the request unchanged.
                            if (auth_token.equals("")) {
                                newRequest = chain.request();
                            } else {
                                Request request = chain.request();
                                // A new ApiAuth for each request gives a current timestamp and a
                                // hash matching it; it reads the token again from preferences.
                                ApiAuth myApi = new ApiAuth(mContext);
                                newRequest = request.newBuilder()
                                        .addHeader("login-id", myApi.loginId)
                                        .addHeader("timestamp", myApi.timestamp)
                                        .addHeader("request-hash", myApi.requestHash)
                                        .build();
                            }
                            // Cleared as each request enters, so the flag reflects only a
                            // cancelAll that ran after the latest request started.
                            is_allcancel = false;
                            Response response = chain.proceed(newRequest);
                            int retryCnt = 0;
                            // Only GET and HEAD requests are retried, at most three times, four
                            // calls in all; the last response is returned even if unsuccessful,
                            // and retries reuse the same headers.
                            boolean retryable = "GET".equals(newRequest.method()) || "HEAD".equals(newRequest.method());
                            // Only unsuccessful HTTP statuses loop here; a network failure throws
                            // IOException from proceed and leaves the interceptor without a retry.
                            while (retryable && !response.isSuccessful() && retryCnt < 3) {
                                retryCnt++;
                                // Each failed response is closed before the next attempt so its
                                // body and connection are released.
                                response.close();
                                response = chain.proceed(newRequest);
                            }
                            Debug.logE("ST_COM", "intercept: " + response);
                            return response;
                        }
                    })
                    .build();


            // The base URL ends in /api/, so relative paths in net_Interface resolve under it, and
            // Gson converts request and response bodies.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(APIConstants.SERVER_API_DOMAIN)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface = retrofit.create(net_Interface.class);
        }
        return Interface;
    }

    public static void cancelAll() {
        // Requires getInstance to have run first, since client is null until then; with no call
        // executing, neither the flag nor the dispatcher is touched.
        if (client.dispatcher().runningCallsCount() > 0) {
            is_allcancel = true;
            client.dispatcher().cancelAll();
        }
    }

    /**
     * True only while no request has entered the interceptor since the last effective cancelAll.
     */
    public static boolean is_allcancel() {
        return is_allcancel;
    }
}
