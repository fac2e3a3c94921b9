package com.welrenia.sahandafzar.data.settings

/** وضعیت درخواست امتیازدهی. */
data class RateUsState(
    val status: RateUsStatus = RateUsStatus.NOT_ASKED,
    val appOpenCount: Int = 0,
    val firstLaunchAt: Long = 0L,
    val promptCount: Int = 0,
    val lastPromptedAt: Long = 0L,
)
