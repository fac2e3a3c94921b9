/*
 * Converts the property submission form to and from its draft DTO, so a partly filled listing can
 * be saved and restored. toDraftDto flattens enums to their apiValue strings, amenities to a list,
 * URIs to strings and the enabled visit days to three parallel lists. toFormState reverses each
 * step: byApiValue turns strings back into enums with a default per field, and the visit schedule
 * is rebuilt on top of defaultVisitSchedule. The step number exists only in the DTO. Duplicate
 * amenity strings collapse into one on restore.
 */
package com.welrenia.sahandafzar.ui.submit

import android.net.Uri

/**
 * The first entry whose apiValue matches wins, and fallback covers no match, including an empty
 * string.
 */
private fun <T : Enum<T>> byApiValue(
    values: Array<T>,
    apiValue: String,
    apiValueOf: T.() -> String,
    fallback: T,
): T = values.firstOrNull { it.apiValueOf() == apiValue } ?: fallback

/**
 * Only enabled visit days are saved, and the same filter runs in the same order for all three
 * lists so their indexes line up. Enums are stored by their apiValue strings.
 */
fun SubmitPropertyFormState.toDraftDto(currentStep: Int): PropertyDraftDto = PropertyDraftDto(
    currentStep = currentStep,
    title = title,
    dealType = dealType.apiValue,
    propertyKind = propertyKind.apiValue,
    price = price,
    provinceId = provinceId,
    cityId = cityId,
    cityText = cityText,
    neighborhood = neighborhood,
    address = address,
    contactPhone = contactPhone,
    deedStatus = deedStatus.apiValue,
    area = area,
    buildingArea = buildingArea,
    rooms = rooms.apiValue,
    floor = floor,
    totalFloors = totalFloors,
    yearBuilt = yearBuilt,
    bathrooms = bathrooms.apiValue,
    parkingCount = parkingCount,
    facing = facing.apiValue,
    conditionStatus = conditionStatus.apiValue,
    flooring = flooring.apiValue,
    heatingCooling = heatingCooling.apiValue,
    landHasBuilding = landHasBuilding,
    frontageCount = frontageCount,
    locationType = locationType.apiValue,
    ceilingHeight = ceilingHeight,
    warehouseType = warehouseType.apiValue,
    content = content,
    amenities = amenities.map { it.apiValue },
    latitude = latitude,
    longitude = longitude,
    visitScheduleDays = visitSchedule.filter { it.enabled }.map { it.day.apiValue },
    visitScheduleStarts = visitSchedule.filter { it.enabled }.map { it.start },
    visitScheduleEnds = visitSchedule.filter { it.enabled }.map { it.end },
    images = images.map { it.toString() },
    videoUri = videoUri?.toString(),
    croquisUri = croquisUri?.toString(),
    contractUri = contractUri?.toString(),
    featuredDuration = featuredDuration,
    bumpDuration = bumpDuration,
    addonPayMethod = addonPayMethod,
)

/**
 * Restoring never fails on stale values. An unknown enum string falls back to a fixed default, and
 * unknown amenities and unparseable URIs are dropped. currentStep is not part of the form state.
 */
fun PropertyDraftDto.toFormState(): SubmitPropertyFormState = SubmitPropertyFormState(
    title = title,
    dealType = byApiValue(DealType.entries.toTypedArray(), dealType, { apiValue }, DealType.SELL),
    propertyKind = byApiValue(PropertyKind.entries.toTypedArray(), propertyKind, { apiValue }, PropertyKind.APARTMENT),
    price = price,
    provinceId = provinceId,
    cityId = cityId,
    cityText = cityText,
    neighborhood = neighborhood,
    address = address,
    contactPhone = contactPhone,
    deedStatus = byApiValue(DeedStatus.entries.toTypedArray(), deedStatus, { apiValue }, DeedStatus.NONE),
    area = area,
    buildingArea = buildingArea,
    rooms = byApiValue(RoomsOption.entries.toTypedArray(), rooms, { apiValue }, RoomsOption.R1),
    floor = floor,
    totalFloors = totalFloors,
    yearBuilt = yearBuilt,
    bathrooms = byApiValue(BathroomsOption.entries.toTypedArray(), bathrooms, { apiValue }, BathroomsOption.B1),
    parkingCount = parkingCount,
    facing = byApiValue(Facing.entries.toTypedArray(), facing, { apiValue }, Facing.NONE),
    conditionStatus = byApiValue(ConditionStatus.entries.toTypedArray(), conditionStatus, { apiValue }, ConditionStatus.NONE),
    flooring = byApiValue(Flooring.entries.toTypedArray(), flooring, { apiValue }, Flooring.NONE),
    heatingCooling = byApiValue(HeatingCooling.entries.toTypedArray(), heatingCooling, { apiValue }, HeatingCooling.NONE),
    landHasBuilding = landHasBuilding,
    frontageCount = frontageCount,
    locationType = byApiValue(LocationType.entries.toTypedArray(), locationType, { apiValue }, LocationType.STREET),
    ceilingHeight = ceilingHeight,
    warehouseType = byApiValue(WarehouseTypeOption.entries.toTypedArray(), warehouseType, { apiValue }, WarehouseTypeOption.WAREHOUSE),
    content = content,
    amenities = amenities.mapNotNull { value -> Amenity.entries.firstOrNull { it.apiValue == value } }.toSet(),
    latitude = latitude,
    longitude = longitude,
    visitSchedule = defaultVisitSchedule().map { state ->
        val index = visitScheduleDays.indexOf(state.day.apiValue)
        // The three visit lists are parallel: index i of days, starts and ends describes one day.
        // A missing start or end falls back to the default time, and with duplicate days only the
        // first match is used.
        if (index >= 0) {
            // Take days [A, B], starts [s1] and ends []. A comes back enabled with start s1 and
            // the default end, and B comes back enabled with both default times. The loop walks
            // the defaults rather than the draft, so the restored order is the default order, and
            // days unknown to defaultVisitSchedule are ignored.
            state.copy(
                enabled = true,
                start = visitScheduleStarts.getOrNull(index) ?: state.start,
                end = visitScheduleEnds.getOrNull(index) ?: state.end,
            )
        } else {
            // Days absent from the draft keep their default state, so only saved days come back
            // enabled.
            state
        }
    },
    images = images.mapNotNull { raw -> runCatching { Uri.parse(raw) }.getOrNull() },
    videoUri = videoUri?.let { raw -> runCatching { Uri.parse(raw) }.getOrNull() },
    croquisUri = croquisUri?.let { raw -> runCatching { Uri.parse(raw) }.getOrNull() },
    contractUri = contractUri?.let { raw -> runCatching { Uri.parse(raw) }.getOrNull() },
    featuredDuration = featuredDuration,
    bumpDuration = bumpDuration,
    addonPayMethod = addonPayMethod,
)
