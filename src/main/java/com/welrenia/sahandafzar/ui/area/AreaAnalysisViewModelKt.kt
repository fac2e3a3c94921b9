@file:JvmName("AreaAnalysisViewModelKt")

package com.welrenia.sahandafzar.ui.area

/** Available property kind filter options. */
val AREA_ANALYSIS_KIND_OPTIONS: List<AreaAnalysisFilterOption> = listOf(
    AreaAnalysisFilterOption(slug = "", label = "همه\u200cی انواع ملک"),
    AreaAnalysisFilterOption(slug = "apartment", label = "آپارتمان"),
    AreaAnalysisFilterOption(slug = "villa", label = "ویلا / خانه"),
    AreaAnalysisFilterOption(slug = "land", label = "زمین / کلنگی"),
    AreaAnalysisFilterOption(slug = "store", label = "مغازه / تجاری"),
    AreaAnalysisFilterOption(slug = "office", label = "اداری"),
    AreaAnalysisFilterOption(slug = "warehouse", label = "انبار / صنعتی"),
)

/** Deal types the area analysis covers. */
val AREA_ANALYSIS_DEAL_OPTIONS: List<AreaAnalysisFilterOption> = listOf(
    AreaAnalysisFilterOption(slug = "", label = "خرید و اجاره"),
    AreaAnalysisFilterOption(slug = "sale", label = "فقط خرید"),
    AreaAnalysisFilterOption(slug = "rent", label = "فقط اجاره"),
)
