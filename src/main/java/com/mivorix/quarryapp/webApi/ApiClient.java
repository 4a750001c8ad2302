package com.mivorix.quarryapp.webApi;

import android.content.Context;

import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.mivorix.quarryapp.webApi.RefreshMechanism.OkHttpClientInstance;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. Each call builds a new Retrofit on the current BASE_URL, so a
 * changed URL applies to the next request.
 */
public class ApiClient {

    /**
     * The backend's base URL (ends in "/"). Defaults to the local stand-in.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/api/";

    private static final OkHttpClient plainClient = new OkHttpClient();

    /**
     * Without token header or refresh: for the token endpoints and calls that pass their own
     * Authorization header.
     */
    public static ApiInterface getRetrofitInstance() {
        return build(plainClient).create(ApiInterface.class);
    }

    /**
     * With the stored token attached and 401 refresh through the holder. The token argument is not
     * used: the client reads the stored token on every request.
     */
    public static Retrofit getNewAuthorizedClient(Context context, String token, MyServiceHolder holder) {
        return build(new OkHttpClientInstance.Builder(context, holder).build());
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
