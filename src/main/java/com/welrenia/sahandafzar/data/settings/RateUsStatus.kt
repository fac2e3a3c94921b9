/*
 * Persisted outcome of asking the user for a rating.
 */
package com.welrenia.sahandafzar.data.settings

enum class RateUsStatus { NOT_ASKED, RATED, DECLINED }
