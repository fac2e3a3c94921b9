/*
 * Wraps each monetization call in a try/catch and folds three outcomes into an ApiResult: the HTTP
 * status, the body's success flag and any thrown exception, so callers get either a payload or a
 * message string. Each authenticated call turns the raw token into an Authorization value right
 * before the service call. Property submit and update share buildPropertyParts, which turns string
 * fields and local files into multipart bodies, with MIME types picked from file extensions.
 * checkPayment takes an authority of the kind startPayment returns. The repository keeps no
 * mutable state beyond the injected service.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AccountSummaryResponse
import com.welrenia.sahandafzar.data.model.AddonPricingResponse
import com.welrenia.sahandafzar.data.model.BazaarProductDto
import com.welrenia.sahandafzar.data.model.BazaarProductsResponse
import com.welrenia.sahandafzar.data.model.BazaarVerifyResponse
import com.welrenia.sahandafzar.data.model.MyPropertiesResponse
import com.welrenia.sahandafzar.data.model.MyPropertyItem
import com.welrenia.sahandafzar.data.model.PaymentCheckResponse
import com.welrenia.sahandafzar.data.model.PaymentStartResponse
import com.welrenia.sahandafzar.data.model.PlanItem
import com.welrenia.sahandafzar.data.model.PlansResponse
import com.welrenia.sahandafzar.data.model.PropertyStatsResponse
import com.welrenia.sahandafzar.data.model.SimpleSuccessResponse
import com.welrenia.sahandafzar.data.model.SubmitPropertyResponse
import com.welrenia.sahandafzar.data.model.TokenPack
import com.welrenia.sahandafzar.data.model.TokenPacksResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Repository layer sitting on top of the monetization endpoints. Small wrapper
 * around the Retrofit service that:
 *  - Adds the "Bearer <token>" header via [bearer].
 *  - Maps success/failure into an [ApiResult] the ViewModels can render.
 *  - Translates `java.io.File` inputs into multipart parts for property CRUD.
 */
class MonetizationRepository(
    private val api: WpApiService = NetworkModule.api,
) {

    // ── Account ───────────────────────────────────────────────────────────

    suspend fun getAccountSummary(token: String): ApiResult<AccountSummaryResponse> {
        return try {
            val res = api.getAccountSummary(bearer(token))
            val body = res.body()
            // Both checks are needed: a 2xx response with a null body, or with success not true,
            // still yields the error. The `body?.success == true` check also smart-casts body to
            // non-null for Success.
            if (res.isSuccessful && body?.success == true) ApiResult.Success(body)
            else ApiResult.Error("خطا در دریافت اطلاعات حساب")
        } catch (e: Exception) {
            // Any exception becomes an Error, including network and parsing failures; a null
            // exception message falls back to a generic connection message.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    // ── Catalogue ─────────────────────────────────────────────────────────

    suspend fun getPlans(): ApiResult<List<PlanItem>> {
        return try {
            val res = api.getPlans()
            val body = res.body()
            if (res.isSuccessful && body?.success == true) {
                // A successful response whose plans field is null is reported as success with an
                // empty list, so callers cannot tell an omitted list from a real empty one.
                ApiResult.Success(body.plans ?: emptyList())
            } else ApiResult.Error("خطا در دریافت پلن‌ها")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun getTokenPacks(): ApiResult<List<TokenPack>> {
        return try {
            val res = api.getTokenPacks()
            val body = res.body()
            if (res.isSuccessful && body?.success == true) {
                // Same rule as getPlans: a null packs field becomes an empty list rather than an
                // error.
                ApiResult.Success(body.packs ?: emptyList())
            } else ApiResult.Error("خطا در دریافت بسته‌های توکن")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun getAddonPricing(): ApiResult<AddonPricingResponse> {
        return try {
            val res = api.getAddonPricing()
            val body = res.body()
            if (res.isSuccessful && body?.success == true) ApiResult.Success(body)
            else ApiResult.Error("خطا در دریافت قیمت‌ها")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun getMyProperties(token: String): ApiResult<List<MyPropertyItem>> {
        return try {
            val res = api.getMyProperties(bearer(token))
            val body = res.body()
            if (res.isSuccessful && body?.success == true) {
                // A null items field is likewise mapped to an empty list.
                ApiResult.Success(body.items ?: emptyList())
            } else ApiResult.Error("خطا در دریافت ملک‌های شما")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    // ── Property CRUD ─────────────────────────────────────────────────────

    /**
     * Submit a new property with its images and optional video, croquis and
     * contract files.
     */
    suspend fun submitProperty(
        token: String,
        fields: Map<String, String>,
        imageFiles: List<File>,
        videoFile: File? = null,
        croquisFile: File? = null,
        contractFile: File? = null,
    ): ApiResult<SubmitPropertyResponse> {
        return try {
            // Parts are built inside the try, so a failure while preparing them is also returned
            // as an Error rather than thrown.
            val parts = buildPropertyParts(fields, imageFiles, videoFile, croquisFile, contractFile)
            val res = api.submitProperty(
                parts.fields,
                parts.images,
                parts.video,
                parts.croquis,
                parts.contract,
                bearer(token),
            )
            val body = res.body()
            // On failure the server's own message is preferred, so a 200 response with success
            // false still shows the server's reason; only a null body or a null message falls back
            // to the fixed text.
            if (res.isSuccessful && body?.success == true) ApiResult.Success(body)
            else ApiResult.Error(body?.message ?: "ثبت ملک ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /**
     * Uses the same multipart path as submitProperty plus the target id. imageFiles defaults to
     * empty and the file arguments to null, so an update can carry text fields only, with null
     * parts for absent files.
     */
    suspend fun updateProperty(
        token: String,
        propertyId: Int,
        fields: Map<String, String>,
        imageFiles: List<File> = emptyList(),
        videoFile: File? = null,
        croquisFile: File? = null,
        contractFile: File? = null,
    ): ApiResult<SubmitPropertyResponse> {
        return try {
            val parts = buildPropertyParts(fields, imageFiles, videoFile, croquisFile, contractFile)
            val res = api.updateProperty(
                propertyId,
                parts.fields,
                parts.images,
                parts.video,
                parts.croquis,
                parts.contract,
                bearer(token),
            )
            val body = res.body()
            if (res.isSuccessful && body?.success == true) ApiResult.Success(body)
            else ApiResult.Error(body?.message ?: "ویرایش آگهی ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /**
     * The body is read only for its success flag and failure message; success carries Unit.
     */
    suspend fun deleteProperty(token: String, propertyId: Int): ApiResult<Unit> {
        return try {
            val res = api.deleteProperty(propertyId, bearer(token))
            val body = res.body()
            if (res.isSuccessful && body?.success == true) ApiResult.Success(Unit)
            else ApiResult.Error(body?.message ?: "حذف آگهی ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    // ── Property analytics ────────────────────────────────────────────────

    suspend fun trackPropertyView(propertyId: Int, token: String?) {
        try {
            // The token is optional here: a null token passes a null auth value instead of the
            // string "Bearer null".
            val auth = token?.let { bearer(it) }
            // The response is never inspected, so a non-success status is ignored just as silently
            // as an exception.
            api.trackPropertyView(propertyId, auth)
        } catch (_: Exception) {
            // best-effort; do not surface to user
        }
    }

    suspend fun getPropertyStats(token: String, propertyId: Int): ApiResult<PropertyStatsResponse> {
        return try {
            val res = api.getPropertyStats(propertyId, bearer(token))
            val body = res.body()
            if (res.isSuccessful && body?.success == true) ApiResult.Success(body)
            else ApiResult.Error(body?.message ?: "خطا در دریافت آمار آگهی")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    // ── Payments ──────────────────────────────────────────────────────────

    suspend fun startPayment(
        token: String,
        fields: Map<String, String>,
    ): ApiResult<PaymentStartResult> {
        return try {
            val res = api.startPayment(fields, bearer(token))
            val body = res.body()
            // Besides the success flag, both redirectUrl and authority must be non-null. A success
            // body missing either is treated as an error, showing its message if it has one.
            if (res.isSuccessful && body?.success == true &&
                body.redirectUrl != null && body.authority != null
            ) {
                // The null checks above smart-cast redirectUrl and authority to non-null; a
                // missing amount is reported as 0.
                ApiResult.Success(
                    PaymentStartResult(
                        body.redirectUrl,
                        body.authority,
                        body.amount ?: 0,
                    )
                )
            } else ApiResult.Error(body?.message ?: "شروع پرداخت ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /** Starts the gateway payment of a listing's featured and bump days; zero days are left out. */
    suspend fun startAddonPayment(
        token: String,
        postId: Int,
        featuredDays: Int,
        bumpDays: Int,
    ): ApiResult<PaymentStartResult> = startPayment(
        token,
        buildMap {
            // A fixed type value is sent with every addon payment, alongside the listing id.
            put("type", "listing_addons")
            put("post_id", postId.toString())
            // For example, postId 42, featuredDays 7 and bumpDays 0 send type, post_id=42 and
            // featured_days=7, with no bump_days key at all.
            if (featuredDays > 0) put("featured_days", featuredDays.toString())
            if (bumpDays > 0) put("bump_days", bumpDays.toString())
        },
    )

    suspend fun checkPayment(token: String, authority: String): ApiResult<PaymentCheckResponse> {
        return try {
            val res = api.checkPayment(authority, bearer(token))
            val body = res.body()
            // Unlike most calls here, the server message is not used; any failure yields the same
            // fixed text.
            if (res.isSuccessful && body?.success == true) ApiResult.Success(body)
            else ApiResult.Error("خطا در بررسی وضعیت پرداخت")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun verifyBazaarPurchase(
        token: String,
        productId: String,
        purchaseToken: String,
        extra: Map<String, String> = emptyMap(),
    ): ApiResult<Unit> {
        return try {
            // Map plus lets right-hand keys win, so product_id and purchase_token always replace
            // same-named entries in extra.
            val fields = (extra + mapOf(
                "product_id" to productId,
                "purchase_token" to purchaseToken,
            ))
            val res = api.verifyBazaarPurchase(fields, bearer(token))
            val body = res.body()
            if (res.isSuccessful && body?.success == true) ApiResult.Success(Unit)
            else ApiResult.Error(body?.message ?: "تأیید پرداخت روی سرور ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun fetchBazaarProducts(): ApiResult<List<BazaarProductDto>> {
        return try {
            val res = api.bazaarProducts()
            val body = res.body()
            if (res.isSuccessful && body?.success == true) {
                // A null products field becomes an empty list on success.
                ApiResult.Success(body.products ?: emptyList())
            } else ApiResult.Error("دریافت فهرست محصولات ناموفق بود.")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    // ── Private helpers ──────────────────────────────────────────────────

    private fun bearer(token: String): String = "Bearer $token"

    /**
     * Bundles the ready-to-send bodies so submit and update can hand the same five values to their
     * service calls in the same order.
     */
    private class PropertyMultipartParts(
        val fields: Map<String, RequestBody>,
        val images: List<okhttp3.MultipartBody.Part>,
        val video: okhttp3.MultipartBody.Part?,
        val croquis: okhttp3.MultipartBody.Part?,
        val contract: okhttp3.MultipartBody.Part?,
    )

    private fun buildPropertyParts(
        fields: Map<String, String>,
        imageFiles: List<File>,
        videoFile: File?,
        croquisFile: File?,
        contractFile: File?,
    ): PropertyMultipartParts {
        /**
         * Every text field is sent as text/plain, and the map keys are used unchanged as part
         * names.
         */
        val textPlain = "text/plain".toMediaType()
        val fieldBodies = fields.mapValues { (_, v) ->
            v.toRequestBody(textPlain)
        }
        /**
         * Each image becomes a part under the same repeated name property_images[] and keeps its
         * file name. The MIME type comes from the extension, case-insensitively: photo.PNG gives
         * image/png, and any extension other than png or webp, including none, gives image/jpeg.
         */
        val imgParts = imageFiles.map { f ->
            val mime = when (f.extension.lowercase()) {
                "png" -> "image/png"
                "webp" -> "image/webp"
                else -> "image/jpeg"
            }
            // asRequestBody reads the file when the request body is written, so the file must
            // still exist and be readable at send time.
            okhttp3.MultipartBody.Part.createFormData(
                "property_images[]",
                f.name,
                f.asRequestBody(mime.toMediaType()),
            )
        }
        /**
         * The video MIME type is chosen from the extension: clip.MOV gives video/quicktime, webm
         * gives video/webm, and anything else is labeled video/mp4.
         */
        val videoPart = videoFile?.let { f ->
            val mime = when (f.extension.lowercase()) {
                "mov" -> "video/quicktime"
                "webm" -> "video/webm"
                else -> "video/mp4"
            }
            okhttp3.MultipartBody.Part.createFormData(
                "property_video",
                f.name,
                f.asRequestBody(mime.toMediaType()),
            )
        }
        /**
         * Croquis and contract are built the same way under different part names, and both take
         * their MIME type from documentMediaType.
         */
        val croquisPart = croquisFile?.let { f ->
            okhttp3.MultipartBody.Part.createFormData(
                "property_croquis",
                f.name,
                f.asRequestBody(documentMediaType(f)),
            )
        }
        val contractPart = contractFile?.let { f ->
            okhttp3.MultipartBody.Part.createFormData(
                "property_contract",
                f.name,
                f.asRequestBody(documentMediaType(f)),
            )
        }
        return PropertyMultipartParts(
            fields = fieldBodies,
            images = imgParts,
            video = videoPart,
            croquis = croquisPart,
            contract = contractPart,
        )
    }

    /**
     * Maps pdf, png and webp to their own types and sends every other extension as image/jpeg. For
     * example, scan.pdf gives application/pdf, while plan.jpg or a file with no extension gives
     * image/jpeg.
     */
    private fun documentMediaType(file: File): MediaType {
        val mime = when (file.extension.lowercase()) {
            "pdf" -> "application/pdf"
            "png" -> "image/png"
            "webp" -> "image/webp"
            else -> "image/jpeg"
        }
        return mime.toMediaType()
    }
}
