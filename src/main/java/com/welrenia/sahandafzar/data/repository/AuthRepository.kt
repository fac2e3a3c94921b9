/*
 * Wraps each authentication and account call on the injected service in one fixed pattern: build
 * the request, attach the caller's token as a "Bearer" header where needed, read the response, and
 * turn it into an ApiResult. A result counts as success only when the HTTP status is successful
 * and the body's success flag is true. Any thrown exception becomes an Error carrying its message
 * or a generic connection message. No state is kept between calls, so the caller must hold the
 * token returned by verifyOtp and pass it to every later method.
 */
package com.welrenia.sahandafzar.data.repository

import android.os.Build
import com.welrenia.sahandafzar.data.model.AccountStatusResponse
import com.welrenia.sahandafzar.data.model.DeviceSession
import com.welrenia.sahandafzar.data.model.OtpRequestBody
import com.welrenia.sahandafzar.data.model.OtpVerifyBody
import com.welrenia.sahandafzar.data.model.RequestAccountDeletionBody
import com.welrenia.sahandafzar.data.model.RevokeSessionBody
import com.welrenia.sahandafzar.data.model.UpdateProfileBody
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Repository for phone+OTP authentication and account management.
 *
 * Returns a sealed [ApiResult] instead of throwing. All errors (HTTP failures,
 * invalid credentials, network outages) are surfaced as [ApiResult.Error] so the
 * UI can render human-readable Persian messages without nested try/catch.
 */
class AuthRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /** Step 1: ask the server to send an OTP to [phone]. */
    suspend fun requestOtp(phone: String): ApiResult<String> = try {
        // Any failure here, whether an HTTP error, a body with success not true, or a missing
        // body, returns the server's message when one exists and otherwise a fixed fallback text.
        val resp = api.requestOtp(OtpRequestBody(phone = phone))
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            ApiResult.Success(body.message ?: "کد تایید ارسال شد.")
        } else {
            ApiResult.Error(body?.message ?: "ارسال کد تایید ناموفق بود.")
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Step 2: verify OTP — on success returns the signed-in user with its token. */
    suspend fun verifyOtp(phone: String, otp: String): ApiResult<OtpVerifiedUser> = try {
        val resp = api.verifyOtp(
            OtpVerifyBody(
                phone = phone,
                otp = otp,
                deviceName = currentDeviceName()
            )
        )
        val body = resp.body()
        // A success flag alone is not enough: a null or blank token also takes the error branch,
        // because later calls cannot be authorised without one.
        if (resp.isSuccessful && body?.success == true && !body.token.isNullOrBlank()) {
            // When the server omits the name or phone, the phone the user typed is used for both,
            // so neither field is ever null here.
            ApiResult.Success(
                OtpVerifiedUser(
                    token = body.token,
                    displayName = body.displayName ?: phone,
                    phone = body.phone ?: phone,
                    avatarUrl = body.avatarUrl
                )
            )
        } else {
            ApiResult.Error(body?.message ?: "کد تایید نامعتبر است.")
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Fetches the latest display name, phone and avatar URL for an already-authorised token. */
    suspend fun getMe(token: String): ApiResult<OtpVerifiedUser> = try {
        // The raw token is prefixed with "Bearer " here and in every later call, so callers must
        // pass it without that prefix.
        val resp = api.getMe("Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            // The caller's own token is kept rather than one from the response, and a missing name
            // or phone becomes an empty string rather than falling back to anything.
            ApiResult.Success(
                OtpVerifiedUser(
                    token = token,
                    displayName = body.displayName.orEmpty(),
                    phone = body.phone.orEmpty(),
                    avatarUrl = body.avatarUrl
                )
            )
        } else ApiResult.Error("دریافت اطلاعات کاربری ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Updates the display name; returns the name the server reports back. */
    suspend fun updateProfile(token: String, displayName: String): ApiResult<String> = try {
        val resp = api.updateProfile(UpdateProfileBody(displayName), "Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            // If the server does not echo a name back, the name that was sent is reported as the
            // result.
            ApiResult.Success(body.displayName ?: displayName)
        } else ApiResult.Error(body?.message ?: "بروزرسانی اطلاعات کاربری ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Signs this account out of all devices. */
    suspend fun logoutAllDevices(token: String): ApiResult<String> = try {
        val resp = api.logoutAllDevices("Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            ApiResult.Success(body.message ?: "از همه‌ی دستگاه‌ها خارج شدید.")
        } else ApiResult.Error(body?.message ?: "خروج از دستگاه‌ها ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Returns the device sessions reported by the server. */
    suspend fun listSessions(token: String): ApiResult<List<DeviceSession>> = try {
        val resp = api.listSessions("Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            // A missing sessions list is treated as no sessions, so success never carries null.
            ApiResult.Success(body.sessions ?: emptyList())
        } else ApiResult.Error(body?.message ?: "دریافت لیست دستگاه‌ها ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Revokes one remote device session by its id. */
    suspend fun revokeSession(token: String, sessionId: String): ApiResult<String> = try {
        val resp = api.revokeSession(RevokeSessionBody(sessionId), "Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            ApiResult.Success(body.message ?: "خروج از این دستگاه انجام شد.")
        } else ApiResult.Error(body?.message ?: "خروج از این دستگاه ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /**
     * requestAccountDeletion — registers an account-deletion request server-side
     * and returns the time the request was recorded.
     */
    suspend fun requestAccountDeletion(token: String, reason: String? = null): ApiResult<Long?> = try {
        val resp = api.requestAccountDeletion(
            RequestAccountDeletionBody(reason = reason),
            "Bearer $token"
        )
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            // A success can still carry null when the server sends no requestedAt value, so
            // callers must handle a null time.
            ApiResult.Success(body.requestedAt)
        } else ApiResult.Error(body?.message ?: "ثبت درخواست حذف حساب ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /** Cancels a pending deletion request. */
    suspend fun cancelAccountDeletion(token: String): ApiResult<String> = try {
        val resp = api.cancelAccountDeletion("Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            ApiResult.Success(body.message ?: "درخواست حذف حساب لغو شد.")
        } else ApiResult.Error(body?.message ?: "لغو درخواست ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /**
     * Returns the whole response body on success, and a fixed message on any failure without using
     * the server's message.
     */
    suspend fun getAccountStatus(token: String): ApiResult<AccountStatusResponse> = try {
        val resp = api.getAccountStatus("Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            ApiResult.Success(body)
        } else ApiResult.Error("دریافت وضعیت حساب ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /**
     * Builds the name sent with verifyOtp from the platform's Build fields. For example,
     * manufacturer "Maker" and model "X1" give "Maker X1", while model "Maker X1" is used
     * unchanged because it already starts with the manufacturer, ignoring case. An empty
     * manufacturer matches any model, so the model is then used alone.
     */
    private fun currentDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()
        val name = if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
        // Trimming removes the padding left when one part is empty, and a blank result falls back
        // to a fixed generic device name.
        return name.trim().ifBlank { "دستگاه اندروید" }
    }

    /**
     * Uploads the image as a multipart form part and returns the avatar URL the server reports,
     * which may be null even on success.
     */
    suspend fun updateAvatar(token: String, imageBytes: ByteArray, mimeType: String, fileName: String): ApiResult<String?> = try {
        // toMediaTypeOrNull gives null for a malformed MIME string, and the bytes are then sent
        // with no content type rather than throwing.
        val requestFile = imageBytes.toRequestBody(mimeType.toMediaTypeOrNull())
        // The part is sent under the form field name "avatar" with the caller's file name.
        val body = MultipartBody.Part.createFormData("avatar", fileName, requestFile)
        val resp = api.updateAvatar(body, "Bearer $token")
        val resBody = resp.body()
        if (resp.isSuccessful && resBody?.success == true) {
            ApiResult.Success(resBody.avatarUrl)
        } else ApiResult.Error(resBody?.message ?: "آپلود عکس پروفایل ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    /**
     * Same pattern as the other token-only calls: no request body, only the bearer header, and the
     * server's message or a fixed text in either branch.
     */
    suspend fun deleteAvatar(token: String): ApiResult<String> = try {
        val resp = api.deleteAvatar("Bearer $token")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            ApiResult.Success(body.message ?: "عکس پروفایل حذف شد.")
        } else ApiResult.Error(body?.message ?: "حذف عکس پروفایل ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}
