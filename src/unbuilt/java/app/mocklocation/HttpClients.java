package app.mocklocation;

import com.dalnetro.anygoapp.utils.AppPrefs;

import java.util.concurrent.TimeUnit;

import app.callbacks.SingletonProvider;
import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class HttpClients {

    public static final OkHttpClient client;

    public static final Lazy lazyFirst;
    public static final Lazy lazySecond;
    public static final Lazy lazyThird;
    public static final Lazy lazyFourth;

    static {
        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write all time out after 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);
        AppPrefs prefs = AppPrefs.INSTANCE;
        client = builder.build();

        // Each value is built on its first get(). LazyKt.lazy's default mode synchronizes that
        // creation, so each is built once.
        lazyFirst = LazyKt.lazy(new SingletonProvider(19));
        lazySecond = LazyKt.lazy(new SingletonProvider(20));
        lazyThird = LazyKt.lazy(new SingletonProvider(21));
        lazyFourth = LazyKt.lazy(new SingletonProvider(22));
    }
}
