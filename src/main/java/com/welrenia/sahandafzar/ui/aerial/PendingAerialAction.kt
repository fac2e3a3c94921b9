package com.welrenia.sahandafzar.ui.aerial

/** What the user wants to do with the current aerial image. */
enum class PendingAerialAction { SAVE, SHARE, USE_AS_CROQUIS }
