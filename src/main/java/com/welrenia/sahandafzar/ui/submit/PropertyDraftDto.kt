/*
 * Holds every field of a property listing draft as one immutable data class whose defaults
 * describe an empty form that starts at step 1. Choice fields store the apiValue strings of their
 * enums rather than the enum constants, and typed numbers such as price, area and floor stay raw
 * strings. Because it is a data class, a change means building a new instance with copy(), and
 * equality compares all fields.
 */
package com.welrenia.sahandafzar.ui.submit

/**
 * Province, city and coordinates default to null until set, and media are URI strings. The visit
 * schedule is kept as three separate lists, and nothing here ties their lengths together.
 */
data class PropertyDraftDto(
    val currentStep: Int = 1,
    val title: String = "",
    val dealType: String = DealType.SELL.apiValue,
    val propertyKind: String = PropertyKind.APARTMENT.apiValue,
    val price: String = "",
    val provinceId: Int? = null,
    val cityId: Int? = null,
    val cityText: String = "",
    val neighborhood: String = "",
    val address: String = "",
    val contactPhone: String = "",
    val deedStatus: String = DeedStatus.NONE.apiValue,
    val area: String = "",
    val buildingArea: String = "",
    val rooms: String = RoomsOption.R1.apiValue,
    val floor: String = "",
    val totalFloors: String = "",
    val yearBuilt: String = "",
    val bathrooms: String = BathroomsOption.B1.apiValue,
    val parkingCount: String = "",
    val facing: String = Facing.NONE.apiValue,
    val conditionStatus: String = ConditionStatus.NONE.apiValue,
    val flooring: String = Flooring.NONE.apiValue,
    val heatingCooling: String = HeatingCooling.NONE.apiValue,
    val landHasBuilding: Boolean = false,
    val frontageCount: String = "",
    val locationType: String = LocationType.STREET.apiValue,
    val ceilingHeight: String = "",
    val warehouseType: String = WarehouseTypeOption.WAREHOUSE.apiValue,
    val content: String = "",
    val amenities: List<String> = emptyList(),
    val latitude: Double? = null,
    val longitude: Double? = null,
    val visitScheduleDays: List<String> = emptyList(),
    val visitScheduleStarts: List<String> = emptyList(),
    val visitScheduleEnds: List<String> = emptyList(),
    val images: List<String> = emptyList(),
    val videoUri: String? = null,
    val croquisUri: String? = null,
    val contractUri: String? = null,
    val featuredDuration: Int = 0,
    val bumpDuration: Int = 0,
    val addonPayMethod: String = "ars",
)
