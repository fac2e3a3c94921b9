/*
 * Holds each list slot's composable body as a lambda stored in an object. Each object is
 * initialised once and its lambda captures nothing.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

// The bodies of the list's shared lambdas (PropertyListScreenSlots), one object
// each; every INSTANCE takes the parameters its slot declares, the Composer and flags last.

internal object LoadingSpinnerBody {
    val INSTANCE: @Composable () -> Unit = { CircularProgressIndicator() }
}

internal object OfflineBannerBody {
    val INSTANCE: @Composable LazyItemScope.() -> Unit = { PropertyListOfflineBanner() }
}

internal object CardSkeletonBody {
    /**
     * The Int is the item index and is ignored, so every skeleton looks the same.
     */
    val INSTANCE: @Composable LazyItemScope.(Int) -> Unit = { PropertyCardSkeleton() }
}

internal object EmptyStateBody {
    val INSTANCE: @Composable LazyItemScope.() -> Unit = { PropertyListEmpty() }
}

internal object LoadingMoreBody {
    val INSTANCE: @Composable LazyItemScope.() -> Unit = { PropertyListLoadingMoreIndicator() }
}

internal object RetryLabelBody {
    /**
     * Its RowScope receiver lets it be passed as the content of a Row-shaped slot such as a
     * Button.
     */
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("تلاش مجدد") }
}
