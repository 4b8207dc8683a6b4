/*
 * Builds and caches three Retrofit service clients: a signed one that sends no token, a signed one
 * that sends the current token, and an unsigned one aimed at the Places base URL. Each getter
 * creates its client once, under a lock on the class, and stores it in a static volatile field, so
 * every later call returns the same object. The two signed clients use the same interceptor
 * pattern, which adds user agent, language, timezone, timestamp, version and signature headers to
 * each request. A separate static helper builds a TLS socket factory that trusts the certificate
 * bundled in the app assets.
 */
package com.valroto.foxapp.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.valroto.foxapp.FoxApp;
import com.valroto.foxapp.api.utils.LiveDataCallAdapterFactory;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.Utils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /**
     * Filled from the http.agent system property by the first signed client that is built, unless
     * setUserAgent ran first; both signed interceptors read this field on every request, so later
     * changes reach clients that already exist.
     */
    private String UserAgent;
    private static volatile ApiManager sApiManager = null;

    /**
     * Static like the other service fields, so one client of each kind is shared by the whole
     * process; volatile makes the double-checked creation below publish a fully built object.
     */
    private static volatile ApiService mApiService;
    private static volatile ApiService mApiTokenService;
    /**
     * Read by the token client on every request, not captured at build time, so setTOKEN takes
     * effect on the next call without rebuilding the client.
     */
    private String TOKEN = "";

    /**
     * Can be overridden by a system property; Retrofit requires a base URL that ends with a slash.
     */
    private static final String BASE_URL = System.getProperty("foxapp.api.url", "https://www.cloud-api.example:443/");


    private static volatile GoogleService sGoogleService;

    private String GOOGLE_URL = "https://maps.googleapis.com/maps/api/place/";

    /**
     * Double-checked locking: the unlocked null test avoids taking the lock once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static ApiManager getInstance() {
        if (sApiManager == null) {
            synchronized (ApiManager.class) {
                if (sApiManager == null) sApiManager = new ApiManager();
            }
        }
        return sApiManager;
    }


    private ApiManager() {

    }

    /**
     * Joins the encoded URL path, token, language and timestamp with the literal characters
     * backslash-r-backslash-n, hashes that with Md5Util, then appends a dot and the absolute value
     * of a random int. For example, path /v1/user, empty token, language en and timestamp T give
     * md5("/v1/user\r\n\r\nen\r\nT") followed by ".12345" or another random number.
     */
    private String getSignature(Request request, String language, String timestamp, String TOKEN) {
        String source_code = request.url().encodedPath() + "\\r\\n" + TOKEN + "\\r\\n" + language + "\\r\\n" + timestamp;
        String signature = Md5Util.parseStrToMd5L32(source_code) + "." + Math.abs(new Random().nextInt());
        return signature;
    }
    /**
     * create retrofit Api
     */
    public ApiService getApi() {

        if (ApiManager.mApiService == null) {
            synchronized (ApiManager.class) {
                if (ApiManager.mApiService == null) {
                    Gson gson = new GsonBuilder()
                            .disableHtmlEscaping()
                            .create();

                    // Timezone and language are read once, when the client is built, and captured
                    // by the interceptor; since the client is cached, later device locale or
                    // timezone changes do not reach its headers.
                    final String timezone = TimeZone.getDefault().getID();
                    Timber.d(timezone);
                    final String lang = Utils.getLanguage();

                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // Falls back to the system agent only if setUserAgent has not already supplied
                    // a value.
                    if (UserAgent == null) {
                        UserAgent = System.getProperty("http.agent");
                    }
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            String timestamp = String.valueOf(System.currentTimeMillis());
                            // An empty token is passed, so this client's signature covers the
                            // path, language and timestamp but no token.
                            String sign = getSignature(original, lang, timestamp, "");
                            Request.Builder builder = original.newBuilder();
                            builder.addHeader("User-Agent", UserAgent);
                            builder.addHeader("Connection", "close");
                            builder.addHeader("lang", lang);
                            builder.addHeader("timezone", timezone);
                            builder.addHeader("signature", sign);
                            builder.addHeader("timestamp", timestamp);
                            builder.addHeader("version", "v1.3.2");
                            Request request = builder.build();

                            Timber.i("User-Agent==%s", UserAgent);
                            Timber.i("TOKEN==%s", TOKEN == null || TOKEN.isEmpty() ? "" : "***");
                            Timber.d(String.valueOf(request));
                            return chain.proceed(request);
                        }
                    });

                    // Added after the header interceptor, so the logger sees the request after the
                    // headers were added; at BASIC level it logs request and response lines only.
                    builder.addInterceptor(loggingInterceptor);

                    final OkHttpClient client = builder.build();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(BASE_URL);
                    // This client's Gson has HTML escaping disabled; the other two clients use
                    // default Gson settings.
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
                    retrofitBuilder.client(client);

                    ApiManager.mApiService = retrofitBuilder.build().create(ApiService.class);
                }
            }
        }

        return ApiManager.mApiService;
    }

    /**
     * create retrofit Api
     */
    public ApiService getApiToken() {

        if (ApiManager.mApiTokenService == null) {
            synchronized (ApiManager.class) {
                if (ApiManager.mApiTokenService == null) {

                    final String timezone = TimeZone.getDefault().getID();
                    Timber.d(timezone);
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    if (UserAgent == null) {
                        UserAgent = System.getProperty("http.agent");
                    }
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    final String lang = Utils.getLanguage();
                    // The 20-second connect and read timeouts apply only to this client; the other
                    // two use OkHttp's defaults.
                    builder.connectTimeout(20, TimeUnit.SECONDS);
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();

                            String timestamp = String.valueOf(System.currentTimeMillis());
                            // The current TOKEN goes into both the signature and the token header,
                            // so server-side checks of the two see the same value.
                            String sign = getSignature(original, lang, timestamp, TOKEN);
                            Request.Builder builder = original.newBuilder();
                            builder.addHeader("User-Agent", UserAgent);
                            builder.addHeader("token", TOKEN);
                            builder.addHeader("lang", lang);
                            builder.addHeader("Connection", "close");
                            builder.addHeader("timezone", timezone);
                            builder.addHeader("signature", sign);
                            builder.addHeader("timestamp", timestamp);
                            builder.addHeader("version", "v1.3.2");
                            builder.method(original.method(), original.body());
                            Request request = builder.build();

                            Timber.i("User-Agent==%s", UserAgent);
                            Timber.i("TOKEN==%s", TOKEN == null || TOKEN.isEmpty() ? "" : "***");
                            Timber.d(String.valueOf(request));

                            return chain.proceed(request);
                        }
                    });

                    builder.addInterceptor(loggingInterceptor);

                    builder.build();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(BASE_URL);
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                    retrofitBuilder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
                    retrofitBuilder.client(builder.build());

                    ApiManager.mApiTokenService = retrofitBuilder.build().create(ApiService.class);
                }
            }
        }

        return ApiManager.mApiTokenService;
    }

    /**
     * Sends no signing or token headers; the base URL can be overridden by a system property, and
     * BODY-level logging records full request and response bodies.
     */
    public GoogleService getGoogleApi() {

        if (ApiManager.sGoogleService == null) {
            synchronized (ApiManager.class) {
                if (ApiManager.sGoogleService == null) {

                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.addInterceptor(loggingInterceptor);

                    final OkHttpClient client = builder.build();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(System.getProperty("foxapp.google.url", GOOGLE_URL));
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                    retrofitBuilder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
                    retrofitBuilder.client(client);

                    ApiManager.sGoogleService = retrofitBuilder.build().create(GoogleService.class);
                }
            }
        }

        return ApiManager.sGoogleService;
    }

    //ssl
    private static X509TrustManager trustManager;

    /**
     * Loads server.cer from the assets into an empty key store, builds a trust manager factory
     * over it, and initialises a TLS context with those trust managers.
     */
    public static SSLSocketFactory getSocketFactory() {
        try {
            Context context = FoxApp.getInstance();

            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so the bundled certificate is the only
            // entry.
            keyStore.load(null);

            InputStream cerInput = context.getResources().getAssets().open("server.cer");
            keyStore.setCertificateEntry("0", cerFactory.generateCertificate(cerInput));

            if (cerInput != null) cerInput.close();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            TrustManager[] trustManagers = tmf.getTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());

            // Keeps the first trust manager in the static field as a side effect of building the
            // factory.
            trustManager = (X509TrustManager) trustManagers[0];

            return sslContext.getSocketFactory();

        } catch (Exception e) {
            // Any failure, such as a missing asset or a bad certificate, is printed and the method
            // returns null instead of throwing.
            e.printStackTrace();
        }

        return null;
    }

    public String getUserAgent() {
        return UserAgent;
    }

    public void setUserAgent(String userAgent) {
        UserAgent = userAgent;
        Timber.d(userAgent);
    }

    /**
     * Affects only the token client; getApi always signs with an empty token.
     */
    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }
}
