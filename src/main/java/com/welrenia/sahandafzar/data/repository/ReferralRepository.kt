/*
 * Wraps the referral endpoints of WpApiService in suspend calls that return ApiResult instead of
 * throwing. Each public method builds a Bearer header from the caller's token and runs one
 * request. Most methods return Success only when the HTTP status is 2xx and the body's success
 * flag is true, and return Error with text from referralErrorMessage otherwise. claimInstall is
 * the exception: it accepts any body it can parse, including an error body. A thrown exception
 * becomes an Error carrying its message.
 */
package com.welrenia.sahandafzar.data.repository

import com.google.gson.Gson
import com.welrenia.sahandafzar.AppContextHolder
import com.welrenia.sahandafzar.data.model.ReferralApplyCodeBody
import com.welrenia.sahandafzar.data.model.ReferralApplyCodeResponse
import com.welrenia.sahandafzar.data.model.ReferralClaimInstallBody
import com.welrenia.sahandafzar.data.model.ReferralClaimInstallResponse
import com.welrenia.sahandafzar.data.model.ReferralInviteSmsBody
import com.welrenia.sahandafzar.data.model.ReferralInviteSmsResponse
import com.welrenia.sahandafzar.data.model.ReferralResponse
import com.welrenia.sahandafzar.data.referral.DeviceFingerprint
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService
import org.json.JSONObject
import retrofit2.Response

class ReferralRepository(
    private val api: WpApiService = NetworkModule.api
) {
    private fun bearer(token: String) = "Bearer $token"

    /**
     * Sends a device hash from DeviceFingerprint along with the token. The hash is computed inside
     * the try, so a failure there is also reported as an Error.
     */
    suspend fun getReferral(token: String): ApiResult<ReferralResponse> {
        return try {
            val response = api.getReferral(
                bearer = bearer(token),
                deviceHash = DeviceFingerprint.hash(AppContextHolder.appContext)
            )
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                ApiResult.Success(body)
            } else {
                ApiResult.Error(referralErrorMessage(response, "خطا در دریافت اطلاعات دعوت دوستان"))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun sendInviteSms(token: String, friendPhone: String): ApiResult<String> {
        return try {
            val response = api.sendReferralInviteSms(
                body = ReferralInviteSmsBody(friendPhone = friendPhone),
                bearer = bearer(token)
            )
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // The server's message is preferred, and a fixed confirmation text is used when
                // the server sends none.
                ApiResult.Success(body.message ?: "دعوت‌نامه ارسال شد.")
            } else {
                // For non-2xx responses Retrofit leaves body() null, so the fallback is usually
                // the fixed text and any server message comes from the error body instead.
                ApiResult.Error(referralErrorMessage(response, body?.message ?: "ارسال دعوت‌نامه ناموفق بود."))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun claimInstall(token: String, body: ReferralClaimInstallBody): ApiResult<ReferralClaimInstallResponse> {
        return try {
            val response = api.claimReferralInstall(
                body = body,
                auth = bearer(token)
            )
            // The error body is parsed as the same type, so a 4xx carrying a valid JSON result
            // still yields Success and the caller must check its fields. Malformed JSON is caught
            // by runCatching and gives null.
            val parsed = response.body()
                ?: response.errorBody()?.string()?.let { raw ->
                    runCatching { Gson().fromJson(raw, ReferralClaimInstallResponse::class.java) }.getOrNull()
                }
            if (parsed != null) {
                ApiResult.Success(parsed)
            } else {
                // Reached only when neither body could be read. For example, a 500 with an empty
                // body gives an Error whose text includes 500.
                ApiResult.Error("خطا در ثبت دعوت (کد ${response.code()})")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun applyCode(token: String, code: String): ApiResult<String> {
        return try {
            val response = api.applyReferralCode(
                body = ReferralApplyCodeBody(code = code),
                bearer = bearer(token)
            )
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                ApiResult.Success(body.message ?: "کد دعوت با موفقیت ثبت شد.")
            } else {
                ApiResult.Error(referralErrorMessage(response, body?.message ?: "کد دعوت نامعتبر است."))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    private fun referralErrorMessage(response: Response<*>, fallback: String): String {
        // An absent or blank error body skips parsing entirely, leaving message and code null.
        val raw = response.errorBody()?.string()?.takeIf { it.isNotBlank() }
        val parsed = raw?.let {
            try {
                val obj = JSONObject(it)
                // optString returns an empty string for missing keys, and takeIf turns that into
                // null. The result is a pair of (message, code).
                obj.optString("message").takeIf { m -> m.isNotBlank() } to
                    obj.optString("code").takeIf { c -> c.isNotBlank() }
            } catch (_: Exception) {
                null
            }
        }
        val message = parsed?.first
        val code = parsed?.second
        // For example, a 404 with no error body returns the fallback followed by the code 404,
        // while a 422 with {"message":"m"} returns just "m".
        if (response.code() != 401) {
            return message ?: "$fallback (کد ${response.code()})"
        }
        // On 401 the message is followed by a blank line and a note that the server failed
        // authentication. The note names the server's code, or 401, and says the user's login is
        // not at fault.
        return buildString {
            append(message ?: fallback)
            append("\n\n")
            append("این بخش فعلاً روی سرور با خطای احراز هویت مواجه است (کد سرور: ")
            append(code ?: "401")
            append(")؛ مشکل از ورود شما به اپ نیست — لطفاً بعداً دوباره امتحان کنید یا موضوع را به پشتیبانی اطلاع دهید.")
        }
    }
}
