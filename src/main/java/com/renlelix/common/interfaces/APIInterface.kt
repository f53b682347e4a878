/*
 * Declares the Retrofit endpoints of an HTTP API for login and sign-up, songs now playing and
 * recently played, programs, settings, subscriptions and file downloads. Relative paths resolve
 * against the base URL of the Retrofit instance that builds the implementation, and methods taking
 * @Url use the address passed at call time instead. Methods returning Call do nothing until the
 * caller executes or enqueues the Call. Suspend methods send the request when called and return
 * the decoded body, throwing on a non-2xx status unless they return Response.
 */
package com.renlelix.common.interfaces

import com.renlelix.common.models.BaseResponse
import com.renlelix.common.models.EndPointAttributes
import com.renlelix.common.models.EndPointSubscriptionData
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.LoginData
import com.renlelix.common.models.ProgramData
import com.renlelix.common.models.SignUpData
import com.renlelix.common.models.SongData
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.models.SubscriptionsResponse
import com.renlelix.common.models.UnsubscribeData
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import unnamed.MainData

interface APIInterface {
    /**
     * The four arguments go as url-encoded form fields in the request body; the multipart overload
     * below posts to the same path.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("login") email: String,
        @Field("password") pwd: String,
        @Field("accountID") accId: String,
        @Field("deviceID") devId: String
    ): Call<LoginData>

    /**
     * Path values are URL-encoded into the file name, so account "a1" and player "p2" request
     * np_a1_p2.js beneath the base URL.
     */
    @GET("np_{accountID}_{playerID}.js")
    fun getCurrentSong(
        @Path("accountID") userId: String,
        @Path("playerID") playerId: String
    ): Call<List<SongData>>

    /**
     * Same address as getSongs; this variant suspends and returns the list itself instead of a
     * Call.
     */
    @GET("lp_{accountID}_{playerID}.js")
    suspend fun getListSongs(
        @Path("accountID") accountID: String,
        @Path("playerID") playerID: String
    ): List<SongData>

    @GET("currentProgram")
    fun getLiveNow(
        @Query("accountID") accountID: String
    ): Call<ProgramData>

    @GET("lp_{accountID}_{playerID}.js")
    fun getSongs(
        @Path("accountID") accountID: String,
        @Path("playerID") playerID: String
    ): Call<List<SongData>>

    /**
     * All three values travel as query parameters, so the POST has no body.
     */
    @POST("rateSong")
    fun postSongRate(
        @Query("accountID") userId: String,
        @Query("songID") songId: String,
        @Query("liked") liked: String
    ): Call<BaseResponse>

    @POST("forgotPassword")
    fun forgotPassword(
        @Query("accountID") accId: String,
        @Query("email") email: String
    ): Call<BaseResponse>

    @GET("settings")
    suspend fun getMainSettings(): MainData

    /**
     * "." resolves to the base URL itself, while getMainSettings asks for the settings path
     * beneath it; both decode into MainData.
     */
    @GET(".")
    suspend fun getMainData(): MainData

    @Streaming
    @GET
    suspend fun getFile(
        @Url fileUrl: String?
    ): Response<ResponseBody>

    /** The podcast episodes listed at the menu's podcasts address. */
    @GET
    suspend fun getEpisodes(@Url url: String): List<ItemModel>

    @Streaming
    @GET
    suspend fun getImage(
        @Url fileImageURl: String?
    ): Response<ResponseBody>

    /**
     * Each map entry becomes one multipart part, named by its key and carrying its RequestBody.
     */
    @Multipart
    @POST("activate")
    fun activateUser(@PartMap paramsMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<BaseResponse>

    /**
     * The leading slash makes this path resolve from the host root, dropping any path segment in
     * the base URL.
     */
    @GET("/music/currentProgram")
    suspend fun getCurrentProgram(
        @Query("accountID") accountId: String
    ): ProgramData

    @Multipart
    @POST("login")
    fun login(@PartMap paramsMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<LoginData>

    /**
     * A null validationCheck leaves that query parameter out of the URL.
     */
    @GET("verifyZipCode")
    fun verifyZipCode(
        @Query("zip") zipCode: String,
        @Query("country") countryName: String,
        @Query("validationCheck") validationCheck: Int?
    ): Call<BaseResponse>

    @FormUrlEncoded
    @POST("createUser")
    fun signUp(
        @Field("accountID") accountId: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("country") country: String,
        @Field("region") region: String,
        @Field("zip") zip: String,
        @Field("phone_number") phone_number: String,
        @Field("gender") gender: String,
        @Field("birthyear") birthyear: String,
        @Field("birthdate") birthdate: String,
        @Field("deviceID") deviceId: String
    ): Call<LoginData>

    @GET("exists")
    fun checkUserName(
        @Query("accountID") accountId: String,
        @Query("email") userEmail: String
    ): Call<BaseResponse>

    @GET("resendActivationEmail")
    suspend fun resendActivationEmail(
        @Query("accountID") accountId: String,
        @Query("email") userEmail: String
    ): BaseResponse

    /**
     * Default arguments send empty strings for the song, member and uuid fields, while a null
     * argument leaves its field out of the form body.
     */
    @FormUrlEncoded
    @POST("streamAction")
    suspend fun streamAction(
        @Field("playerID") playerID: String?,
        @Field("accountID") accountID: String?,
        @Field("action") action: String?,
        @Field("songID") songID: String? = "",
        @Field("memberID") memberID: String? = "",
        @Field("uuid") uuid: String? = "",
        @Field("id3tag") songTag: JSONObject?
    ): StreamResponse

    @POST("logout")
    suspend fun logout(
        @Query("accountID") accountId: String,
        @Query("sc_token") scToken: String
    ): BaseResponse

    /**
     * All four manageSubscriptions methods post to one path; the parts in the map select the
     * operation, and each method only fixes how the reply is decoded.
     */
    @Multipart
    @POST("manageSubscriptions")
    fun endPointSubscribe(@PartMap paramsMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<EndPointSubscriptionData>

    @Multipart
    @POST("manageSubscriptions")
    fun endPointUnSubscribe(@PartMap paramsMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<UnsubscribeData>

    @Multipart
    @POST("manageSubscriptions")
    fun getManageSubscriptions(@PartMap paramsMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<SubscriptionsResponse>

    @Multipart
    @POST("manageSubscriptions")
    fun getEndPointAttributes(@PartMap paramsMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<EndPointAttributes>

    /**
     * Same unbuffered download as getFile, but returned as a Call to execute or enqueue, with the
     * full address always supplied by the caller.
     */
    @Streaming
    @GET
    fun downloadFileByUrl(
        @Url fileUrl: String
    ): Call<ResponseBody>

    @GET("getForm")
    suspend fun signUpData(
        @Query("accountID") accountId: String?,
        @Query("formName") formName: String?
    ): SignUpData

    fun getData()

    /**
     * Fetches the base URL itself with player type, device and member as query parameters.
     */
    @GET(".")
    suspend fun getPattisonCartList(
        @Query("player_type") player_type: String,
        @Query("device_id") device_id: String,
        @Query("member_id") member_id: String
    ): List<String>

    /** The station's song list, newest first: the song on air, then those before it. */
    @GET("songs")
    suspend fun getSongsListSong(
        @Query("apiKey") apiKey: String,
        @Query("acceptJson") acceptJson: Boolean,
        @Query("accountID") accountId: String?,
        @Query("streamID") streamID: String?,
        @Query("playerId") playerId: String?
    ): List<SongData>

    /**
     * Sends exactly the same request as getSongsListSong and getSongsListForMusicViewSongs; the
     * three differ only in name.
     */
    @GET("songs")
    suspend fun getSongsListFromAaSong(
        @Query("apiKey") apiKey: String,
        @Query("acceptJson") acceptJson: Boolean,
        @Query("accountID") accountId: String?,
        @Query("streamID") streamID: String?,
        @Query("playerId") playerId: String?
    ): List<SongData>

    @GET("songs")
    suspend fun getSongsListForMusicViewSongs(
        @Query("apiKey") apiKey: String,
        @Query("acceptJson") acceptJson: Boolean,
        @Query("accountID") accountId: String?,
        @Query("streamID") streamID: String?,
        @Query("playerId") playerId: String?
    ): List<SongData>

    /**
     * Posts with no parameters and no body to the base URL itself.
     */
    @POST(".")
    suspend fun likeSongWebhook(): String

}
