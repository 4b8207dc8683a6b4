package com.valroto.foxapp.api;

import androidx.appcompat.app.AppCompatActivity;

import c.e.b.Gson;
import c.e.b.GsonBuilder;

import com.valroto.foxapp.api.utils.LiveDataCallAdapterFactory;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.Utils;

import h.Interceptor;
import h.OkHttpClient;
import h.Request;
import h.Response;
import h.h0.HttpLoggingInterceptor;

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

import k.Retrofit;
import k.x.a.GsonConverterFactory;

public class ApiManager {

    private String UserAgent;
    private static volatile ApiManager sApiManager = null;

    private static volatile ApiService mApiService;
    private static volatile ApiService mApiTokenService;
    private String TOKEN = "";

    private static final String BASE_URL = "https://www.cloud-api.example:443/";


    private static volatile GoogleService sGoogleService;

    private String GOOGLE_URL = "https://maps.googleapis.com/maps/api/place/";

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

    private String getSignature(Request request, String language, String timestamp, String TOKEN) {
        String source_code = request.i().h() + "\\r\\n" + TOKEN + "\\r\\n" + language + "\\r\\n" + timestamp;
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
                            .d()
                            .b();

                    final String timezone = TimeZone.getDefault().getID();
                    l.a.a_2.b(timezone);
                    final String lang = Utils.getLanguage();

                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    if (UserAgent == null) {
                        UserAgent = System.getProperty("http.agent");
                    }
                    loggingInterceptor.c(HttpLoggingInterceptor.Level.BASIC);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.a(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.h();
                            String timestamp = String.valueOf(System.currentTimeMillis());
                            String sign = getSignature(original, lang, timestamp, "");
                            Request.Builder builder = original.g();
                            builder.a("User-Agent", UserAgent);
                            builder.a("Connection", "close");
                            builder.a("lang", lang);
                            builder.a("timezone", timezone);
                            builder.a("signature", sign);
                            builder.a("timestamp", timestamp);
                            builder.a("version", "v1.3.2");
                            Request request = builder.b();

                            l.a.a_2.c("User-Agent==%s", UserAgent);
                            l.a.a_2.c("TOKEN==%s", TOKEN == null || TOKEN.isEmpty() ? "" : "***");
                            l.a.a_2.b(String.valueOf(request));
                            return chain.d(request);
                        }
                    });

                    builder.a(loggingInterceptor);

                    final OkHttpClient client = builder.b();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.c(BASE_URL);
                    retrofitBuilder.b(GsonConverterFactory.g(gson));
                    retrofitBuilder.a(new LiveDataCallAdapterFactory());
                    retrofitBuilder.g(client);

                    ApiManager.mApiService = retrofitBuilder.e().b(ApiService.class);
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
                    l.a.a_2.b(timezone);
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.c(HttpLoggingInterceptor.Level.BASIC);

                    if (UserAgent == null) {
                        UserAgent = System.getProperty("http.agent");
                    }
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    final String lang = Utils.getLanguage();
                    builder.c(20, TimeUnit.SECONDS);
                    builder.d(20, TimeUnit.SECONDS);
                    builder.a(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.h();

                            String timestamp = String.valueOf(System.currentTimeMillis());
                            String sign = getSignature(original, lang, timestamp, TOKEN);
                            Request.Builder builder = original.g();
                            builder.a("User-Agent", UserAgent);
                            builder.a("token", TOKEN);
                            builder.a("lang", lang);
                            builder.a("Connection", "close");
                            builder.a("timezone", timezone);
                            builder.a("signature", sign);
                            builder.a("timestamp", timestamp);
                            builder.a("version", "v1.3.2");
                            builder.e(original.f(), original.a());
                            Request request = builder.b();

                            l.a.a_2.c("User-Agent==%s", UserAgent);
                            l.a.a_2.c("TOKEN==%s", TOKEN == null || TOKEN.isEmpty() ? "" : "***");
                            l.a.a_2.b(String.valueOf(request));

                            return chain.d(request);
                        }
                    });

                    builder.a(loggingInterceptor);

                    builder.b();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.c(BASE_URL);
                    retrofitBuilder.b(GsonConverterFactory.f());
                    retrofitBuilder.a(new LiveDataCallAdapterFactory());
                    retrofitBuilder.g(builder.b());

                    ApiManager.mApiTokenService = retrofitBuilder.e().b(ApiService.class);
                }
            }
        }

        return ApiManager.mApiTokenService;
    }

    public GoogleService getGoogleApi() {

        if (ApiManager.sGoogleService == null) {
            synchronized (ApiManager.class) {
                if (ApiManager.sGoogleService == null) {

                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.c(HttpLoggingInterceptor.Level.BODY);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.a(loggingInterceptor);

                    final OkHttpClient client = builder.b();
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.c(GOOGLE_URL);
                    retrofitBuilder.b(GsonConverterFactory.f());
                    retrofitBuilder.a(new LiveDataCallAdapterFactory());
                    retrofitBuilder.g(client);

                    ApiManager.sGoogleService = retrofitBuilder.e().b(GoogleService.class);
                }
            }
        }

        return ApiManager.sGoogleService;
    }

    //ssl
    private static X509TrustManager trustManager;

    public static SSLSocketFactory getSocketFactory() {
        try {
            AppCompatActivity context = new AppCompatActivity();

            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);

            InputStream cerInput = context.getResources().getAssets().open("server.cer");
            keyStore.setCertificateEntry("0", cerFactory.generateCertificate(cerInput));

            if (cerInput != null) cerInput.close();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            TrustManager[] trustManagers = tmf.getTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());

            trustManager = (X509TrustManager) trustManagers[0];

            return sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getUserAgent() {
        return UserAgent;
    }

    public void setUserAgent(String userAgent) {
        UserAgent = userAgent;
        l.a.a_2.b(userAgent);
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }
}
