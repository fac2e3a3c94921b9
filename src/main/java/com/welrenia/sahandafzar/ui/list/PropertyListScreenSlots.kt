/*
 * Wraps each body from PropertyListScreenSlotBodies with composableLambdaInstance, which comes
 * from the Compose runtime's internal package. Each result is exposed as a plain function type, so
 * call sites can pass a stored lambda instead of creating a new one.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The casts are unchecked, so each declared function type has to match the parameters its INSTANCE
 * block really takes.
 */
@Suppress("UNCHECKED_CAST")
internal object PropertyListScreenSlots {
    /**
     * Kept in an object so recompositions reuse one lambda instance. The false flag leaves it
     * untracked, which suits only lambdas that capture nothing, and the integer key keeps each one
     * distinct.
     */
    internal val loadingSpinner: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -2019592373,
            false,
            LoadingSpinnerBody.INSTANCE,
        ) as (Composer, Int) -> Unit

    /**
     * The receiver comes first and the Composer and Int flags follow, matching OfflineBannerBody's
     * LazyItemScope.() -> Unit. loadingSpinner has no receiver, so its parameters start at the
     * Composer.
     */
    internal val offlineBanner: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1090486224,
            false,
            OfflineBannerBody.INSTANCE,
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * This item lambda also takes an Int index, placed between the scope and the Composer.
     */
    internal val cardSkeleton: (LazyItemScope, Int, Composer, Int) -> Unit =
        composableLambdaInstance(
            -143678881,
            false,
            CardSkeletonBody.INSTANCE,
        ) as (LazyItemScope, Int, Composer, Int) -> Unit

    /**
     * Has the same shape as offlineBanner, because EmptyStateBody also takes only a LazyItemScope
     * receiver.
     */
    internal val emptyState: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1287979230,
            false,
            EmptyStateBody.INSTANCE,
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Likewise matches LoadingMoreBody, which takes a LazyItemScope receiver and nothing else.
     */
    internal val loadingMoreIndicator: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -784897926,
            false,
            LoadingMoreBody.INSTANCE,
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Its receiver is RowScope rather than LazyItemScope, to follow RetryLabelBody.
     */
    internal val retryLabel: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1445895352,
            false,
            RetryLabelBody.INSTANCE,
        ) as (RowScope, Composer, Int) -> Unit
}
