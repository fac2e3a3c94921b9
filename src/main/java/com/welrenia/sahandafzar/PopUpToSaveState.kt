package com.welrenia.sahandafzar

import androidx.navigation.PopUpToBuilder

// ── Navigation helper ──────────────────────────────────────────
private fun PopUpToBuilder.saveState() { this.saveState = true }
