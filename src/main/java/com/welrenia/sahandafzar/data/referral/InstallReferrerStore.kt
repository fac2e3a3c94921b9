package com.welrenia.sahandafzar.data.referral

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Declared once at top level, because DataStore allows only one instance per file in a process.
 */
private val Context.installReferrerDataStore: DataStore<Preferences> by preferencesDataStore(name = "welrenia_install_referrer")
