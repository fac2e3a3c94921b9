/*
 * Holds a successful transfer's message and the server-returned newArs value.
 */
package com.welrenia.sahandafzar.data.repository

data class WalletTransferResult(val message: String, val newArs: Double)
