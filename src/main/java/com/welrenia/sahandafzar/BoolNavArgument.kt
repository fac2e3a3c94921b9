package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

// آرگومان بولی با پیش‌فرض false
val BoolNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.BoolType
    defaultValue = false
}
