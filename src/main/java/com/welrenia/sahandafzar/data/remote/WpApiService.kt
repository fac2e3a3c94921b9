/*
 * Declares the Retrofit contract between the app and a WordPress site, covering the core property
 * and taxonomy routes under wp/v2 and the custom welrenia/v1 routes for accounts, payments,
 * wallet, tickets, chat, ads and property submission. Retrofit builds the implementation at
 * runtime, and every method is a suspend function, so calls must come from a coroutine. Paths have
 * no leading slash, so they resolve against the path of the configured base URL. Methods that
 * return Response<T> hand non-2xx replies back for the caller to inspect, while those returning a
 * bare model throw HttpException instead. Authentication is never stored here: each protected call
 * takes the Authorization value as a parameter and sends that string verbatim, so any scheme
 * prefix must already be part of it.
 */
package com.welrenia.sahandafzar.data.remote

import com.welrenia.sahandafzar.data.model.AboutUsResponse
import com.welrenia.sahandafzar.data.model.AccountStatusResponse
import com.welrenia.sahandafzar.data.model.AccountSummaryResponse
import com.welrenia.sahandafzar.data.model.AdNetworkResponse
import com.welrenia.sahandafzar.data.model.AddonPricingResponse
import com.welrenia.sahandafzar.data.model.AerialAccessResponse
import com.welrenia.sahandafzar.data.model.AerialRegisterBody
import com.welrenia.sahandafzar.data.model.AerialRegisterResponse
import com.welrenia.sahandafzar.data.model.AerialReleasesResponse
import com.welrenia.sahandafzar.data.model.AgentGenericResponse
import com.welrenia.sahandafzar.data.model.AgentProfileResponse
import com.welrenia.sahandafzar.data.model.AgentRevealPhoneResponse
import com.welrenia.sahandafzar.data.model.AgentReviewSubmitBody
import com.welrenia.sahandafzar.data.model.AiSuggestRequest
import com.welrenia.sahandafzar.data.model.AiSuggestResponse
import com.welrenia.sahandafzar.data.model.AppInfoResponse
import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse
import com.welrenia.sahandafzar.data.model.AreaSuggestResponse
import com.welrenia.sahandafzar.data.model.AvatarResponse
import com.welrenia.sahandafzar.data.model.BazaarClaimBody
import com.welrenia.sahandafzar.data.model.BazaarProductsResponse
import com.welrenia.sahandafzar.data.model.BazaarVerifyResponse
import com.welrenia.sahandafzar.data.model.ChatInboxResponse
import com.welrenia.sahandafzar.data.model.ChatSendBody
import com.welrenia.sahandafzar.data.model.ChatSendResponse
import com.welrenia.sahandafzar.data.model.ChatThreadResponse
import com.welrenia.sahandafzar.data.model.ContactFormBody
import com.welrenia.sahandafzar.data.model.CreateAdZoneBody
import com.welrenia.sahandafzar.data.model.CreateAdZoneResponse
import com.welrenia.sahandafzar.data.model.FavoritesResponse
import com.welrenia.sahandafzar.data.model.GiftCodeRedeemBody
import com.welrenia.sahandafzar.data.model.GiftCodeRedeemResponse
import com.welrenia.sahandafzar.data.model.HomeConfigResponse
import com.welrenia.sahandafzar.data.model.HomeSliderResponse
import com.welrenia.sahandafzar.data.model.LegalResponse
import com.welrenia.sahandafzar.data.model.MapReportBody
import com.welrenia.sahandafzar.data.model.MeResponse
import com.welrenia.sahandafzar.data.model.MyPropertiesResponse
import com.welrenia.sahandafzar.data.model.MyTicketsResponse
import com.welrenia.sahandafzar.data.model.MyVisitRequestsResponse
import com.welrenia.sahandafzar.data.model.OtpGenericResponse
import com.welrenia.sahandafzar.data.model.OtpRequestBody
import com.welrenia.sahandafzar.data.model.OtpVerifyBody
import com.welrenia.sahandafzar.data.model.OtpVerifyResponse
import com.welrenia.sahandafzar.data.model.PaymentCheckResponse
import com.welrenia.sahandafzar.data.model.PaymentStartResponse
import com.welrenia.sahandafzar.data.model.PlansResponse
import com.welrenia.sahandafzar.data.model.PreviewAdZoneResponse
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.model.PropertyStatsResponse
import com.welrenia.sahandafzar.data.model.PushTokenRegistration
import com.welrenia.sahandafzar.data.model.ReferralApplyCodeBody
import com.welrenia.sahandafzar.data.model.ReferralApplyCodeResponse
import com.welrenia.sahandafzar.data.model.ReferralClaimInstallBody
import com.welrenia.sahandafzar.data.model.ReferralClaimInstallResponse
import com.welrenia.sahandafzar.data.model.ReferralInviteSmsBody
import com.welrenia.sahandafzar.data.model.ReferralInviteSmsResponse
import com.welrenia.sahandafzar.data.model.ReferralResponse
import com.welrenia.sahandafzar.data.model.RelatedPropertiesIdsResponse
import com.welrenia.sahandafzar.data.model.ReportPropertyBody
import com.welrenia.sahandafzar.data.model.ReportPropertyResponse
import com.welrenia.sahandafzar.data.model.RequestAccountDeletionBody
import com.welrenia.sahandafzar.data.model.RequestAccountDeletionResponse
import com.welrenia.sahandafzar.data.model.RevokeSessionBody
import com.welrenia.sahandafzar.data.model.RoadmapResponse
import com.welrenia.sahandafzar.data.model.SaveAdCampaignBody
import com.welrenia.sahandafzar.data.model.SaveAdCampaignResponse
import com.welrenia.sahandafzar.data.model.SavedSearchActionResponse
import com.welrenia.sahandafzar.data.model.SavedSearchCreateBody
import com.welrenia.sahandafzar.data.model.SavedSearchFrequencyResponse
import com.welrenia.sahandafzar.data.model.SavedSearchListResponse
import com.welrenia.sahandafzar.data.model.SavedSearchToggleResponse
import com.welrenia.sahandafzar.data.model.SecurityActionResponse
import com.welrenia.sahandafzar.data.model.SessionsResponse
import com.welrenia.sahandafzar.data.model.SimpleSuccessResponse
import com.welrenia.sahandafzar.data.model.SiteReviewListResponse
import com.welrenia.sahandafzar.data.model.SiteReviewSubmitBody
import com.welrenia.sahandafzar.data.model.SketchAccessResponse
import com.welrenia.sahandafzar.data.model.SketchGeocodeResponse
import com.welrenia.sahandafzar.data.model.SketchRegisterBody
import com.welrenia.sahandafzar.data.model.SketchRegisterResponse
import com.welrenia.sahandafzar.data.model.SubmitPropertyResponse
import com.welrenia.sahandafzar.data.model.SupportInfoResponse
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.model.TicketCreateBody
import com.welrenia.sahandafzar.data.model.TicketCreateResponse
import com.welrenia.sahandafzar.data.model.TicketDetailResponse
import com.welrenia.sahandafzar.data.model.TicketReplyBody
import com.welrenia.sahandafzar.data.model.TicketReplyResponse
import com.welrenia.sahandafzar.data.model.ToggleAdZoneResponse
import com.welrenia.sahandafzar.data.model.TokenPacksResponse
import com.welrenia.sahandafzar.data.model.TransactionsResponse
import com.welrenia.sahandafzar.data.model.TransferInfoResponse
import com.welrenia.sahandafzar.data.model.UpdateProfileBody
import com.welrenia.sahandafzar.data.model.UpdateProfileResponse
import com.welrenia.sahandafzar.data.model.VisitRequestBody
import com.welrenia.sahandafzar.data.model.VisitRequestResponse
import com.welrenia.sahandafzar.data.model.VisitSlotsResponse
import com.welrenia.sahandafzar.data.model.WalletLookupUidBody
import com.welrenia.sahandafzar.data.model.WalletLookupUidResponse
import com.welrenia.sahandafzar.data.model.WalletTransferBody
import com.welrenia.sahandafzar.data.model.WalletTransferResponse
import com.welrenia.sahandafzar.data.model.WithdrawHistoryResponse
import com.welrenia.sahandafzar.data.model.WithdrawInfoResponse
import com.welrenia.sahandafzar.data.model.WithdrawRequestBody
import com.welrenia.sahandafzar.data.model.WithdrawResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * تعریف endpoint های وردپرس.
 *
 * - پابلیک: /wp-json/wp/v2/property
 * - ثبت‌نام موبایل: /wp-json/welrenia/v1/auth/request-otp | verify-otp
 */
interface WpApiService {

    // === Properties (read-only) ===

    @GET("wp-json/wp/v2/property")
    suspend fun getProperties(
        @Query("_embed") embed: Boolean = true,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("search") search: String? = null,
        @Query("property_city") cityId: Int? = null,
        @Query("property_province") provinceId: Int? = null,
        @Query("property_type") typeId: Int? = null,
        @Query("property_location") locationId: Int? = null,
        @Query("orderby") orderBy: String = "date",
        @Query("order") order: String = "desc",
        // featured=true → ملک‌های ویژه
        @Query("featured") featured: String? = null,
        // include=comma,separated → فقط همین idهای ملک
        @Query("include") include: String? = null,
        // author=userId → ملک‌های یک کاربر خاص
        @Query("author") authorId: Int? = null
    ): Response<List<PropertyPost>>

    /**
     * Returns the bare PropertyPost, so a missing id or any other non-2xx status surfaces as a
     * thrown HttpException rather than a Response to check. A null bearer drops the Authorization
     * header entirely, so the same call serves anonymous and signed-in viewers.
     */
    @GET("wp-json/wp/v2/property/{id}")
    suspend fun getProperty(
        @Path("id") id: Int,
        @Query("_embed") embed: Boolean = true,
        // JWT header — اختیاری؛ برای تشخیص هویت viewer
        @Header("Authorization") bearer: String? = null
    ): PropertyPost

    // === Taxonomies ===

    @GET("wp-json/wp/v2/property_city")
    suspend fun getCities(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 100,
        @Query("orderby") orderBy: String = "name",
        @Query("order") order: String = "asc",
        @Query("hide_empty") hideEmpty: Boolean = false
    ): List<TaxonomyTerm>

    /**
     * Same paging and ordering contract as getCities. WordPress core caps per_page at 100, so a
     * site with more provinces needs further calls with page = 2 and beyond. hide_empty=false
     * keeps provinces that have no properties.
     */
    @GET("wp-json/wp/v2/property_province")
    suspend fun getProvinces(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 100,
        @Query("orderby") orderBy: String = "name",
        @Query("order") order: String = "asc",
        @Query("hide_empty") hideEmpty: Boolean = false
    ): List<TaxonomyTerm>

    /**
     * Has no page parameter, so only the first page of up to 100 types can ever be fetched through
     * this method. Terms come back sorted by name ascending, and empty types are included.
     */
    @GET("wp-json/wp/v2/property_type")
    suspend fun getTypes(
        @Query("per_page") perPage: Int = 100,
        @Query("orderby") orderBy: String = "name",
        @Query("order") order: String = "asc",
        @Query("hide_empty") hideEmpty: Boolean = false
    ): List<TaxonomyTerm>

    /**
     * A null parent leaves the query out, so terms from every level come back together. Unlike the
     * other taxonomy calls, hideEmpty defaults to true here, so a neighbourhood with zero
     * properties is missing unless the caller passes false.
     */
    @GET("wp-json/wp/v2/property_location")
    suspend fun getLocations(
        @Query("parent") parent: Int? = null,
        @Query("per_page") perPage: Int = 100,
        @Query("orderby") orderBy: String = "name",
        @Query("order") order: String = "asc",
        /**
         * hide_empty (پیش‌فرض true) → فقط محله‌هایی که حداقل یک ملک در آنها ثبت شده.
         */
        @Query("hide_empty") hideEmpty: Boolean = true
    ): List<TaxonomyTerm>

    // === Auth ===

    @POST("wp-json/welrenia/v1/auth/request-otp")
    suspend fun requestOtp(@Body body: OtpRequestBody): Response<OtpGenericResponse>

    /**
     * Second step after requestOtp; the OtpVerifyResponse it returns has the same type as the
     * Bazaar verify and claim calls, so one parser can serve all three. A wrong or expired code
     * arrives as a non-2xx Response, not an exception.
     */
    @POST("wp-json/welrenia/v1/auth/verify-otp")
    suspend fun verifyOtp(@Body body: OtpVerifyBody): Response<OtpVerifyResponse>

    // === Bazaar Auth ===

    /**
     * دریافت کد OTP برای تأیید شماره موبایل.
     */
    @POST("wp-json/welrenia/v1/auth/bazaar/phone/request")
    suspend fun bazaarPhoneRequest(
        @Body body: OtpRequestBody,
        @Header("Authorization") bearer: String
    ): Response<OtpGenericResponse>

    /**
     * تأیید کد OTP.
     */
    @POST("wp-json/welrenia/v1/auth/bazaar/phone/verify")
    suspend fun bazaarPhoneVerify(
        @Body body: OtpVerifyBody,
        @Header("Authorization") bearer: String
    ): Response<OtpVerifyResponse>

    /**
     * ورود با claim بازار و دریافت توکن.
     */
    @POST("wp-json/welrenia/v1/auth/bazaar/claim")
    suspend fun bazaarLoginClaim(
        @Body body: BazaarClaimBody
    ): Response<OtpVerifyResponse>

    // === Payment ===

    @FormUrlEncoded
    @POST("wp-json/welrenia/v1/payment/start")
    suspend fun startPayment(
        @FieldMap params: Map<String, String>,
        @Header("Authorization") bearer: String
    ): Response<PaymentStartResponse>

    /**
     * The authority string is sent as a query parameter and is URL-encoded by Retrofit. Failures
     * stay in the Response, so the caller decides how to treat a non-2xx status.
     */
    @GET("wp-json/welrenia/v1/payment/check")
    suspend fun checkPayment(
        @Query("authority") authority: String,
        @Header("Authorization") bearer: String
    ): Response<PaymentCheckResponse>

    /**
     * Needs a valid Authorization value; with a rejected token the server's status code and error
     * body are still readable through the Response.
     */
    @GET("wp-json/welrenia/v1/auth/account-status")
    suspend fun getAccountStatus(@Header("Authorization") bearer: String): Response<AccountStatusResponse>

    /**
     * امنیت حساب — فهرست نشست‌های فعال.
     * GET auth/sessions → اعتبار JWT لازم.
     */
    @GET("wp-json/welrenia/v1/auth/sessions")
    suspend fun listSessions(@Header("Authorization") bearer: String): Response<SessionsResponse>

    /** خروج از یک نشست. POST auth/sessions/revoke. */
    @POST("wp-json/welrenia/v1/auth/sessions/revoke")
    suspend fun revokeSession(
        @Body body: RevokeSessionBody,
        @Header("Authorization") bearer: String
    ): Response<SecurityActionResponse>

    /** خروج از همهٔ دستگاه‌ها. POST auth/logout-all-devices. */
    @POST("wp-json/welrenia/v1/auth/logout-all-devices")
    suspend fun logoutAllDevices(@Header("Authorization") bearer: String): Response<SecurityActionResponse>

    /** درخواست حذف حساب (بازهٔ مهلتِ لغو قبل از پاک شدن دائمی). POST auth/request-account-deletion. */
    @POST("wp-json/welrenia/v1/auth/request-account-deletion")
    suspend fun requestAccountDeletion(
        @Body body: RequestAccountDeletionBody,
        @Header("Authorization") bearer: String
    ): Response<RequestAccountDeletionResponse>

    /** لغو درخواست حذف حساب در مهلت. POST auth/cancel-account-deletion. */
    @POST("wp-json/welrenia/v1/auth/cancel-account-deletion")
    suspend fun cancelAccountDeletion(@Header("Authorization") bearer: String): Response<SecurityActionResponse>

    /**
     * Returns the signed-in user's profile as MeResponse. The wrapper keeps 401 replies readable,
     * so a caller can tell an expired token apart from a network failure, which is thrown.
     */
    @GET("wp-json/welrenia/v1/auth/me")
    suspend fun getMe(@Header("Authorization") bearer: String): Response<MeResponse>

    /**
     * Public route with no Authorization header, so plans can be shown before login.
     */
    @GET("wp-json/welrenia/v1/plans")
    suspend fun getPlans(): Response<PlansResponse>

    /**
     * Public as well; like getPlans, it can be called before any token exists.
     */
    @GET("wp-json/welrenia/v1/token-packs")
    suspend fun getTokenPacks(): Response<TokenPacksResponse>

    // بازار: محصولات + وریفای خرید
    @GET("wp-json/welrenia/v1/payment/bazaar/products")
    suspend fun bazaarProducts(): Response<BazaarProductsResponse>

    /**
     * The map entries are form-encoded into the body exactly as given. Because the Kotlin type is
     * Map<String, String>, null keys or values cannot reach Retrofit's own null check.
     */
    @FormUrlEncoded
    @POST("wp-json/welrenia/v1/payment/bazaar/verify")
    suspend fun verifyBazaarPurchase(
        @FieldMap fields: Map<String, String>,
        @Header("Authorization") bearer: String
    ): Response<BazaarVerifyResponse>

    // === Aerial ===

    @GET("wp-json/welrenia/v1/aerial/access")
    suspend fun aerialAccess(@Header("Authorization") bearer: String): Response<AerialAccessResponse>

    /**
     * Sends the AerialRegisterBody as the converter's body format and needs the caller's token.
     * The result type differs from aerialAccess, so access and registration are parsed separately.
     */
    @POST("wp-json/welrenia/v1/aerial/register")
    suspend fun aerialRegister(
        @Body body: AerialRegisterBody,
        @Header("Authorization") bearer: String
    ): Response<AerialRegisterResponse>

    /**
     * Public route: no token is sent, so releases can be listed for any visitor.
     */
    @GET("wp-json/welrenia/v1/aerial/releases")
    suspend fun aerialReleases(): Response<AerialReleasesResponse>

    // === Sketch ===

    @GET("wp-json/welrenia/v1/sketch/access")
    suspend fun sketchAccess(@Header("Authorization") bearer: String): Response<SketchAccessResponse>

    /**
     * Registration counterpart of sketchAccess; it takes the same Authorization value and returns
     * its own response type.
     */
    @POST("wp-json/welrenia/v1/sketch/register")
    suspend fun sketchRegister(
        @Body body: SketchRegisterBody,
        @Header("Authorization") bearer: String
    ): Response<SketchRegisterResponse>

    // جستجوی نشانی (سمت سرور)
    @GET("wp-json/welrenia/v1/geocode")
    suspend fun geocodePlace(
        @Query("q") query: String
    ): Response<SketchGeocodeResponse>

    // جستجوی آدرس از طریق admin-ajax سایت
    @GET("wp-admin/admin-ajax.php")
    suspend fun sketchGeocode(
        @Query("q") query: String,
        @Query("action") action: String = "am_sketch_geocode"
    ): Response<SketchGeocodeResponse>

    /**
     * Token-only GET with no query parameters; the summary is whatever the server builds for the
     * user the token identifies.
     */
    @GET("wp-json/welrenia/v1/account/summary")
    suspend fun getAccountSummary(@Header("Authorization") bearer: String): Response<AccountSummaryResponse>

    /**
     * The device hash is a required query parameter, and Retrofit URL-encodes it. Passing the same
     * hash on each call lets the server tie the referral data to one device as well as to the
     * token.
     */
    @GET("wp-json/welrenia/v1/referral")
    suspend fun getReferral(
        @Header("Authorization") bearer: String,
        @Query("device") deviceHash: String
    ): Response<ReferralResponse>

    /**
     * Posts the ReferralApplyCodeBody along with the caller's token; a rejected code comes back as
     * a non-2xx Response rather than an exception.
     */
    @POST("wp-json/welrenia/v1/referral/apply-code")
    suspend fun applyReferralCode(
        @Body body: ReferralApplyCodeBody,
        @Header("Authorization") bearer: String
    ): Response<ReferralApplyCodeResponse>

    /** ادعای ارجاع نصب. */
    @POST("wp-json/welrenia/v1/referral/claim-install")
    suspend fun claimReferralInstall(
        @Body body: ReferralClaimInstallBody,
        @Header("Authorization") auth: String
    ): Response<ReferralClaimInstallResponse>

    /** ارسال پیامک دعوت. */
    @POST("wp-json/welrenia/v1/referral/invite-sms")
    suspend fun sendReferralInviteSms(
        @Body body: ReferralInviteSmsBody,
        @Header("Authorization") bearer: String
    ): Response<ReferralInviteSmsResponse>

    /**
     * limit defaults to 20, so without an argument the URL carries limit=20 and at most that many
     * rows are requested.
     */
    @GET("wp-json/welrenia/v1/transactions")
    suspend fun getTransactions(
        @Header("Authorization") bearer: String,
        @Query("limit") limit: Int = 20
    ): Response<TransactionsResponse>

    /**
     * Read-only GET for the wallet transfer screen; it takes no parameters besides the token.
     */
    @GET("wp-json/welrenia/v1/wallet/transfer-info")
    suspend fun getTransferInfo(@Header("Authorization") bearer: String): Response<TransferInfoResponse>

    /**
     * Resolves a user id to wallet details through a POST body rather than a query string. Its
     * result type differs from transferTokens.
     */
    @POST("wp-json/welrenia/v1/wallet/lookup-uid")
    suspend fun lookupWalletUid(
        @Body body: WalletLookupUidBody,
        @Header("Authorization") bearer: String
    ): Response<WalletLookupUidResponse>

    /**
     * Moves tokens using the WalletTransferBody. Any validation failure from the server, such as a
     * balance check, reaches the caller only through the Response status and error body.
     */
    @POST("wp-json/welrenia/v1/wallet/transfer")
    suspend fun transferTokens(
        @Body body: WalletTransferBody,
        @Header("Authorization") bearer: String
    ): Response<WalletTransferResponse>

    /**
     * Token-only GET that returns WithdrawInfoResponse, the information the withdraw screen shows
     * before a request is made.
     */
    @GET("wp-json/welrenia/v1/wallet/withdraw-info")
    suspend fun getWithdrawInfo(@Header("Authorization") bearer: String): Response<WithdrawInfoResponse>

    /**
     * Submits a WithdrawRequestBody. The history of such requests is fetched separately through
     * getWithdrawRequests.
     */
    @POST("wp-json/welrenia/v1/wallet/withdraw")
    suspend fun requestWithdraw(
        @Body body: WithdrawRequestBody,
        @Header("Authorization") bearer: String
    ): Response<WithdrawResponse>

    /**
     * Lists earlier withdraw requests for the user the token identifies; there are no paging or
     * limit parameters.
     */
    @GET("wp-json/welrenia/v1/wallet/withdraw-requests")
    suspend fun getWithdrawRequests(@Header("Authorization") bearer: String): Response<WithdrawHistoryResponse>

    /**
     * Redeems the code carried in the body for the signed-in user; an invalid or used code is
     * reported through a non-2xx Response.
     */
    @POST("wp-json/welrenia/v1/gift-code/redeem")
    suspend fun redeemGiftCode(
        @Body body: GiftCodeRedeemBody,
        @Header("Authorization") bearer: String
    ): Response<GiftCodeRedeemResponse>

    /**
     * Public price list with no token, parsed into AddonPricingResponse.
     */
    @GET("wp-json/welrenia/v1/addon-pricing")
    suspend fun getAddonPricing(): Response<AddonPricingResponse>

    /**
     * Public content for the home screen; it needs no token and takes no parameters.
     */
    @GET("wp-json/welrenia/v1/home-slider")
    suspend fun getHomeSlider(): Response<HomeSliderResponse>

    /**
     * Public configuration fetch for the home screen; errors are returned inside the Response
     * rather than thrown.
     */
    @GET("wp-json/welrenia/v1/home-config")
    suspend fun getHomeConfig(): Response<HomeConfigResponse>

    /**
     * Returns the bare model, so a non-2xx reply throws HttpException and callers need a try/catch
     * around it.
     */
    @GET("wp-json/welrenia/v1/about-us")
    suspend fun getAboutUs(): AboutUsResponse

    /**
     * Like getAboutUs, it unwraps the body directly and throws on any non-2xx status.
     */
    @GET("wp-json/welrenia/v1/roadmap")
    suspend fun getRoadmap(): RoadmapResponse

    /**
     * Public route; the Response wrapper lets the screen fall back on failure without catching an
     * exception.
     */
    @GET("wp-json/welrenia/v1/support-info")
    suspend fun getSupportInfo(): Response<SupportInfoResponse>

    /**
     * Lists the tickets that belong to the user identified by the token; there is no paging
     * parameter.
     */
    @GET("wp-json/welrenia/v1/tickets")
    suspend fun getMyTickets(@Header("Authorization") bearer: String): Response<MyTicketsResponse>

    /**
     * The Int id fills the {id} segment; for example, id 42 requests tickets/42 relative to the
     * base URL.
     */
    @GET("wp-json/welrenia/v1/tickets/{id}")
    suspend fun getTicketDetail(
        @Path("id") ticketId: Int,
        @Header("Authorization") bearer: String
    ): Response<TicketDetailResponse>

    /**
     * POSTs to the same path that getMyTickets reads with GET; only the HTTP verb tells the two
     * routes apart.
     */
    @POST("wp-json/welrenia/v1/tickets")
    suspend fun createTicket(
        @Body body: TicketCreateBody,
        @Header("Authorization") bearer: String
    ): Response<TicketCreateResponse>

    /**
     * The id goes in the path and the reply text in the body, so one ticket id must match the
     * ticket the reply belongs to.
     */
    @POST("wp-json/welrenia/v1/tickets/{id}/reply")
    suspend fun replyToTicket(
        @Path("id") ticketId: Int,
        @Body body: TicketReplyBody,
        @Header("Authorization") bearer: String
    ): Response<TicketReplyResponse>

    /**
     * Public legal text; no token, no parameters.
     */
    @GET("wp-json/welrenia/v1/legal")
    suspend fun getLegal(): Response<LegalResponse>

    /** اطلاعات نسخهٔ اپ (برای چک آپدیت). public — بدون توکن. */
    @GET("wp-json/welrenia/v1/app-info")
    suspend fun getAppInfo(): Response<AppInfoResponse>

    /**
     * Sends no Authorization header, so slots are readable before login. The date string is sent
     * as is, so its format must match what the server parses.
     */
    @GET("wp-json/welrenia/v1/properties/{id}/visit-slots")
    suspend fun getVisitSlots(
        @Path("id") propertyId: Int,
        @Query("date") date: String
    ): Response<VisitSlotsResponse>

    /**
     * Creating a request needs a token. It posts to the same visit-requests path that
     * getMyVisitRequests reads with GET.
     */
    @POST("wp-json/welrenia/v1/visit-requests")
    suspend fun createVisitRequest(
        @Body body: VisitRequestBody,
        @Header("Authorization") bearer: String
    ): Response<VisitRequestResponse>

    /**
     * GET counterpart of createVisitRequest, scoped to the user the token identifies.
     */
    @GET("wp-json/welrenia/v1/visit-requests")
    suspend fun getMyVisitRequests(
        @Header("Authorization") bearer: String
    ): Response<MyVisitRequestsResponse>

    /**
     * Returns the bare model and throws on non-2xx. The include parameter of getProperties expects
     * ids as one comma-separated string, so ids taken from here must be joined before being passed
     * there.
     */
    @GET("wp-json/welrenia/v1/properties/{id}/related")
    suspend fun getRelatedPropertyIds(@Path("id") propertyId: Int): RelatedPropertiesIdsResponse

    /**
     * Public profile lookup with no token; it throws HttpException when the agent id is unknown or
     * any other error status comes back.
     */
    @GET("wp-json/welrenia/v1/agent/{id}")
    suspend fun getAgentProfile(@Path("id") agentId: Int): AgentProfileResponse

    @POST("wp-json/welrenia/v1/agent/{id}/reveal-phone")
    suspend fun revealAgentPhone(@Path("id") agentId: Int): AgentRevealPhoneResponse

    /**
     * Unlike the other agent calls, a token is required here. The bare return type means a failed
     * submission throws.
     */
    @POST("wp-json/welrenia/v1/agent/{id}/review")
    suspend fun submitAgentReview(
        @Path("id") agentId: Int,
        @Body body: AgentReviewSubmitBody,
        @Header("Authorization") bearer: String
    ): AgentGenericResponse

    /**
     * Returns the same AgentGenericResponse type as submitAgentReview, written with its full
     * package name. A null bearer omits the header, so logged-out users can still submit the form.
     */
    @POST("wp-json/welrenia/v1/contact")
    suspend fun submitContactForm(
        @Body body: ContactFormBody,
        /** اختیاری: اگر کاربر لاگین باشد، JWT فرستاده می‌شود. */
        @Header("Authorization") bearer: String? = null
    ): com.welrenia.sahandafzar.data.model.AgentGenericResponse

    /**
     * Lists the signed-in user's own properties through the custom route instead of getProperties
     * with an author id.
     */
    @GET("wp-json/welrenia/v1/properties/mine")
    suspend fun getMyProperties(@Header("Authorization") bearer: String): Response<MyPropertiesResponse>

    /**
     * The DELETE carries only the id and the token. A successful status does not by itself confirm
     * the removal, so callers read SimpleSuccessResponse.
     */
    @DELETE("wp-json/welrenia/v1/properties/{id}")
    suspend fun deleteProperty(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String
    ): Response<SimpleSuccessResponse>

    /**
     * The GET, POST and DELETE favorites routes all return FavoritesResponse, so one handler can
     * refresh the list after any of them.
     */
    @GET("wp-json/welrenia/v1/favorites")
    suspend fun getFavorites(@Header("Authorization") bearer: String): Response<FavoritesResponse>

    /**
     * Adds property id to favorites with a body-less POST, which Retrofit sends as an empty body.
     * The path id is the property id, not a favorite record id.
     */
    @POST("wp-json/welrenia/v1/favorites/{id}")
    suspend fun addFavorite(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String
    ): Response<FavoritesResponse>

    /**
     * Same path as addFavorite, with DELETE; which verb is sent decides whether the id is added or
     * removed.
     */
    @DELETE("wp-json/welrenia/v1/favorites/{id}")
    suspend fun removeFavorite(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String
    ): Response<FavoritesResponse>

    /**
     * A null bearer sends no Authorization header, so views of logged-out callers count too.
     */
    @POST("wp-json/welrenia/v1/properties/{id}/track-view")
    suspend fun trackPropertyView(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String?
    ): Response<SimpleSuccessResponse>

    /**
     * Both the id in the path and the ReportPropertyBody are needed. mapReport reuses
     * ReportPropertyResponse, so both report calls parse their replies the same way.
     */
    @POST("wp-json/welrenia/v1/properties/{id}/report")
    suspend fun reportProperty(
        @Path("id") id: Int,
        @Body body: ReportPropertyBody,
        @Header("Authorization") bearer: String
    ): Response<ReportPropertyResponse>

    /** گزارش کاربر روی نقشه. */
    @POST("wp-json/welrenia/v1/map/report")
    suspend fun mapReport(
        @Body body: MapReportBody,
        @Header("Authorization") bearer: String
    ): Response<ReportPropertyResponse>

    // === Chat ===

    @GET("wp-json/welrenia/v1/chat/inbox")
    suspend fun getChatInbox(@Header("Authorization") bearer: String): Response<ChatInboxResponse>

    /**
     * A null buyerId leaves buyer_id out of the URL, which sends only property_id. For example,
     * propertyId 7 with no buyer gives chat/thread?property_id=7.
     */
    @GET("wp-json/welrenia/v1/chat/thread")
    suspend fun getChatThread(
        @Query("property_id") propertyId: Int,
        @Query("buyer_id") buyerId: Int? = null,
        @Header("Authorization") bearer: String
    ): Response<ChatThreadResponse>

    /**
     * Posts a ChatSendBody with the user's token; the thread is read separately through
     * getChatThread.
     */
    @POST("wp-json/welrenia/v1/chat/send")
    suspend fun sendChatMessage(
        @Body body: ChatSendBody,
        @Header("Authorization") bearer: String
    ): Response<ChatSendResponse>

    // === Site Reviews ===

    @GET("wp-json/welrenia/v1/site-reviews")
    suspend fun getSiteReviews(
        @Query("limit") limit: Int = 20
    ): SiteReviewListResponse

    /**
     * Needs a token, unlike getSiteReviews. It throws on non-2xx because the model is returned
     * unwrapped.
     */
    @POST("wp-json/welrenia/v1/site-reviews")
    suspend fun submitSiteReview(
        @Body body: SiteReviewSubmitBody,
        @Header("Authorization") bearer: String
    ): com.welrenia.sahandafzar.data.model.AgentGenericResponse

    // === Ad Network ===

    @GET("wp-json/welrenia/v1/ad-network")
    suspend fun getAdNetwork(
        @Header("Authorization") bearer: String
    ): Response<AdNetworkResponse>

    /**
     * Creates a zone from the body and returns CreateAdZoneResponse. The zoneId later passed to
     * previewAdZone and toggleAdZone fills the {zoneId} path segment.
     */
    @POST("wp-json/welrenia/v1/ad-network/zones")
    suspend fun createAdZone(
        @Body body: CreateAdZoneBody,
        @Header("Authorization") bearer: String
    ): Response<CreateAdZoneResponse>

    /**
     * Body-less POST, sent with an empty body by Retrofit, naming the zone only through the path.
     */
    @POST("wp-json/welrenia/v1/ad-network/zones/{zoneId}/preview")
    suspend fun previewAdZone(
        @Path("zoneId") zoneId: Int,
        @Header("Authorization") bearer: String
    ): Response<PreviewAdZoneResponse>

    /**
     * Also body-less: the request names no target state, so the result depends only on the state
     * the server holds for that zone.
     */
    @POST("wp-json/welrenia/v1/ad-network/zones/{zoneId}/toggle")
    suspend fun toggleAdZone(
        @Path("zoneId") zoneId: Int,
        @Header("Authorization") bearer: String
    ): Response<ToggleAdZoneResponse>

    /**
     * The campaign is keyed by property id in the path, not by zone. Its contents travel in
     * SaveAdCampaignBody.
     */
    @POST("wp-json/welrenia/v1/ad-network/campaigns/{propertyId}")
    suspend fun saveAdCampaign(
        @Path("propertyId") propertyId: Int,
        @Body body: SaveAdCampaignBody,
        @Header("Authorization") bearer: String
    ): Response<SaveAdCampaignResponse>

    /**
     * Returns the same SaveAdCampaignResponse type as saveAdCampaign, so generated and manually
     * saved campaigns are handled by one parser.
     */
    @POST("wp-json/welrenia/v1/ad-network/campaigns/{propertyId}/ai-generate")
    suspend fun generateAiAd(
        @Path("propertyId") propertyId: Int,
        @Header("Authorization") bearer: String
    ): Response<SaveAdCampaignResponse>

    // === AI Suggest ===
    @POST("wp-json/welrenia/v1/ai-suggest")
    suspend fun getAiSuggestions(
        @Header("X-AM-Nonce") nonce: String,
        @Body body: AiSuggestRequest
    ): Response<AiSuggestResponse>

    // === Avatar ===
    @Multipart
    @POST("wp-json/welrenia/v1/auth/update-avatar")
    suspend fun updateAvatar(
        @Part avatar: MultipartBody.Part,
        @Header("Authorization") bearer: String
    ): Response<AvatarResponse>

    /**
     * Body-less POST, which Retrofit sends with an empty body. It returns the same AvatarResponse
     * type as updateAvatar, so both calls can update the profile picture state the same way.
     */
    @POST("wp-json/welrenia/v1/auth/delete-avatar")
    suspend fun deleteAvatar(
        @Header("Authorization") bearer: String
    ): Response<AvatarResponse>

    // === Push Token ===
    @POST("wp-json/welrenia/v1/push/register-token")
    suspend fun registerPushToken(
        @Header("Authorization") bearer: String?,
        @Body body: PushTokenRegistration
    ): Response<OtpGenericResponse>

    // === Profile Update ===
    @POST("wp-json/welrenia/v1/auth/update-profile")
    suspend fun updateProfile(
        @Body body: UpdateProfileBody,
        @Header("Authorization") bearer: String
    ): Response<UpdateProfileResponse>

    // === Saved Searches ===

    /** لیست ذخیره‌شده‌های کاربر. GET saved-searches */
    @GET("wp-json/welrenia/v1/saved-searches")
    suspend fun getSavedSearches(
        @Header("Authorization") bearer: String
    ): SavedSearchListResponse

    /** ذخیره فیلتر فعلی. POST saved-searches */
    @POST("wp-json/welrenia/v1/saved-searches")
    suspend fun createSavedSearch(
        @Body body: SavedSearchCreateBody,
        @Header("Authorization") bearer: String
    ): SavedSearchActionResponse

    /** حذف یک مورد. DELETE saved-searches/{id} */
    @DELETE("wp-json/welrenia/v1/saved-searches/{id}")
    suspend fun deleteSavedSearch(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String
    ): SavedSearchActionResponse

    /** اجرای فوری یک saved-search. POST saved-searches/{id}/run */
    @POST("wp-json/welrenia/v1/saved-searches/{id}/run")
    suspend fun runSavedSearchNow(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String
    ): SavedSearchActionResponse

    /** تغییر دوره اعلام. POST saved-searches/{id}/frequency */
    @FormUrlEncoded
    @POST("wp-json/welrenia/v1/saved-searches/{id}/frequency")
    suspend fun setSavedSearchFrequency(
        @Path("id") id: Int,
        @Field("frequency") frequency: String,
        @Header("Authorization") bearer: String
    ): SavedSearchFrequencyResponse

    /** تغییر فعال/غیرفعال. POST saved-searches/{id}/toggle */
    @POST("wp-json/welrenia/v1/saved-searches/{id}/toggle")
    suspend fun toggleSavedSearch(
        @Path("id") id: Int,
        @Header("Authorization") bearer: String
    ): SavedSearchToggleResponse

    // === My Properties ===

    @GET("wp-json/welrenia/v1/my-properties/{id}/stats")
    suspend fun getPropertyStats(
        @Path("id") postId: Int,
        @Header("Authorization") bearer: String
    ): Response<PropertyStatsResponse>

    // === Submit Property (Multipart) ===

    @Multipart
    @POST("wp-json/welrenia/v1/properties")
    suspend fun submitProperty(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part images: List<@JvmSuppressWildcards MultipartBody.Part>,
        @Part video: @JvmSuppressWildcards MultipartBody.Part?,
        @Part croquis: @JvmSuppressWildcards MultipartBody.Part?,
        @Part contract: @JvmSuppressWildcards MultipartBody.Part?,
        @Header("Authorization") bearer: String
    ): Response<SubmitPropertyResponse>

    @Multipart
    @POST("wp-json/welrenia/v1/properties/{id}")
    suspend fun updateProperty(
        @Path("id") postId: Int,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part images: List<@JvmSuppressWildcards MultipartBody.Part>,
        @Part video: @JvmSuppressWildcards MultipartBody.Part?,
        @Part croquis: @JvmSuppressWildcards MultipartBody.Part?,
        @Part contract: @JvmSuppressWildcards MultipartBody.Part?,
        @Header("Authorization") bearer: String
    ): Response<SubmitPropertyResponse>

    // === Area Analysis ===
    @GET("wp-json/welrenia/v1/area-analysis")
    suspend fun getAreaAnalysis(
        @Query("city_id") cityId: Int? = null,
        @Query("province_id") provinceId: Int? = null,
        @Query("kind") kind: String? = null,
        @Query("deal") deal: String? = null
    ): AreaAnalysisResponse

    /**
     * budget is required and serialized with toString, so large values switch to exponent form:
     * 5_000_000_000.0 is sent as budget=5.0E9. The other parameters are nullable and are left out
     * of the URL when null.
     */
    @GET("wp-json/welrenia/v1/area-suggest")
    suspend fun getAreaSuggest(
        @Query("budget") budget: Double,
        @Query("area") area: Double? = null,
        @Query("kind") kind: String? = null,
        @Query("deal") deal: String? = null,
        @Query("province_id") provinceId: Int? = null
    ): AreaSuggestResponse

    // دریافت HTML خام یک صفحه با URL کامل
    @GET
    suspend fun getPageHtml(@Url url: String): Response<ResponseBody>
}
