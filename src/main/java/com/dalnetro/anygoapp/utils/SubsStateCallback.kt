/*
 * Adapts a Retrofit callback for a subscription query by forwarding both outcomes to
 * GooglePlayUtils. The caller's success and failure blocks are passed on with the response. Both
 * mode branches currently make identical calls, so the mode does not yet change behaviour.
 */
package com.dalnetro.anygoapp.utils

import com.dalnetro.anygoapp.bean.GoogleSubscription
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubsStateCallback(
    private val successBlock: (String) -> Any?,
    private val failBlock: () -> Any?,
    private val mode:Int
    ):Callback<GoogleSubscription> {

    /**
     * Network or conversion failures pass only the Throwable along; neither block is given to
     * subsStateFailure.
     */
    override fun onFailure(call: Call<GoogleSubscription>, t: Throwable) {

        when (mode) {
            0->{GooglePlayUtils.subsStateFailure(t)}
            else->{GooglePlayUtils.subsStateFailure(t)}
        }

    }

    /**
     * The raw Response is forwarded, so GooglePlayUtils decides which block to invoke, including
     * for non-2xx replies.
     */
    override fun onResponse(call: Call<GoogleSubscription>, response: Response<GoogleSubscription>) {
        when (mode) {
            0->{GooglePlayUtils.subsStateSuccess(response, successBlock, failBlock)}
            else->{GooglePlayUtils.subsStateSuccess(response, successBlock, failBlock)}
        }

    }
}
