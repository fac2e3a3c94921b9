package com.welrenia.sahandafzar.ui.agent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/** Shared composable lambdas used by the agent profile screen. */
internal object AgentProfileScreenLabels {

    /** Label of the button that opens the review form. */
    val writeReviewLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "ثبت نظر"
        )
    }

    /** Empty-state row shown when the agent has no reviews yet. */
    val noReviewsText: @Composable LazyItemScope.() -> Unit = {
        val bodyMedium = MaterialTheme.typography.bodyMedium
        val secondary = TextSecondary
        Text(
            text = "هنوز نظری برای این مشاور ثبت نشده. اولین نفر باشید!",
            modifier = Modifier.padding(16.dp),
            color = secondary,
            style = bodyMedium
        )
    }

    /** Placeholder label of the review text field. */
    val reviewTextPlaceholder: @Composable () -> Unit = {
        Text(
            text = "متن نظر (حداقل ۱۰ کاراکتر)"
        )
    }
}
