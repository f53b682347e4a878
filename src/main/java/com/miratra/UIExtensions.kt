/*
 * Maps four error `ResultStatus` values to localized messages from the string resources, so
 * screens can display them directly.
 */
package com.miratra

import android.content.Context
import com.peakradio.R
import com.renlelix.common.enums.ResultStatus

fun ResultStatus.getErrorMessage(context: Context):String?{
    return when (this){
        ResultStatus.NetworkException ->     context.resources.getString(R.string.network_exception_message)
        ResultStatus.RequestException ->     context.resources.getString(R.string.request_exception_message)
        ResultStatus.GeneralException ->     context.resources.getString(R.string.general_exception_message)
        // Any other status, including success or a status added later, falls to `else` and yields
        // null, meaning no message to show.
        ResultStatus.NotFoudResult ->     context.resources.getString(R.string.not_found_exception_message)
        else -> null
    }

}
