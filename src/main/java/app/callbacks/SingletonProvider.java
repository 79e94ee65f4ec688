/*
 * A shared provider of lazily requested objects and one-shot actions. The constructor fixes an
 * index and each invoke switches on it to return the application's shared view model, a Firebase
 * Analytics instance, or a freshly built Retrofit ApiService. Other indexes return Unit, some
 * after a side effect such as setting a preference flag or logging an event, and many without
 * acting.
 */
package app.callbacks;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalnetro.anygoapp.AnyGoApp;
import com.dalnetro.anygoapp.net.ApiService;
import com.dalnetro.anygoapp.utils.AnalyticsUtils;
import com.dalnetro.anygoapp.utils.AppPrefs;

import app.mocklocation.HttpClients;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

// The index selects which lazily created value or action this provider stands for.
public final class SingletonProvider implements Function0 {
    public final int index;

    public SingletonProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Indexes 0, 1, 3, 4 and 23 to 26 all return the same static view model field, read at
        // call time, so callers get its current value.
        switch (index) {
            case 0:
                return AnyGoApp.appViewModel;
            case 1:
                return AnyGoApp.appViewModel;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return AnyGoApp.appViewModel;
            case 4:
                return AnyGoApp.appViewModel;
            case 5:
                // Cases 5, 13, 14 and 15 each store true under a different dont-ask-again
                // preference key and return Unit, so each choice is kept apart from the others.
                AppPrefs.INSTANCE.putBoolean("social_dont_ask_again", true);
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                return Unit.INSTANCE;
            case 8:
                return Unit.INSTANCE;
            case 9:
                return Unit.INSTANCE;
            case 10:
                return Unit.INSTANCE;
            case 11:
                // Logs a fixed analytics event with an empty third argument, then returns Unit.
                AnalyticsUtils.INSTANCE.logEvent("UnregisteredUser", "ClickRegister_BuyPop", "");
                return Unit.INSTANCE;
            case 12:
                return Unit.INSTANCE;
            case 13:
                AppPrefs.INSTANCE.putBoolean("pogo_dont_ask_again", true);
                return Unit.INSTANCE;
            case 14:
                AppPrefs.INSTANCE.putBoolean("dqw_dont_ask_again", true);
                return Unit.INSTANCE;
            case 15:
                AppPrefs.INSTANCE.putBoolean("mhn_dont_ask_again", true);
                return Unit.INSTANCE;
            case 16:
                return Unit.INSTANCE;
            case 17:
                return Unit.INSTANCE;
            case 18:
                return Unit.INSTANCE;
            case 19:
                // The server choice (HttpClients.serverUrl) is read each time invoke runs, so switching
                // to the test server only affects services built after the switch. The scalars
                // converter handles only plain strings and primitives, not JSON objects.
                return new Retrofit.Builder().baseUrl(HttpClients.serverUrl("https://download.alpha.example/")).client(HttpClients.httpClient)
                        .addConverterFactory(ScalarsConverterFactory.create()).build().create(ApiService.class);
            // Matches case 19 except for the base URL; each call builds a new Retrofit instance
            // and service object, so callers that want one shared service must keep the result.
            case 20:
                return new Retrofit.Builder().baseUrl(HttpClients.serverUrl("https://download.beta.example/")).client(HttpClients.httpClient)
                        .addConverterFactory(ScalarsConverterFactory.create()).build().create(ApiService.class);
            case 21:
                // Unlike the two download services, this one uses the Gson converter, which parses
                // JSON response bodies into objects; whatever serverUrl returns must end in a
                // slash, as Retrofit rejects a base URL whose path does not.
                return new Retrofit.Builder().baseUrl(HttpClients.serverUrl("https://order.shop.example/")).client(HttpClients.httpClient)
                        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
            case 22:
                return new Retrofit.Builder().baseUrl(HttpClients.serverUrl("https://script.google.com/macros/s/")).client(HttpClients.httpClient)
                        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
            case 23:
                return AnyGoApp.appViewModel;
            case 24:
                return AnyGoApp.appViewModel;
            case 25:
                return AnyGoApp.appViewModel;
            case 26:
                return AnyGoApp.appViewModel;
            case 27:
                // Gets the Firebase Analytics instance through the application object returned by
                // getAppInstance.
                return FirebaseAnalytics.getInstance(AnyGoApp.getAppInstance());
            case 28:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
