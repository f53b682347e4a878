/*
 * Asks the server at the USER base URL to send an account's activation email again and returns the
 * status that safeApiRequest reports.
 */
package com.repositories

import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.safeApiRequest

/**
 * The user endpoints that the sign-up screens call.
 */
class UserRepository {
    suspend fun resendActivationEmail(accountId: String, email: String): ResultStatus =
        safeApiRequest { RetrofitClientInstance(Urls.USER).resendActivationEmail(accountId, email) }.status
}
