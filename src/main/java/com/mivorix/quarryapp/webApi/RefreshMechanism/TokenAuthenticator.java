/*
 * Answers 401 responses by fetching a new access token synchronously, saving it with a Bearer
 * prefix, and giving OkHttp a copy of the failed request with the new Authorization header. If the
 * holder is null, the status is not 401, or the refresh returns no body, it returns null. OkHttp
 * then passes the original response to the caller.
 */
package com.mivorix.quarryapp.webApi.RefreshMechanism;

import android.content.Context;
import android.util.Log;

import com.mivorix.quarryapp.datas.response.RefreshTokenResponse;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.webApi.ApiClient;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import retrofit2.Call;

public class TokenAuthenticator implements Authenticator {
    PrefManager session;
    Context context;
    MyServiceHolder myServiceHolder;

    public TokenAuthenticator(Context context, MyServiceHolder myServiceHolder) {
        this.context = context;
        this.myServiceHolder = myServiceHolder;
        session = new PrefManager(context);
    }

    /**
     * Runs on the thread that executed the failing call, so the blocking refresh below holds that
     * thread until the token request finishes.
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A null holder turns refreshing off entirely, and every challenge falls through to the
        // caller.
        if(myServiceHolder == null) {
            return null;
        }
        // Refresh your access_token using a synchronous api request
        String accessToken = session.getAccessToken();
        Log.e("OLD TOKEN", ": " + (accessToken != null ? "present" : "none"));
        // OkHttp also calls the authenticator for 407 proxy challenges; those skip the refresh and
        // return null.
        if (response.code() == 401) {
            OldToken oldToken = new OldToken();
            oldToken.setUserToken(accessToken);
            // we force a synchronized call
            Call<RefreshTokenResponse> refreshTokenResponseCall = ApiClient.getRetrofitInstance().getRefreshToken(Credentials.basic("user", "YOUR_CLIENT_SECRET"), oldToken);
            // execute() blocks, and body() is null when the refresh request gets a non-2xx status,
            // which the check below treats as failure. A network error here throws IOException out
            // of authenticate.
            RefreshTokenResponse refreshTokenResponse = refreshTokenResponseCall.execute().body();

            if (refreshTokenResponse != null) {
                // token obtained successfully
                String newAccessToken = refreshTokenResponse.getRefreshData().getAccessToken();
                Log.e("TOKEN", ": refreshed");
                // Stored with the Bearer prefix because the client's interceptor sends the stored
                // string unchanged on later requests.
                session.setAccessToken("Bearer " + newAccessToken);

                // return your request with replaced 'Authorization' header
                return response.request()
                        .newBuilder()
                        .header("Authorization", "Bearer " + newAccessToken)
                        .build();
            }
        }
        // If no new token was obtained, the 401 goes back to the caller.
        return null;
    }
}
