/*
 * Builds Retrofit services from one shared pair of static builders, aimed at the FCM host or the
 * app API host, each overridable by a system property. Each create call sets the base URL, clears
 * the client builder's interceptors, then builds a new OkHttpClient and Retrofit.
 */
package com.pelvoria.vidcon.http;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static int TIMEOUT_SECONDS = 30;

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);

    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Filled by initHeaders only while empty, so the key stored in Hawk is read once and later
     * changes to it are not picked up.
     */
    public static Map<String, String> headers = new HashMap<>();

    private static void initHeaders() {
        if (headers.size() == 0) {
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "key=" + Hawk.get("key_public_fcm", ""));
        }
    }

    public static <S> S createFcmService(Class<S> serviceClass) {
        initHeaders();
        return createService(System.getProperty("vidcon.fcm.url", "https://fcm.googleapis.com"), serviceClass);
    }

    public static <S> S createApiService(Class<S> serviceClass) {
        return createService(System.getProperty("vidcon.api.url", "http://api.example"), serviceClass);
    }

    private static <S> S createService(String path, Class<S> serviceClass) {
        // Both builders are static and changed here, so each build uses the URL of the latest
        // call; a service already returned keeps its own Retrofit.
        retrofitBuilder.baseUrl(path);
        clientBuilder.interceptors().clear();
        return retrofitBuilder.client(clientBuilder.build()).build().create(serviceClass);
    }

}
