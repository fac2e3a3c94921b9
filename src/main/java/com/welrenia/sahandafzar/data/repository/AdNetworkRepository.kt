/*
 * Turns calls to the ad network endpoints of WpApiService into ApiResult values. Each public
 * suspend method sends the token as a bearer header. A call succeeds only when the HTTP status is
 * successful, the body was parsed, its success flag is true and the needed field is non-null; that
 * field is then returned. Any other outcome goes through errorMessage, and exceptions thrown by
 * the call become ApiResult.Error with the exception message or a fixed default. The only state is
 * the api instance, so the methods can be called in any order.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AdCampaign
import com.welrenia.sahandafzar.data.model.AdNetworkResponse
import com.welrenia.sahandafzar.data.model.AdPreview
import com.welrenia.sahandafzar.data.model.AdZone
import com.welrenia.sahandafzar.data.model.CreateAdZoneBody
import com.welrenia.sahandafzar.data.model.PreviewAdZoneResponse
import com.welrenia.sahandafzar.data.model.SaveAdCampaignBody
import com.welrenia.sahandafzar.data.model.ToggleAdZoneResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService
import org.json.JSONObject
import retrofit2.Response

/**
 * The api parameter defaults to the shared NetworkModule.api, and any WpApiService can be passed
 * in instead.
 */
class AdNetworkRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /**
     * A token "abc" becomes the header value "Bearer abc".
     */
    private fun bearer(token: String): String = "Bearer $token"

    suspend fun getOverview(token: String): ApiResult<AdNetworkResponse> {
        return try {
            val response = api.getAdNetwork(bearer(token))
            val payload = response.body()
            // Unlike the other methods, this returns the whole payload and ignores any payload
            // message when building the error.
            if (response.isSuccessful && payload != null && payload.success) {
                ApiResult.Success(payload)
            } else {
                ApiResult.Error(errorMessage(response, "خطا در دریافت اطلاعات شبکه‌ی تبلیغاتی"))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun saveCampaign(
        token: String,
        propertyId: Int,
        enabled: Boolean,
        cpc: Double,
        budget: Double
    ): ApiResult<AdCampaign> {
        return try {
            val response = api.saveAdCampaign(
                propertyId,
                SaveAdCampaignBody(enabled, cpc, budget),
                bearer(token)
            )
            val payload = response.body()
            // When the body parsed but success is false or campaign is null, the server's payload
            // message replaces the default text and becomes the fallback.
            if (response.isSuccessful && payload != null && payload.success && payload.campaign != null) {
                ApiResult.Success(payload.campaign)
            } else {
                ApiResult.Error(
                    errorMessage(
                        response,
                        payload?.message ?: "ذخیره‌ی کمپین ناموفق بود."
                    )
                )
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun generateAiAd(token: String, propertyId: Int): ApiResult<AdCampaign> {
        return try {
            val response = api.generateAiAd(propertyId, bearer(token))
            val payload = response.body()
            if (response.isSuccessful && payload != null && payload.success && payload.campaign != null) {
                ApiResult.Success(payload.campaign)
            } else {
                ApiResult.Error(
                    errorMessage(
                        response,
                        payload?.message ?: "تولید آگهی با هوش مصنوعی ناموفق بود."
                    )
                )
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun createZone(token: String, title: String, domain: String): ApiResult<AdZone> {
        return try {
            val response = api.createAdZone(CreateAdZoneBody(title, domain), bearer(token))
            val payload = response.body()
            if (response.isSuccessful && payload != null && payload.success && payload.zone != null) {
                ApiResult.Success(payload.zone)
            } else {
                ApiResult.Error(errorMessage(response, payload?.message ?: "ساخت زون تبلیغاتی ناموفق بود."))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /**
     * On success this returns the zone status string exactly as the server sent it.
     */
    suspend fun toggleZone(token: String, zoneId: Int): ApiResult<String> {
        return try {
            val response = api.toggleAdZone(zoneId, bearer(token))
            val payload: ToggleAdZoneResponse? = response.body()
            if (response.isSuccessful && payload != null && payload.success && payload.status != null) {
                ApiResult.Success(payload.status)
            } else {
                ApiResult.Error(errorMessage(response, payload?.message ?: "تغییر وضعیت زون ناموفق بود."))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun previewZone(token: String, zoneId: Int): ApiResult<AdPreview> {
        return try {
            val response = api.previewAdZone(zoneId, bearer(token))
            val payload: PreviewAdZoneResponse? = response.body()
            // A successful reply with no ad is treated as an error, so callers can show the
            // default "no active ad" text when the server gives no message.
            if (response.isSuccessful && payload != null && payload.success && payload.ad != null) {
                ApiResult.Success(payload.ad)
            } else {
                ApiResult.Error(
                    errorMessage(
                        response,
                        payload?.message
                            ?: "در حال حاضر هیچ آگهیِ فعالی برای نمایش وجود ندارد."
                    )
                )
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /** پیام سرور از بدنه‌ی خطا، یا پیام پیش‌فرض. */
    private fun errorMessage(response: Response<*>, fallback: String): String {
        // An error body can be read only once, and a blank body is treated the same as having
        // none; on 2xx responses there is no error body, so raw is null.
        val raw = response.errorBody()?.string()?.takeIf { it.isNotBlank() }
        val parsed = raw?.let {
            // A body that is not JSON, such as an HTML error page, makes runCatching return null,
            // and optString gives "" for a missing key, which takeIf then drops.
            runCatching { JSONObject(it).optString("message") }
                .getOrNull()
                ?.takeIf(String::isNotBlank)
        }
        // For a 401 the server message is used, or else the login prompt, with no code added. For
        // other statuses, a 500 whose body is {"message":"x"} gives "x", and a 200 with success
        // false gives the fallback followed by "(کد 200)".
        return when (response.code()) {
            401 -> parsed ?: "ابتدا وارد حساب کاربری خود شوید."
            else -> parsed ?: "$fallback (کد ${response.code()})"
        }
    }
}
