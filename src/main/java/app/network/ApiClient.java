/*
 * Builds and caches two Retrofit instances, one for the app-list server and one for the wallpaper
 * server. Each is created on its first request and reused afterwards. Both use OkHttp with
 * 60-second read and connect timeouts, no response cache, and Gson conversion of JSON replies.
 */
package app.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static Retrofit appRetrofit = null;
    private static Retrofit wallpaperRetrofit = null;

    public static Retrofit getAppRetrofit() {

        if (appRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            // Passing null leaves the client without an HTTP cache, so responses are not stored
            // between calls.
            builder.cache(null);
            OkHttpClient okHttpClient = builder.build();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // The app.server.url system property overrides the built-in base URL when it is set.
            // Retrofit rejects a base URL whose path does not end in a slash.
            retrofitBuilder.baseUrl(System.getProperty("app.server.url", "https://www.corvexa.example/"));
            retrofitBuilder.client(okHttpClient);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            appRetrofit = retrofitBuilder.build();
        }
        return appRetrofit;
    }

    public static Retrofit getWallpaperRetrofit() {
        if (wallpaperRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.cache(null);
            OkHttpClient okHttpClient = builder.build();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // This is built the same way as the app client, and the wallpaper.server.url property
            // overrides its base URL.
            retrofitBuilder.baseUrl(System.getProperty("wallpaper.server.url", "https://lumetrix.example/aps/wp_god/"));
            retrofitBuilder.client(okHttpClient);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            wallpaperRetrofit = retrofitBuilder.build();
        }
        return wallpaperRetrofit;
    }
}
