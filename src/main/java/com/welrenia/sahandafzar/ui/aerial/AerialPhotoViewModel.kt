/*
 * Holds the aerial-photo screen's state as Compose-observable fields: the map center, a primary
 * date, an optional comparison date, a counter for release-list changes, and the quota access
 * state. refreshReleases and loadAccess run on viewModelScope and fill WaybackReleases or
 * accessState from the server. register sends the center, zoom and dates with a bearer token. On
 * success it stores the share token with a fingerprint of those inputs, so isRegisteredFor can
 * skip registering the same framing again. The Context overload chains these steps and ends by
 * returning a cached image Uri.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welrenia.sahandafzar.data.model.AerialRegisterBody
import com.welrenia.sahandafzar.data.model.AerialRegisterResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.MapCode
import com.welrenia.sahandafzar.ui.sketch.RegisterOutcome
import com.welrenia.sahandafzar.ui.sketch.ToolAccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AerialPhotoViewModel(private val sessionManager: SessionManager) : ViewModel() {

    // مرکز = مرکز نقشهٔ اصلی (جستجو/انتخاب). تا وقتی کاربر لوکیشن انتخاب
    // نکرده، تهران پیش‌فرض است.
    var centerLat by mutableStateOf(35.6892)
        private set
    var centerLon by mutableStateOf(51.3890)
        private set
    var hasPickedLocation by mutableStateOf(false)
        private set

    var primaryDate: AerialDate by mutableStateOf(AerialDate.Current)
        private set
    var compareEnabled by mutableStateOf(false)
        private set
    /**
     * The default is a Historical date five years back, carrying the release id WaybackReleases
     * knows for it, or 0 when none is known.
     */
    var secondaryDate: AerialDate by mutableStateOf(
        WaybackReleases.dateYearsAgo(5).let {
            AerialDate.Historical(it, WaybackReleases.releaseFor(it) ?: 0)
        }
    )
        private set

    // شمارندهٔ تغییرات releases (برای recompose فقط)
    var releasesVersion by mutableStateOf(0)
        private set

    // ── وضعیت دسترسی/سهمیه ─────────────────────────────
    var accessState: ToolAccessState by mutableStateOf(ToolAccessState.Loading)
        private set

    /**
     * All three fields are set together, and hasPickedLocation is never set back to false here.
     */
    fun setLocation(lat: Double, lon: Double) {
        centerLat = lat; centerLon = lon; hasPickedLocation = true
    }

    fun updatePrimaryDate(date: AerialDate) { primaryDate = date }
    fun updateSecondaryDate(date: AerialDate) { secondaryDate = date }
    fun updateCompareEnabled(enabled: Boolean) { compareEnabled = enabled }

    /** snapshot دقیق «الآن» برای ثبت. */
    private fun fingerprintFor(lat: Double, lng: Double, zoom: Int): String =
        "$lat|$lng|$zoom|${primaryDate.toServerKey()}|${if (compareEnabled) secondaryDate.toServerKey() else ""}"

    /**
     * When comparison is off, null is passed instead of the empty string the fingerprint uses.
     */
    fun mapCodeFor(lat: Double, lng: Double, zoom: Int): String =
        MapCode.forAerial(lat, lng, zoom, primaryDate.toServerKey(),
            if (compareEnabled) secondaryDate.toServerKey() else null)

    /**
     * This is true only after a successful register whose fingerprint matches. For example,
     * registering at 35.7, 51.4, zoom 17 with primary Current and compare off stores
     * "35.7|51.4|17|latest|". Changing the primary date or enabling compare then makes this false.
     */
    fun isRegisteredFor(lat: Double, lng: Double, zoom: Int): Boolean {
        return registeredShareToken != null && registeredFingerprint == fingerprintFor(lat, lng, zoom)
    }

    // ── دریافت releases از سرور ────────────────────────
    fun refreshReleases() {
        viewModelScope.launch {
            // Any thrown request becomes null. A null response or a body without success leaves
            // the releases and the counter unchanged.
            val response = runCatching { NetworkModule.api.aerialReleases() }.getOrNull()
            val body = response?.body()
            if (body?.success == true) {
                WaybackReleases.update(body.releases)
                // WaybackReleases.update changes no state held here, so the counter is what
                // observers read to pick up new releases.
                releasesVersion++
            }
        }
    }

    // ── دریافت وضعیت سهمیه ─────────────────────────────
    fun loadAccess() {
        viewModelScope.launch {
            // The token comes from the session's first emission. A null or blank token gives
            // NotLoggedIn without any request.
            val token = sessionManager.session.firstOrNull()?.token
            if (token.isNullOrBlank()) { accessState = ToolAccessState.NotLoggedIn; return@launch }
            val response = runCatching {
                NetworkModule.api.aerialAccess("Bearer $token")
            }.getOrNull()
            val body = response?.body()
            accessState = when {
                // Error covers a thrown request, a missing body and success false, using the
                // server message when there is one.
                body?.success != true -> ToolAccessState.Error(body?.message ?: "خطا در دریافتِ وضعیتِ سهمیه")
                body.allowed -> ToolAccessState.Allowed(body.quota)
                else -> ToolAccessState.QuotaExceeded(
                    quota = body.quota,
                    tokenPurchaseEnabled = body.tokenPurchaseEnabled,
                    tokenCost = body.tokenCost, tokenBalance = body.tokenBalance,
                    canPayWithTokens = body.canPayWithTokens,
                    walletUrl = body.walletUrl
                )
            }
        }
    }

    /**
     * Both fields are assigned only in register's success branch and are not cleared here.
     */
    private var registeredShareToken: String? = null
    private var registeredFingerprint: String? = null

    suspend fun register(
        lat: Double, lng: Double, zoom: Int, address: String?, payWithTokens: Boolean
    ): RegisterOutcome {
        // Unlike loadAccess, only a null token stops here, so a blank token is still sent.
        val token = sessionManager.session.firstOrNull()?.token
            ?: return RegisterOutcome.Error("برای ثبت، ابتدا وارد شوید.")
        val fingerprint = fingerprintFor(lat, lng, zoom)
        val body = AerialRegisterBody(
            lat = lat, lng = lng, zoom = zoom,
            date_a = primaryDate.toServerKey(),
            date_b = if (compareEnabled) secondaryDate.toServerKey() else null,
            address = address, pay_with_tokens = payWithTokens
        )
        val response = runCatching {
            NetworkModule.api.aerialRegister(body, "Bearer $token")
        }.getOrNull() ?: return RegisterOutcome.Error("خطا در ارتباط با سرور")

        // A non-2xx response has its error body parsed as the same type, so a 402 can still carry
        // quota and token terms. A blank body or a parse failure gives null.
        val parsed: AerialRegisterResponse? = if (response.isSuccessful) response.body() else {
            runCatching {
                val raw = response.errorBody()?.string()
                if (!raw.isNullOrBlank()) Gson().fromJson(raw, AerialRegisterResponse::class.java) else null
            }.getOrNull()
        }

        return when {
            // The 402 code is checked before success. Missing token figures default to 0.0, and
            // canPayWithTokens defaults to false.
            response.code() == 402 -> RegisterOutcome.QuotaExceeded(
                quota = parsed?.quota,
                tokenCost = parsed?.tokenCost ?: 0.0,
                tokenBalance = parsed?.tokenBalance ?: 0.0,
                canPayWithTokens = parsed?.canPayWithTokens == true,
                walletUrl = parsed?.walletUrl
            )
            parsed?.success == true && parsed.shareToken != null -> {
                registeredShareToken = parsed.shareToken
                registeredFingerprint = fingerprint
                // The quota returned with a successful registration replaces accessState directly,
                // so no separate loadAccess is needed.
                accessState = ToolAccessState.Allowed(parsed.quota)
                RegisterOutcome.Success(parsed.shareToken, null)
            }
            else -> RegisterOutcome.Error(parsed?.message ?: "ثبت ناموفق بود؛ دوباره تلاش کنید.")
        }
    }

    /**
     * The form the preview's buttons call: registers the framed view unless it already is, then
     * gives the sheet as a shared file to save, share or hand to the listing. Null when it isn't
     * registered: not signed in, an error, or a used-up quota (whose token terms the paywall reads
     * from the access state, fetched anew). It ends on the main thread, where the caller goes on to
     * open screens.
     */
    suspend fun register(context: Context, bitmap: Bitmap?, centerLat: Double, centerLon: Double, zoom: Int): Uri? =
        withContext(Dispatchers.Main) {
            // A null bitmap returns before any registration is tried.
            if (bitmap == null) return@withContext null
            if (!isRegisteredFor(centerLat, centerLon, zoom)) {
                val out = register(centerLat, centerLon, zoom, address = null, payWithTokens = false)
                // loadAccess launches on viewModelScope and is not awaited, so this call returns
                // null while the access state is still being refetched.
                if (out is RegisterOutcome.QuotaExceeded) loadAccess()
                if (out !is RegisterOutcome.Success) return@withContext null
            }
            // Caching the image runs on IO, and the Uri is returned once control is back on Main.
            withContext(Dispatchers.IO) { AerialCapture.cacheUri(context, bitmap) }
        }
}
