/*
 * Building condition choices, each mapping an API string to a Persian display label.
 */
package com.welrenia.sahandafzar.ui.submit

enum class ConditionStatus(val apiValue: String, val label: String) {
    /**
     * NONE is a prompt placeholder rather than a real condition, and its apiValue is empty.
     */
    NONE("", "-- انتخاب کنید --"),
    NEW("new", "نوساز"),
    RENOVATED("renovated", "بازسازی‌شده"),
    NEEDS_RENOVATION("needs_renovation", "نیاز به بازسازی"),
    UNDER_CONSTRUCTION("under_construction", "در حال ساخت"),
    OLD("old", "قدیمی"),
    OTHER("other", "غیره")
}
