/*
 * Creates Retrofit-backed Mail2WorldApi clients for three backend paths under one base URL. Each
 * client is built on its first request and cached in a static field for later calls. All of them
 * are built by prepareApi, which pairs a lenient Gson converter with an RxJava call adapter and an
 * OkHttp client whose read and connect timeouts share one millisecond value.
 */
package com.norlatra.retrofitHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *         M2WRestApi creation
 */
public class M2WRestApiService {

    /**
     * Read once when the class loads, so changing the backend.url system property afterwards does
     * not affect the clients.
     */
    private static final String BASE = System.getProperty("backend.url", "https://backend.example");

    private static Mail2WorldApi sM2WRestService, sM2WImapRestService, sM2WSyncRestService, sM2WSyncRestServiceF;

    // create online api
    public static Mail2WorldApi createM2WRestService() {
        if (sM2WRestService == null) {
            // 120000 ms gives a two-minute read timeout and a two-minute connect timeout.
            sM2WRestService = prepareApi(120000, BASE + "/alrrestapiv8");
        }

        return sM2WRestService;
    }

    public static Mail2WorldApi createM2WImapRestService() {
        if (sM2WImapRestService == null) {
            // The IMAP and sync clients wait 180000 ms, which is three minutes.
            sM2WImapRestService = prepareApi(180000, BASE + "/alrimaprestapiv8/imap");
        }
        return sM2WImapRestService;
    }

    public static Mail2WorldApi createM2WSyncRestService() {
        if (sM2WSyncRestService == null) {
            sM2WSyncRestService = prepareApi(180000, BASE + "/alrsyncrestapiv8");
        }
        return sM2WSyncRestService;
    }

    private static Mail2WorldApi prepareApi(int connectTimeout, String baseUrl) {
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder = addLogging(builder);

        OkHttpClient client = builder.
                readTimeout(connectTimeout, TimeUnit.MILLISECONDS).
                connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).
                build();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl + "/")
                .client(client)
                .build();

        return retrofit.create(Mail2WorldApi.class);
    }

    private static OkHttpClient.Builder addLogging(OkHttpClient.Builder builder) {
        return builder;
    }
}
