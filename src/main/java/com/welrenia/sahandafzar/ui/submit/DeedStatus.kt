/*
 * Ownership deed types, mapping each API string to the Persian label shown to the user.
 */
package com.welrenia.sahandafzar.ui.submit

enum class DeedStatus(val apiValue: String, val label: String) {
    /**
     * The placeholder prompt is declared first, so values() lists it ahead of the real choices.
     */
    NONE("", "-- انتخاب کنید --"),
    SINGLE_PAGE("single_page", "تک‌برگ"),
    TASSELLED("tasselled", "منگوله‌دار"),
    AGREEMENT("agreement", "قولنامه‌ای"),
    ENDOWMENT("endowment", "وقفی"),
    CONVERTING("converting", "در حال تبدیل"),
    OTHER("other", "غیره")
}
