/*
 * Wraps three agent-profile calls on the shared API service and turns each response, or any thrown
 * exception, into an ApiResult so callers never see a throw. Only submitReview is authenticated,
 * sending the token through bearer(). Error text comes from the server's message first, then from
 * the exception's message, and last from a fixed Persian fallback for that call.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AgentProfileResponse
import com.welrenia.sahandafzar.data.model.AgentReviewSubmitBody
import com.welrenia.sahandafzar.data.model.AgentRevealPhoneResponse
import com.welrenia.sahandafzar.data.model.AgentGenericResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

class AgentProfileRepository(
    private val api: WpApiService = NetworkModule.api,
) {

    /**
     * Builds the authorization header value, so callers pass the raw token only.
     */
    private fun bearer(token: String): String = "Bearer $token"

    suspend fun getProfile(agentId: Int): ApiResult<AgentProfileResponse> {
        return try {
            val response = api.getAgentProfile(agentId)
            // A false success flag becomes an Error even when the request itself completed.
            if (response.success) {
                ApiResult.Success(response)
            } else {
                ApiResult.Error(response.message ?: "این پروفایل یافت نشد.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun submitReview(token: String, agentId: Int, rating: Int, message: String): ApiResult<String> {
        return try {
            val response = api.submitAgentReview(
                agentId = agentId,
                body = AgentReviewSubmitBody(rating = rating, message = message),
                bearer = bearer(token)
            )
            if (response.success) {
                // The success payload is the server's own message text, falling back to a fixed
                // confirmation when it is null.
                ApiResult.Success(response.message ?: "نظر شما ثبت شد.")
            } else {
                ApiResult.Error(response.message ?: "ثبت نظر با خطا مواجه شد.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun revealPhone(agentId: Int): ApiResult<String> {
        return try {
            val response = api.revealAgentPhone(agentId)
            val phone = response.phone
            // Success needs both the flag and a non-null phone, so success=true with no phone
            // still yields an Error.
            if (response.success && phone != null) {
                ApiResult.Success(phone)
            } else {
                ApiResult.Error(response.message ?: "این مشاور شماره تماسی ثبت نکرده است.")
            }
        } catch (e: Exception) {
            // Any exception from the call ends here as an Error carrying its message or the
            // generic connection text.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}
