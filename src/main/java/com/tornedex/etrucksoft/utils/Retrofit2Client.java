/*
 * Lazily creates one shared instance that builds a Retrofit service for the API interface. The
 * service uses an OkHttp client with a logging interceptor, 60-second read and connect timeouts,
 * and Gson conversion of JSON bodies.
 */
package com.tornedex.etrucksoft.utils;

import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Client {


    private static Retrofit2Client instance;

    public E_TruckingSoft_APIS getExploreService() {
        return exploreService;
    }

    private E_TruckingSoft_APIS exploreService;

    private OkHttpClient client;
    private Retrofit retrofit;

    public static Retrofit2Client getInstance() {

        if (null == instance) {
            instance = new Retrofit2Client();
        }
        return instance;
    }

    /**
     * The constructor is public, so calling it directly builds a separate client apart from the
     * shared instance.
     */
    public Retrofit2Client() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC keeps authorization headers and request bodies out of the log
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        this.client = new OkHttpClient();
        // newBuilder derives a configured copy, and this local client, not the field, is handed to
        // Retrofit, so the field keeps the unconfigured client.
        OkHttpClient client = this.client.newBuilder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://mobile-api.example:8800/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        exploreService = retrofit.create(E_TruckingSoft_APIS.class);
    }

}
