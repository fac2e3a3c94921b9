/*
 * Holds an editable sketch state as plain values: nullable point, building and neighbor lists,
 * zone, step index, camera position and zoom, property text fields, provider, snap flag and
 * registration values, each with a default.
 */
package com.welrenia.sahandafzar.ui.sketch

data class SketchDraft(
    val points: List<SketchDraftPoint>? = null,
    val buildings: List<SketchDraftBuilding>? = null,
    val neighbors: List<SketchDraftNeighbor>? = null,
    val zone: Int = 39,
    val zoneLocked: Boolean = false,
    val stepIndex: Int = 0,
    val camLat: Double = 35.6892,
    val camLon: Double = 51.3890,
    val camZoom: Double = 16.0,
    val owner: String = "",
    val propertyCode: String = "",
    val address: String = "",
    val mapNumber: String = "",
    val nationalCode: String = "",
    val contactPhone: String = "",
    val provider: String = "ESRI",
    val snapEnabled: Boolean = true,
    val registeredCode: String? = null,
    val registeredFingerprint: String? = null,
) {
    /**
     * True if any list is non-null and non-empty or any of five text fields is non-blank;
     * contactPhone, the camera and the settings are not checked.
     */
    val hasContent: Boolean
        get() = !points.isNullOrEmpty() || !buildings.isNullOrEmpty() ||
            !neighbors.isNullOrEmpty() ||
            owner.isNotBlank() || propertyCode.isNotBlank() || address.isNotBlank() ||
            mapNumber.isNotBlank() || nationalCode.isNotBlank()
}
