package app.network;

import d.x;

import f.m;

import java.util.concurrent.TimeUnit;

/**
 * Each base URL gets one lazily built client, cached in a static field and reused on later calls.
 */
public class ApiClient {

    private static m appRetrofit = null;
    private static m wallpaperRetrofit = null;

    /**
     * Built with the same settings as the wallpaper client. Only the base URL differs.
     */
    public static m getAppRetrofit() {

        if (appRetrofit == null) {
            x.b_2 builder = new x.b_2();
            builder.d(60L, TimeUnit.SECONDS);
            builder.c(60L, TimeUnit.SECONDS);
            builder.b(null);
            x okHttpClient = builder.a();

            m.b_2 retrofitBuilder = new m.b_2();
            retrofitBuilder.b("https://www.corvexa.example/");
            retrofitBuilder.f(okHttpClient);
            retrofitBuilder.a(f.p.a.a_2.d());
            appRetrofit = retrofitBuilder.d();
        }
        return appRetrofit;
    }

    /**
     * The only client the wallpaper fragment uses. It resolves ApiService's relative paths such as
     * "get-wallpaper".
     */
    public static m getWallpaperRetrofit() {
        if (wallpaperRetrofit == null) {
            x.b_2 builder = new x.b_2();
            builder.d(60L, TimeUnit.SECONDS);
            builder.c(60L, TimeUnit.SECONDS);
            builder.b(null);
            x okHttpClient = builder.a();

            m.b_2 retrofitBuilder = new m.b_2();
            retrofitBuilder.b("https://lumetrix.example/aps/wp_god/");
            retrofitBuilder.f(okHttpClient);
            retrofitBuilder.a(f.p.a.a_2.d());
            wallpaperRetrofit = retrofitBuilder.d();
        }
        return wallpaperRetrofit;
    }
}
