/*
 * Builds the OkHttpClient for API calls: a logging interceptor, an interceptor that attaches the
 * stored access token, fixed timeouts, and a TokenAuthenticator that handles 401 responses. The
 * Builder passes its Context and MyServiceHolder on to that authenticator. Both sides go through
 * PrefManager for the token: the interceptor reads it on every request, and the authenticator
 * writes the refreshed one.
 */
package com.mivorix.quarryapp.webApi.RefreshMechanism;

import android.content.Context;
import android.text.TextUtils;

import com.mivorix.quarryapp.util.PrefManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientInstance {

    public static class Builder {

        private Context context;
        private PrefManager session;
        private HashMap<String, String> headers = new HashMap<>();
        private MyServiceHolder myServiceHolder;

        public Builder(Context context, MyServiceHolder myServiceHolder) {
            this.context = context;
            this.myServiceHolder = myServiceHolder;
            session = new PrefManager(context);
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public OkHttpClient build() {
            // log interceptor; request lines only, so tokens, passwords and card data stay out of the log
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // OkHttp Token Authenticator
            TokenAuthenticator tokenAuthenticator = new TokenAuthenticator(context, myServiceHolder);
            // Interceptors run in the order they are added, so the logger sees each request before
            // the token header is attached.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(chain -> {
                        // The token is read on every request rather than once at build time, so a
                        // token replaced by TokenAuthenticator is sent on later calls.
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        // access token
                        if (context != null) {
                            // When TokenAuthenticator writes the stored value, it already includes
                            // the Bearer prefix. addHeader appends rather than replaces, so a
                            // request that already has an Authorization header from an @Header
                            // parameter goes out with two.
                            String token = session.getAccessToken();
                            // pass new access token in header, if available.
                            if (!TextUtils.isEmpty(token))
                                requestBuilder.addHeader("Authorization", token);
                        }
                        return chain.proceed(requestBuilder.build());
                    })
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // OkHttp calls the authenticator when a response comes back with an auth challenge,
            // then retries with whatever request it returns, or gives up on null.
            builder.authenticator(tokenAuthenticator);
            return builder.build();
        }
    }
}
