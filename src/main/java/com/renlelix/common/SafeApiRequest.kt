package com.renlelix.common

import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.Players
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.HttpException
import java.io.IOException

/** The outcome of a server call: its result when it succeeded, and how it ended. */
class ApiResult<T>(val result: T?, val status: ResultStatus) {
    val success: Boolean get() = status == ResultStatus.Success
}

/** Runs a server call, turning its failures into a status instead of an exception. */
suspend fun <T> safeApiRequest(block: suspend () -> T): ApiResult<T> = try {
    ApiResult(block(), ResultStatus.Success)
} catch (e: HttpException) {
    ApiResult(null, if (e.code() == 404) ResultStatus.NotFoudResult else ResultStatus.RequestException)
} catch (e: IOException) {
    ApiResult(null, ResultStatus.NetworkException)
} catch (e: Exception) {
    ApiResult(null, ResultStatus.GeneralException)
}

/** The stream URL with its @sessionid@ placeholder filled from the stored session id. */
fun filledOutStreamUrl(url: String): String =
    url.replace("@sessionid@", PrefsHelper.readString("session_id") ?: "")

@JvmName("filledOutStreamUrlOf")
fun String.filledOutStreamUrl(): String = filledOutStreamUrl(this)

/** The station with each of its stream URLs filled out. */
fun Players.updateStreamGroup(): Players = copy(streams = streams.run {
    copy(android.filledOutStreamUrl(), skipNext.filledOutStreamUrl(), skipPrevious.filledOutStreamUrl(), skipBack30.filledOutStreamUrl(), skipForward30.filledOutStreamUrl())
})

/** Whether the URL serves an image, asked of the server in the background. */
fun String.validateIfUrlContainsImage(): Deferred<Boolean> = CoroutineScope(Dispatchers.IO).async {
    runCatching {
        OkHttpClient().newCall(Request.Builder().url(this@validateIfUrlContainsImage).build()).execute().use {
            it.isSuccessful && it.header("Content-Type")?.startsWith("image/") == true
        }
    }.getOrDefault(false)
}
