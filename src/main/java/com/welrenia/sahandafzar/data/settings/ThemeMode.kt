/*
 * Theme choice, persisted by name through SettingsManager.
 */
package com.welrenia.sahandafzar.data.settings

enum class ThemeMode { LIGHT, DARK, SYSTEM }
