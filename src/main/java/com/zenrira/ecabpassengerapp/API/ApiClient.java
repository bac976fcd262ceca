package com.zenrira.ecabpassengerapp.API;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the ride server (base from ServerConfig, ending in "/api/"). Every
 * request asks for JSON, so error bodies come back as {"message": ...}. No Authorization header is
 * added here: callers pass the full "Bearer ..." value themselves.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Accept", "application/json")
                            .build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.apiBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit does by itself only on a Dalvik VM.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
