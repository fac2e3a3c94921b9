/*
 * Wraps the chat endpoints that load a property's conversation, send a message and list the inbox,
 * each authenticated with a bearer string built from the caller's token. Each method turns a
 * failed response, a missing body or a false success flag into an Error, preferring the server's
 * message, and turns any exception into an Error as well.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.ChatInboxThread
import com.welrenia.sahandafzar.data.model.ChatMessageItem
import com.welrenia.sahandafzar.data.model.ChatSendBody
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * Façade for chat REST API (Bearer token).
 */
class ChatRepository(
    private val api: WpApiService = NetworkModule.api,
) {
    /**
     * Callers must pass the bare token, because a token already starting with "Bearer " would get
     * the prefix twice.
     */
    private fun bearer(token: String): String = "Bearer $token"

    suspend fun getThread(
        token: String,
        propertyId: Int,
        buyerId: Int? = null,
    ): ApiResult<ChatThread> {
        return try {
            val r = api.getChatThread(propertyId, buyerId, bearer(token))
            val body = r.body()
            if (r.isSuccessful && body != null && body.success) {
                // Maps the body into a ChatThread. A null or blank other-user name falls back to a
                // fixed default label, and null items become an empty list, so callers always
                // receive a non-null list.
                ApiResult.Success(
                    ChatThread(
                        otherUserName = body.otherUserName?.ifBlank { "کاربر" } ?: "کاربر",
                        isOwner = body.isOwner,
                        buyerId = body.buyerId,
                        items = body.items ?: emptyList(),
                    ),
                )
            } else ApiResult.Error(body?.message ?: "خطا در دریافت گفتگو")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun sendMessage(
        token: String,
        propertyId: Int,
        message: String,
        buyerId: Int? = null,
    ): ApiResult<ChatMessageItem> {
        return try {
            val r = api.sendChatMessage(
                ChatSendBody(propertyId = propertyId, message = message, buyerId = buyerId),
                bearer(token),
            )
            val body = r.body()
            // A successful response with no item is still an Error, since Success must carry the
            // message that was stored.
            if (r.isSuccessful && body != null && body.success && body.item != null) {
                ApiResult.Success(body.item)
            } else {
                ApiResult.Error(body?.message ?: "ارسال پیام ناموفق بود")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun getInbox(token: String): ApiResult<List<ChatInboxThread>> {
        return try {
            val r = api.getChatInbox(bearer(token))
            val body = r.body()
            if (r.isSuccessful && body != null && body.success) {
                ApiResult.Success(body.threads)
            } else {
                ApiResult.Error(body?.message ?: "خطا در دریافت پیام‌ها")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}
