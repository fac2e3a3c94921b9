/*
 * Holds the message from a gift-code redemption and its resulting newArs value.
 */
package com.welrenia.sahandafzar.data.repository

data class GiftCodeRedeemResult(val message: String, val newArs: Double)
