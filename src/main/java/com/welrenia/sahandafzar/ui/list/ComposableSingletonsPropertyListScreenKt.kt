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
internal object ComposableSingletonsPropertyListScreenKt {
    /**
     * Kept in an object so recompositions reuse one lambda instance. The false flag leaves it
     * untracked, which suits only lambdas that capture nothing, and the integer key keeps each one
     * distinct.
     */
    internal val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -2019592373,
            false,
            `ComposableSingletons$PropertyListScreenKt$1`.INSTANCE,
        ) as (Composer, Int) -> Unit

    internal val lambda_2: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1090486224,
            false,
            `ComposableSingletons$PropertyListScreenKt$2`.INSTANCE,
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * This item lambda also takes an Int index, placed between the scope and the Composer.
     */
    internal val lambda_3: (LazyItemScope, Int, Composer, Int) -> Unit =
        composableLambdaInstance(
            -143678881,
            false,
            `ComposableSingletons$PropertyListScreenKt$3`.INSTANCE,
        ) as (LazyItemScope, Int, Composer, Int) -> Unit

    internal val lambda_4: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1287979230,
            false,
            `ComposableSingletons$PropertyListScreenKt$4`.INSTANCE,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_5: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -784897926,
            false,
            `ComposableSingletons$PropertyListScreenKt$5`.INSTANCE,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_6: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1445895352,
            false,
            `ComposableSingletons$PropertyListScreenKt$6`.INSTANCE,
        ) as (RowScope, Composer, Int) -> Unit
}
