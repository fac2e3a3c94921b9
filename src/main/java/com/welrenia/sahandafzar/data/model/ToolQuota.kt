package com.welrenia.sahandafzar.data.model

/**
 * Keys are camelCase like the sketch and aerial replies that hold it.
 */
data class ToolQuota(
    val used: Int,
    val limit: Int,
    val freeForAll: Boolean,
)
