/*
 * Wraps an asynchronous HTTP GET in a Kotlin no-argument function. Invoking it shows a dialog and
 * builds a request for url. It then enqueues the request on a new OkHttpClient with a
 * GameInfoDialog callback, which receives both dialogs along with the handler, url, fallback and
 * result function.
 */
package com.dalnetro.anygoapp.utils;

import android.app.Activity;

import app.binding.GameInfoDialog;
import app.dialog.AppDialog;
import app.log.LogHelper;
import app.viewmodel.ChannelType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class JsonRequestTask implements Function0 {
    public final Activity activity;
    public final ChannelType responseHandler;
    public final String url;
    public final Function0 fallback;
    public final Function1 onResult;

    public JsonRequestTask(Activity activity, ChannelType responseHandler, String url, Function0 fallback, Function1 onResult) {
        this.activity = activity;
        this.responseHandler = responseHandler;
        this.url = url;
        this.fallback = fallback;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke() {
        AppDialog loadingDialog = new AppDialog(activity, 8);
        AppDialog appDialog = new AppDialog(activity, 7);
        loadingDialog.show();
        // Request.Builder defaults to GET. Because enqueue returns at once, invoke finishes and
        // returns Unit before any response arrives.
        Request request = (new Request.Builder()).url(url).build();
        (new OkHttpClient()).newCall(request).enqueue(
                new GameInfoDialog(this.activity, loadingDialog, appDialog, this.responseHandler, this.url, this.fallback, this.onResult, 3));
        LogHelper.log("game Json数据异常");
        return Unit.INSTANCE;
    }
}
