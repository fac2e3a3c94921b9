/*
 * Wraps the support and ticket endpoints of WpApiService, turning each HTTP response into an
 * ApiResult. Every call except getSupportInfo sends the caller's token through bearer. A call
 * counts as successful only when the HTTP status is successful, the body is present and its
 * success flag is true. Any thrown Exception becomes an Error carrying the exception's message or
 * a fixed fallback text.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.SupportInfoResponse
import com.welrenia.sahandafzar.data.model.TicketCreateBody
import com.welrenia.sahandafzar.data.model.TicketDetail
import com.welrenia.sahandafzar.data.model.TicketReplyBody
import com.welrenia.sahandafzar.data.model.TicketSummary
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

class TicketRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /**
     * Builds the authorization value, so a token abc becomes "Bearer abc".
     */
    private fun bearer(token: String) = "Bearer $token"

    suspend fun getSupportInfo(): ApiResult<SupportInfoResponse> = try {
        val response = api.getSupportInfo()
        val body = response.body()
        // No server message is read here, so every failure gives the same fixed text.
        if (response.isSuccessful && body != null && body.success) {
            ApiResult.Success(body)
        } else {
            ApiResult.Error("دریافت اطلاعات پشتیبانی ناموفق بود.")
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun createTicket(
        token: String,
        subject: String,
        message: String,
        phone: String? = null
    ): ApiResult<Int> = try {
        val response = api.createTicket(
            TicketCreateBody(subject, message, phone),
            bearer(token)
        )
        val body = response.body()
        // A success body without ticketId still counts as failure, because no Int result can be
        // returned. When a body exists, its message is preferred over the fallback.
        if (!response.isSuccessful || body == null || !body.success || body.ticketId == null) {
            ApiResult.Error(body?.message ?: "ثبت تیکت ناموفق بود.")
        } else {
            ApiResult.Success(body.ticketId)
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun getMyTickets(token: String): ApiResult<List<TicketSummary>> = try {
        val response = api.getMyTickets(bearer(token))
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            ApiResult.Error("دریافت تیکت‌ها ناموفق بود.")
        } else {
            // A null items list becomes an empty list rather than an error.
            ApiResult.Success(body.items ?: emptyList())
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun getTicketDetail(token: String, ticketId: Int): ApiResult<TicketDetail> = try {
        val response = api.getTicketDetail(
            ticketId,
            bearer(token)
        )
        val body = response.body()
        // As in createTicket, a missing ticket object counts as failure even when success is true.
        if (!response.isSuccessful || body == null || !body.success || body.ticket == null) {
            ApiResult.Error(body?.message ?: "دریافت جزئیات تیکت ناموفق بود.")
        } else {
            ApiResult.Success(body.ticket)
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun replyToTicket(
        token: String,
        ticketId: Int,
        message: String
    ): ApiResult<Unit> = try {
        val response = api.replyToTicket(
            ticketId,
            TicketReplyBody(message),
            bearer(token)
        )
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            ApiResult.Error(body?.message ?: "ارسال پیام ناموفق بود.")
        } else {
            // Callers only learn whether the reply went through, so nothing from the body is
            // returned.
            ApiResult.Success(Unit)
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}
