/*
 * Defines navigation route patterns, where brace-wrapped path segments and query values are
 * argument placeholders, and builder functions that fill those placeholders with concrete values.
 * Each builder must produce a string shaped like its pattern, so changing a pattern's segments or
 * query names means changing the matching builder too. Builders always write out their query
 * arguments, using -1 or an empty string when no value was given.
 */
package com.welrenia.sahandafzar

import android.net.Uri

/**
 * Central place to declare navigation routes.
 */
internal object Routes {
    const val LIST = "list"
    const val MAP = "map"
    const val MESSAGES = "messages"
    const val ACCOUNT = "account"
    const val LOGIN = "login"
    const val DETAIL = "detail/{propertyId}"
    const val SUBMIT_PROPERTY = "submit_property"
    const val MY_PROPERTIES = "my_properties"
    const val EDIT_PROPERTY = "edit_property/{propertyId}"
    const val PROPERTY_STATS = "property_stats/{propertyId}"
    /**
     * The reason query argument is optional: wallet() leaves it off, while walletPlanLimit() sets
     * it to plan_limit.
     */
    const val WALLET = "wallet?reason={reason}"
    const val GIFT_CODE = "gift_code"
    const val REFERRAL = "referral"
    const val TOKEN_TRANSFER = "token_transfer"
    const val TOKEN_WITHDRAW = "token_withdraw"
    const val APP_INFO = "app_info"
    const val ROADMAP = "roadmap"
    /**
     * The coordinates are separate path segments formatted by Double.toString, so
     * locationMap(35.7, 51.4, t) yields "location_map/35.7/51.4/…".
     */
    const val LOCATION_MAP = "location_map/{lat}/{lng}/{title}"
    const val SITE_REVIEWS = "site_reviews"
    const val FAVORITES = "favorites"
    const val SAVED_SEARCH = "saved_search"
    const val AGENT_PROFILE = "agent_profile/{agentId}"
    const val PRIVACY_POLICY = "legal/privacy"
    const val TERMS = "legal/terms"
    const val SUPPORT_TICKETS = "support_tickets"
    const val NEW_TICKET = "support_tickets/new"
    /**
     * Shares its prefix with NEW_TICKET, and ticketDetail fills this slot with a numeric id.
     */
    const val TICKET_DETAIL = "support_tickets/{ticketId}"
    const val PROPERTY_SKETCH = "property_sketch?forListing={forListing}"
    const val AERIAL_PHOTO = "aerial_photo?forListing={forListing}"
    const val AREA_ANALYSIS = "area_analysis?cityId={cityId}&provinceId={provinceId}&kind={kind}"
    /**
     * All ids travel in one comma-separated path segment.
     */
    const val COMPARE = "compare/{ids}"
    const val CHAT = "chat/{propertyId}?buyerId={buyerId}"
    const val SETTINGS = "settings"
    const val EDIT_PROFILE = "edit_profile"
    const val SECURITY = "security"
    const val ABOUT_US = "about_us"
    const val AI_SUGGEST = "ai_suggest"
    const val RENT_CALCULATOR = "rent_calculator"
    const val AREA_SUGGEST = "area_suggest"
    const val AD_NETWORK = "ad_network"

    fun editProperty(id: Int): String = "edit_property/$id"
    fun propertyStats(id: Int): String = "property_stats/$id"
    fun wallet(): String = "wallet"
    /** Open the wallet screen with the "plan_limit" reason. */
    fun walletPlanLimit(): String = "wallet?reason=plan_limit"
    fun agentProfile(agentId: Int): String = "agent_profile/$agentId"
    fun propertySketch(forListing: Boolean = false): String =
        "property_sketch?forListing=$forListing"
    fun aerialPhoto(forListing: Boolean = false): String =
        "aerial_photo?forListing=$forListing"

    /**
     * Open the area-analysis screen for a specific location. Pass any combination
     * of cityId / provinceId / kind; missing ids are sent as -1 and a missing kind as "".
     */
    fun areaAnalysis(cityId: Int? = null, provinceId: Int? = null, kind: String? = null): String =
        "area_analysis?cityId=${cityId ?: -1}&provinceId=${provinceId ?: -1}&kind=${Uri.encode(kind ?: "")}"
    fun detail(id: Int): String = "detail/$id"
    /**
     * For example, listOf(3, 5) gives "compare/3,5", and an empty list gives "compare/".
     */
    fun compare(ids: List<Int>): String = "compare/${ids.joinToString(",")}"
    /**
     * A null buyerId is sent as -1, so chat(12) gives "chat/12?buyerId=-1".
     */
    fun chat(propertyId: Int, buyerId: Int? = null): String =
        "chat/$propertyId?buyerId=${buyerId ?: -1}"
    fun ticketDetail(ticketId: Int): String = "support_tickets/$ticketId"
    /**
     * A blank title is replaced with a fixed default label and then URI-encoded, so the last
     * segment is never empty and a slash in the title cannot split the path.
     */
    fun locationMap(lat: Double, lng: Double, title: String): String =
        "location_map/$lat/$lng/${Uri.encode(title.ifBlank { "موقعیت ملک" })}"
}
