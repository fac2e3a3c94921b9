/*
 * Snapshot of a signed-in user that SessionManager builds from stored preferences.
 */
package com.welrenia.sahandafzar.data.session

data class UserSession(
    val token: String,
    val displayName: String,
    val phone: String,
    val avatarUrl: String? = null,
)
