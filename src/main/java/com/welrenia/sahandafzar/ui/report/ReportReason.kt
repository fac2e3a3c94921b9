/*
 * Lists the fixed report reasons. submit sends the key to the repository, and label holds the
 * Persian text for each reason.
 */
package com.welrenia.sahandafzar.ui.report

enum class ReportReason(val key: String, val label: String) {
    FAKE("fake", "آگهی جعلی یا کلاهبرداری"),
    DUPLICATE("duplicate", "آگهی تکراری"),
    SOLD("sold", "ملک فروخته/اجاره داده شده"),
    WRONG_INFO("wrong_info", "اطلاعات یا قیمت نادرست"),
    INAPPROPRIATE("inappropriate", "محتوا یا تصاویر نامناسب"),
    OTHER("other", "سایر موارد"),
}
