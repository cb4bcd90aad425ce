/*
 * Builds one Retrofit client with a Gson converter in the constructor and keeps the generated
 * CustomUrlService in a field for callers. Both GET calls take their address through @Url, so a
 * full URL replaces the fixed base URL. A relative one would be resolved against that base.
 */
package com.vellatia.simplebrowser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Web calls of the settings screen; each takes a whole URL.
 */
public class ConnectionWeb {

    CustomUrlService customUrlService;

    public ConnectionWeb() {
        // The base URL is only required by Retrofit; every call names its own whole URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://pastebin.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        customUrlService = retrofit.create(CustomUrlService.class);
    }

    interface CustomUrlService {
        /** The page's raw text. */
        @GET
        Call<ResponseBody> getInfo(@Url String url);

        /** The answer is read as JSON. */
        @GET
        Call<Object> sendToUrl(@Url String url);
    }
}
