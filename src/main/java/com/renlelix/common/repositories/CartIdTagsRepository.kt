/*
 * Requests the cart id tag list for this device and member from a remote service, stores it on
 * success and returns the outcome as a ResultStatus.
 */
package com.renlelix.common.repositories

import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper

class CartIdTagsRepository {
    companion object {
        /**
         * One service instance is shared by every repository object.
         */
        private val apiService: APIInterface = RetrofitClientInstance(Urls.PATTISON_CART_ID_TAGS)
    }

    var cartIdTagsList: List<String> = ArrayList()

    suspend fun getCartIdTags(): ResultStatus {
        val result = safeApiRequest {
            // Missing device or member ids are sent as empty strings.
            apiService.getPattisonCartList(
                DefaultAPIEndpointsParams.PLAYER_TYPE.value,
                PrefsHelper.readString("device_id") ?: "",
                PrefsHelper.readString("member_id") ?: ""
            )
        }
        // On failure or a null result, the list keeps its previous contents.
        return if (result.success && result.result != null) {
            cartIdTagsList = result.result
            ResultStatus.Success
        } else {
            result.status
        }
    }
}
