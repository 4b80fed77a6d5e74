/*
 * Sends HTTP requests and returns the response body as a string. invokeGet issues a GET through
 * HttpURLConnection, and retrieveDataJson POSTs a JSON body through OkHttp. Both read the JWT from
 * SessionEngine for the stored context and add a bearer Authorization header only when the token
 * is not blank. For URLs starting with "https", the POST uses a client from getClient; any other
 * URL gets a default OkHttpClient.
 */
package com.melrezo.utilility;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.apache.commons.lang3.StringUtils;

public class ConnectionHelper implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient client = null;

    public Context context;

    public ConnectionHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh client on every call. It accepts the modern TLS spec, cleartext and one extra
     * spec. Connect and write time out after 200 seconds, and reads after 300.
     */
    public OkHttpClient getClient() {

                ConnectionSpec tlsSpec = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .tlsVersions(TlsVersion.TLS_1_3)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                        .allEnabledTlsVersions()
                        .supportsTlsExtensions(true)
                        .allEnabledCipherSuites()
                        .build();


                return new OkHttpClient.Builder()
                        .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT, tlsSpec))
                        .connectTimeout(200, TimeUnit.SECONDS)
                        .writeTimeout(200, TimeUnit.SECONDS)
                        .readTimeout(300, TimeUnit.SECONDS)
                        .build();
    }

    public String invokeGet(String url) throws Exception {

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();

        String jwt = SessionEngine.retrieveJWT(context);
        if (!StringUtils.isBlank(jwt)) {
            con.setRequestProperty("Authorization", "Bearer " + jwt);
        }

        con.setRequestMethod("GET");
        con.setReadTimeout(15 * 1000);
        con.setConnectTimeout(15 * 1000);
        con.connect();

        // getInputStream throws an IOException for an error status such as 404, so failures reach
        // the caller as exceptions rather than as a body.
        InputStreamReader inputStreamReader = new InputStreamReader(con.getInputStream());
        BufferedReader reader = new BufferedReader(inputStreamReader);

        StringBuilder sb = new StringBuilder();
        // readLine strips line terminators and the lines are joined with nothing between them, so
        // a body of "a\nb" comes back as "ab".
        for (String line; (line = reader.readLine()) != null; ) {
            sb.append(line);
        }

        reader.close();
        inputStreamReader.close();

        return sb.toString();

    }

    public String retrieveDataJson(String url, String json) throws Exception {

        RequestBody body = null;

        if (json != null) {
            body = RequestBody.create(JSON, json);
        }

        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);

        String jwt = SessionEngine.retrieveJWT(context);
        if (!StringUtils.isBlank(jwt)) {
            requestBuilder.addHeader("Authorization", "Bearer " + jwt);
        }

        final Request request = requestBuilder.build();
        OkHttpClient httpClient = null;

        if (url.startsWith("https")) {
            httpClient = getClient();
        } else {
            httpClient = new OkHttpClient();
        }

        // execute does not throw on 4xx or 5xx statuses, so the body of an error response is
        // returned like any other.
        Response response = httpClient.newCall(request).execute();
        return response.body().string();
    }

}
