/*
 * Holds one page of property posts, its paging position, and whether it came from cache.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.PropertyPost

data class PropertyPage(
    val items: List<PropertyPost>,
    val currentPage: Int,
    val totalPages: Int,
    val isFromCache: Boolean = false,
) {
    /**
     * Page 2 of 5 gives true; page 5 of 5 gives false.
     */
    val hasMore: Boolean get() = currentPage < totalPages
}
