/*
 * Wraps two WpApiService calls, fetching about-us content and sending a contact form, and turns
 * each reply or thrown exception into an ApiResult, using a fixed fallback text when the server
 * sends no message.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AboutUsResponse
import com.welrenia.sahandafzar.data.model.AgentGenericResponse
import com.welrenia.sahandafzar.data.model.ContactFormBody
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * The default is the shared NetworkModule.api instance, but a caller may pass another
 * WpApiService.
 */
class AboutUsRepository(
    private val api: WpApiService = NetworkModule.api
) {

    suspend fun getAboutUs(): ApiResult<AboutUsResponse> {
        return try {
            val response = api.getAboutUs()
            // The body's success flag decides the outcome, not the HTTP call completing.
            if (response.success) ApiResult.Success(response)
            else ApiResult.Error(response.message ?: "خطا در دریافت اطلاعات")
        } catch (e: Exception) {
            // Any Exception thrown by the call becomes an Error rather than propagating.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /** token is optional; when present it is sent as a Bearer authorization value */
    suspend fun submitContact(
        token: String?,
        name: String?,
        mobile: String?,
        email: String?,
        subject: String?,
        message: String?
    ): ApiResult<String> {
        return try {
            val body = ContactFormBody(name, mobile, email, subject, message)
            // A null token yields a null header argument.
            val bearer = token?.let { "Bearer $it" }
            val response: AgentGenericResponse = api.submitContactForm(body, bearer)
            // On success the server's message becomes the result value.
            if (response.success) ApiResult.Success(response.message ?: "پیام شما با موفقیت ارسال شد.")
            else ApiResult.Error(response.message ?: "ارسال پیام ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}
