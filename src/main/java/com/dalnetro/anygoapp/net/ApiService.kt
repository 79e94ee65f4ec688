/*
 * Declares Retrofit endpoints in two styles. The suspend functions return the parsed body directly
 * and throw on a failed request; the Call-returning ones leave the caller to enqueue or execute
 * them. The String results are raw JSON text for the caller to parse, while the rest go through
 * Gson into beans. Several come in pairs, a release file and a debug file, and the caller picks
 * one.
 */
package com.dalnetro.anygoapp.net

import com.dalnetro.anygoapp.bean.ActiveBean
import com.dalnetro.anygoapp.bean.GoogleSubscription
import com.dalnetro.anygoapp.bean.LdReview
import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.bean.login.LdOrder
import com.dalnetro.anygoapp.bean.login.LdOrderResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's requests to its servers. Each Retrofit instance that creates this interface picks the
 * host (HttpClients and the per-call builders); the paths below are relative to that base URL.
 */
interface ApiService {

    // Update JSON (HttpClients.updateService, scalars)
    @GET("update.json")
    suspend fun getUpdateJson(): String

    /**
     * Differs from the release variant only in the file name, so the same base URL serves both.
     */
    @GET("update_debug.json")
    suspend fun getUpdateJsonDebug(): String

    // Controller and Google-review JSON (HttpClients.configService, scalars)
    @GET("controller.json")
    suspend fun getControllerJson(): String

    @GET("controller_debug.json")
    suspend fun getControllerJsonDebug(): String

    @GET("google_review.json")
    suspend fun getGoogleReviewJson(): String

    @GET("google_review_debug.json")
    suspend fun getGoogleReviewJsonDebug(): String

    // Game channel JSON (the same files GameUpdateChecker fetches by full URL)
    @GET("resources/anygo/pokmgo.json")
    suspend fun getPogoJson(): String

    @GET("resources/anygo/mhn.json")
    suspend fun getMhnJson(): String

    @GET("resources/anygo/dragonquestwalk.json")
    suspend fun getDqwJson(): String

    /**
     * Only the first game channel has a debug file among these.
     */
    @GET("anygo_android_test/pokmgo.json")
    suspend fun getPogoJsonDebug(): String

    // Licence verification (HttpClients.registerService, Gson); the same form RegisterClickListener posts
    @FormUrlEncoded
    @POST("api/verification")
    suspend fun verifyLicense(
        @Field("code") code: String?,
        @Field("email") email: String?,
        @Field("uuid") uuid: String?,
        @Field("v") v: String?
    ): ActiveBean

    // Trial counters per device id (HttpClients.trailService, Gson), one script per brand
    @GET("anygo_trail/exec")
    suspend fun getAnyGoLdTrail(@Query("uuid") uuid: String): LdTrail

    /**
     * Same query and response shape as the first trial endpoint; only the script path changes per
     * brand.
     */
    @GET("mocpogo_trail/exec")
    suspend fun getMocpoGoLdTrail(@Query("uuid") uuid: String): LdTrail

    @GET("fonesgo_trail/exec")
    suspend fun getFonesGoLdTrail(@Query("uuid") uuid: String): LdTrail

    /**
     * The trail is sent as a JSON body, and the updated counters come back in the same LdTrail
     * shape.
     */
    @POST("anygo_trail/exec")
    suspend fun postAnyGoLdTrail(@Body trail: LdTrail): LdTrail

    @POST("mocpogo_trail/exec")
    suspend fun postMocpoGoLdTrail(@Body trail: LdTrail): LdTrail

    @POST("fonesgo_trail/exec")
    suspend fun postFonesGoLdTrail(@Body trail: LdTrail): LdTrail

    // Review feedback (script base, Gson)
    @POST("review/exec")
    fun postLdReview(@Body review: LdReview): Call<Any?>

    // Shop order (shop base ".../api/", Gson)
    @POST("order")
    fun initLdOrder(@Header("Cookie") cookie: String, @Body order: LdOrder): Call<LdOrderResponse?>

    // Subscription state of a Play purchase (store base ".../api/", Gson)
    @GET("subscription")
    fun getSubscription(@Query("token") token: String): Call<GoogleSubscription>

    // The test store server serves every brand's store, named by host
    @GET("subscription")
    fun getSubscription(@Query("token") token: String, @Query("host") host: String): Call<GoogleSubscription>
}
