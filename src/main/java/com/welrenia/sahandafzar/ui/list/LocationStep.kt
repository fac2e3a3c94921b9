/*
 * Declares three location levels in order: province, then city, then district.
 */
package com.welrenia.sahandafzar.ui.list

internal enum class LocationStep {
    PROVINCE, CITY, DISTRICT
}
