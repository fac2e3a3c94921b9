package com.welrenia.sahandafzar.ui.aerial

/** تبدیل یک [AerialDate] به رشتهٔ استاندارد سرور. */
internal fun AerialDate.toServerKey(): String = when (this) {
    is AerialDate.Current -> "latest"
    is AerialDate.Historical -> date
}
