package com.dalnetro.anygoapp.utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback that forwards both outcomes to GooglePlayUtils, passing successBlock and
 * failBlock through for the response case.
 */
class SubsStateCallback(
    private val successBlock: (String) -> Unit,
    private val failBlock: () -> Unit,
    private val mode:Int
    ):Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {

        when (mode) {
            0->{GooglePlayUtils.subsStateFailure(t)}
            else->{GooglePlayUtils.subsStateFailure(t)}
        }

    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (mode) {
            0->{GooglePlayUtils.subsStateSuccess(response, successBlock, failBlock)}
            else->{GooglePlayUtils.subsStateSuccess(response, successBlock, failBlock)}
        }

    }
}
