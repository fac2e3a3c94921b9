package com.welrenia.sahandafzar.ui.sketch

/** What a user can report about the map. */
enum class MapReportType(val key: String, val label: String) {
    /**
     * key is the identifier; label holds the Persian display text.
     */
    NEW_BUILDING("new_building", "ساختمان/دیوارِ جدید که روی نقشه نیست"),
    NEW_ROAD("new_road", "جاده یا کوچه‌ی جدید / تغییرِ مسیر"),
    OLD_IMAGERY("old_imagery", "تصویرِ این منطقه قدیمی است"),
    WRONG_DATA("wrong_data", "ساختمان/نامِ اشتباه روی نقشه"),
    OTHER("other", "سایر"),
}
