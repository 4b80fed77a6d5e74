/*
 * A Dagger module that turns a context and a base URL, both fixed at construction, into the app's
 * Retrofit service and a QueryHelper. Request and response bodies are converted with Gson. Each
 * QueryHelper it provides is a new instance over the same context.
 */
package com.melrezo.module;

import android.content.Context;

import com.melrezo.database.QueryHelper;
import com.melrezo.service.GeneralAppService;
import com.melrezo.utilility.SessionEngine;

import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class NetworkModule {
    private final Context context;
    private final String baseUrl;

    public NetworkModule(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Unscoped: each injection gets its own Retrofit service. Every request carries the stored JWT,
     * read when the request is sent.
     */
    @Provides
    GeneralAppService provideRetrofit() {
        // The interceptor adds the header to a rebuilt copy of each request and passes the copy on
        // with chain.proceed. A new OkHttpClient, with its own connection pool, is built on every
        // call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer " + SessionEngine.retrieveJWT(context)).build()))
                .build();
        // Retrofit's baseUrl throws IllegalArgumentException when the URL has a path that does not
        // end in '/'.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(GeneralAppService.class);
    }

    @Provides
    QueryHelper provideQueryHelper() {
        return new QueryHelper(context);
    }
}
