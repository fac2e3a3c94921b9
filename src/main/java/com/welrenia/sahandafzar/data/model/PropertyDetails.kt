/*
 * Holds one property listing's detail fields as Gson reads them from JSON, each Kotlin property
 * bound to its snake_case key by @SerializedName. Almost every field is nullable, so a key that is
 * missing or null in the payload leaves that field null, and readers must handle null for each
 * one. Numeric-looking values such as price, area, rooms, floor and counts are kept as strings,
 * while coordinates are Double and ids are Int. The nested gallery and visit_schedule arrays
 * become lists of GalleryImage and VisitScheduleDay, and the boolean flags mark featured, urgent,
 * under-market and bumped listings.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class PropertyDetails(
    @SerializedName("price")
    val price: String?,
    @SerializedName("price_formatted")
    val priceFormatted: String?,
    @SerializedName("area")
    val area: String?,
    @SerializedName("building_area")
    val buildingArea: String?,
    @SerializedName("rooms")
    val rooms: String?,
    @SerializedName("floor")
    val floor: String?,
    @SerializedName("total_floors")
    val totalFloors: String?,
    @SerializedName("year_built")
    val yearBuilt: String?,
    @SerializedName("contact_phone")
    val contactPhone: String?,
    @SerializedName("kind")
    val kind: String?,
    @SerializedName("kind_label")
    val kindLabel: String?,
    @SerializedName("location_type")
    val locationType: String?,
    @SerializedName("location_type_label")
    val locationTypeLabel: String?,
    @SerializedName("land_has_building")
    val landHasBuilding: String?,
    @SerializedName("ceiling_height")
    val ceilingHeight: String?,
    @SerializedName("frontage_count")
    val frontageCount: String?,
    @SerializedName("warehouse_type")
    val warehouseType: String?,
    @SerializedName("warehouse_type_label")
    val warehouseTypeLabel: String?,
    @SerializedName("video_id")
    val videoId: String?,
    @SerializedName("video_url")
    val videoUrl: String?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("has_valid_location")
    val hasValidLocation: Boolean?,
    @SerializedName("gallery")
    val gallery: List<GalleryImage>?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("city_id")
    val cityId: Int?,
    @SerializedName("province")
    val province: String?,
    @SerializedName("province_id")
    val provinceId: Int?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("location_terms")
    val locationTerms: List<String>?,
    @SerializedName("is_featured")
    val isFeatured: Boolean?,
    @SerializedName("is_urgent_sale")
    val isUrgentSale: Boolean?,
    @SerializedName("is_under_market_value")
    val isUnderMarketValue: Boolean?,
    @SerializedName("is_bumped")
    val isBumped: Boolean?,
    @SerializedName("neighborhood")
    val neighborhood: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("deed_status")
    val deedStatus: String?,
    @SerializedName("bathrooms")
    val bathrooms: String?,
    @SerializedName("parking_count")
    val parkingCount: String?,
    @SerializedName("facing")
    val facing: String?,
    @SerializedName("condition_status")
    val conditionStatus: String?,
    @SerializedName("flooring")
    val flooring: String?,
    @SerializedName("heating_cooling")
    val heatingCooling: String?,
    @SerializedName("amenities")
    val amenities: List<String>?,
    @SerializedName("visit_schedule")
    val visitSchedule: List<VisitScheduleDay>?,

    @SerializedName("owner_id") val ownerId: Int? = null,
    @SerializedName("owner_name") val ownerName: String? = null,
    @SerializedName("price_flag") val priceFlag: String? = null,
    @SerializedName("price_flag_deviation_pct") val priceFlagDeviationPct: Int? = null,
    @SerializedName("price_flag_avg_ppm") val priceFlagAvgPpm: Double? = null
)
