/*
 * Holds one immutable snapshot of a property-submission form; every field has a default, so an
 * empty form needs no arguments and a change can be made with copy. Numeric inputs such as price,
 * area, floor and yearBuilt are kept as the raw strings typed, so nothing is parsed or rejected
 * here.
 */
package com.welrenia.sahandafzar.ui.submit

import android.net.Uri

/**
 * As a data class, equality compares every field, and the lists and amenity set compare by
 * content. The ids, coordinates and single Uris start null; featuredDuration and bumpDuration
 * start at 0.
 */
data class SubmitPropertyFormState(
    val title: String = "",
    val dealType: DealType = DealType.SELL,
    val propertyKind: PropertyKind = PropertyKind.APARTMENT,
    val price: String = "",
    val provinceId: Int? = null,
    val cityId: Int? = null,
    val cityText: String = "",
    val neighborhood: String = "",
    val address: String = "",
    val contactPhone: String = "",
    val deedStatus: DeedStatus = DeedStatus.NONE,
    val area: String = "",
    val buildingArea: String = "",
    val rooms: RoomsOption = RoomsOption.R1,
    val floor: String = "",
    val totalFloors: String = "",
    val yearBuilt: String = "",
    val bathrooms: BathroomsOption = BathroomsOption.B1,
    val parkingCount: String = "",
    val facing: Facing = Facing.NONE,
    val conditionStatus: ConditionStatus = ConditionStatus.NONE,
    val flooring: Flooring = Flooring.NONE,
    val heatingCooling: HeatingCooling = HeatingCooling.NONE,
    val landHasBuilding: Boolean = false,
    val frontageCount: String = "",
    val locationType: LocationType = LocationType.STREET,
    val ceilingHeight: String = "",
    val warehouseType: WarehouseTypeOption = WarehouseTypeOption.WAREHOUSE,
    val content: String = "",
    val amenities: Set<Amenity> = emptySet(),
    val latitude: Double? = null,
    val longitude: Double? = null,
    val visitSchedule: List<VisitScheduleDayState> = defaultVisitSchedule(),
    val images: List<Uri> = emptyList(),
    val videoUri: Uri? = null,
    val croquisUri: Uri? = null,
    val contractUri: Uri? = null,
    val featuredDuration: Int = 0,
    val bumpDuration: Int = 0,
    val addonPayMethod: String = "ars"
)
