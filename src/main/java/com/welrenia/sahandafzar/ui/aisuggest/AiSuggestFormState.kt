package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.DealType
import com.welrenia.sahandafzar.ui.submit.PropertyKind

/** Input form state for the structured AI suggestion search. */
data class AiSuggestFormState(
    val dealType: DealType? = null,
    val kind: PropertyKind? = null,
    val provinceId: Int? = null,
    val cityId: Int? = null,
    val budgetMin: String = "",
    val budgetMax: String = "",
    val areaTarget: String = "",
    val rooms: AiRoomsOption = AiRoomsOption.ANY,
    val amenities: Set<AiAmenity> = emptySet(),
    val freeText: String = "",
)
