package com.welrenia.sahandafzar.ui.sketch

/** An action waiting to be carried out on the sketch (SAVE/SHARE/USE_AS_CROQUIS). */
internal enum class PendingSketchAction { SAVE, SHARE, USE_AS_CROQUIS }
