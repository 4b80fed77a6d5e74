/*
 * Builds one shared Retrofit client for GeneralAppService and returns service proxies backed by
 * it. The base URL comes from a string resource, or from a second resource when MelreZoUtil
 * reports an emulator. The OkHttp client runs every request through an interceptor that adds a
 * bearer token read from SessionEngine. The client is built lazily on the first getService call
 * and kept in a static field, so the context and base URL from that call stay in use afterwards.
 */
package com.melrezo.service;

import android.content.Context;

import com.melrezo.action.R;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {


    private static final String BASE_URL = "https://backend.example/";
    private static final String BASE_URL_DEV = "http://10.0.2.2:8080/";
    private static Retrofit retrofit = null;

    public static GeneralAppService getService(Context context) {

        boolean simulate = MelreZoUtil.isSimulator();

        // Retrofit rejects a base URL that does not end in a slash, which is why "/" is appended
        // to the resource value.
        String baseUrl = context.getResources().getString(R.string.server_ip) + "/";

        // If emulator, use local server IP
        if (simulate) {
            baseUrl = context.getResources().getString(R.string.server_simulator_ip) + "/";
        }

        // Only the first call builds the client; later calls still work out baseUrl, but the
        // cached instance never picks it up.
        if (retrofit == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new JwtAuthenticationInterceptor(context));

            if (simulate) {

                builder.hostnameVerifier(new TrustAllHostnameVerifier());

            }

            OkHttpClient client = builder.build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

        }

        // Each call returns a new proxy, but every proxy shares the single cached client and its
        // interceptor.
        return retrofit.create(GeneralAppService.class);

    }

    private static class JwtAuthenticationInterceptor implements Interceptor {


        Context context;

        private JwtAuthenticationInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            // The token is read on every request rather than once, so a token stored after the
            // client was built is still sent.
            String jwt = SessionEngine.retrieveJWT(context);
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder().addHeader("Authorization","Bearer "+jwt);
            Request newRequest = builder.build();
            return chain.proceed(newRequest);

        }

    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

}
