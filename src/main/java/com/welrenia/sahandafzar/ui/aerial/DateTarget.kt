package com.welrenia.sahandafzar.ui.aerial

/** Which of the two dates is being picked. */
enum class DateTarget { PRIMARY, SECONDARY }
