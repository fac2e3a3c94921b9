package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

// The bodies of the list's shared lambdas (ComposableSingletonsPropertyListScreenKt), one object
// each; every INSTANCE takes the parameters its lambda_N declares, the Composer and flags last.

internal object `ComposableSingletons$PropertyListScreenKt$1` {
    val INSTANCE: @Composable () -> Unit = { CircularProgressIndicator() }
}

internal object `ComposableSingletons$PropertyListScreenKt$2` {
    val INSTANCE: @Composable LazyItemScope.() -> Unit = { PropertyListOfflineBanner() }
}

internal object `ComposableSingletons$PropertyListScreenKt$3` {
    val INSTANCE: @Composable LazyItemScope.(Int) -> Unit = { PropertyCardSkeleton() }
}

internal object `ComposableSingletons$PropertyListScreenKt$4` {
    val INSTANCE: @Composable LazyItemScope.() -> Unit = { PropertyListEmpty() }
}

internal object `ComposableSingletons$PropertyListScreenKt$5` {
    val INSTANCE: @Composable LazyItemScope.() -> Unit = { PropertyListLoadingMoreIndicator() }
}

internal object `ComposableSingletons$PropertyListScreenKt$6` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("تلاش مجدد") }
}
