/*
 * Declares six sketch steps, each with a full title and a shorter title, and their ordinals follow
 * the order in which they are declared.
 */
package com.welrenia.sahandafzar.ui.sketch

enum class SketchStep(val title: String, val shortTitle: String) {
    LOCATE("محل ملک را پیدا کنید", "محل"),
    DRAW("گوشه‌های ملک را ثبت کنید", "گوشه‌ها"),
    REVIEW("بررسی و اصلاح", "بررسی"),
    BUILDING("افزودنِ بنا (اختیاری)", "بنا"),
    NEIGHBORS("راه و ملکِ همجوار (اختیاری)", "همجوار"),
    FINISH("ذخیره و اشتراک‌گذاری", "ذخیره")
}
