package app.mocklocation;

import com.dalnetro.anygoapp.utils.AppPrefs;

import java.util.concurrent.TimeUnit;

import app.callbacks.SingletonProvider;
import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class HttpClients {

    public static final OkHttpClient httpClient;

    public static final Lazy updateService;
    public static final Lazy configService;
    public static final Lazy registerService;
    public static final Lazy trailService;

    /** Setting that holds the test server's address (scheme, host, port, trailing "/"). */
    public static final String KEY_TEST_SERVER_URL = "key_test_server_url";

    /** The test server's address: the setting, or this machine's port 8089 when it is unset. */
    public static String testServerUrl() {
        return AppPrefs.INSTANCE.getString(KEY_TEST_SERVER_URL, "http://127.0.0.1:8089/");
    }

    /**
     * A URL of one of the app's servers: as given, or, while the test-server switch is on, the same
     * path on the test server.
     */
    public static String serverUrl(String url) {
        if (!AppPrefs.INSTANCE.isTestServer()) return url;
        HttpUrl given = HttpUrl.get(url);
        HttpUrl test = HttpUrl.get(testServerUrl());
        return given.newBuilder().scheme(test.scheme()).host(test.host()).port(test.port()).build().toString();
    }

    static {
        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write all time out after 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);
        AppPrefs prefs = AppPrefs.INSTANCE;
        httpClient = builder.build();

        // Each value is built on its first get(). LazyKt.lazy's default mode synchronizes that
        // creation, so each is built once.
        updateService = LazyKt.lazy(new SingletonProvider(19));
        configService = LazyKt.lazy(new SingletonProvider(20));
        registerService = LazyKt.lazy(new SingletonProvider(21));
        trailService = LazyKt.lazy(new SingletonProvider(22));
    }
}
