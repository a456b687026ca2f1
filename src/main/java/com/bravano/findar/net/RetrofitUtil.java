/*
 * Gives one shared Retrofit ApiService for the app server, built lazily with a Gson converter for
 * JSON bodies; getApi is synchronized so concurrent first calls still build it once and every
 * caller gets the same instance.
 */
package com.bravano.findar.net;

import com.bravano.findar.application.AppApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private static ApiService api;

    /**
     * The service on the app server (AppApplication.baseUrl), built on first use.
     */
    public static synchronized ApiService getApi() {
        if (api == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppApplication.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(ApiService.class);
        }
        return api;
    }
}
