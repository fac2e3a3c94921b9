/*
 * Holds a display label and, as value, the given slug unchanged.
 */
package com.welrenia.sahandafzar.ui.area

/** One chip of the kind or deal filter: [value] is what the area-analysis request sends. */
class AreaAnalysisFilterOption(slug: String, val label: String) {
    val value = slug
}
