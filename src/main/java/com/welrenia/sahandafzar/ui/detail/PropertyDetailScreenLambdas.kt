/*
 * Holds the detail screen's fixed visual pieces as top-level composable lambdas, so each is
 * created once and the same instance is passed on every use. The receiver types limit where each
 * one can run: LazyItemScope for the loading placeholder inside a lazy list item, RowScope for
 * labels placed in row-based content slots, and no receiver for the standalone icons.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.PropertyDetailSkeleton
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

// Static composable lambdas shared by the property detail screen
internal val LoadingContent: @Composable (LazyItemScope.() -> Unit) = {
    PropertyDetailSkeleton()
}

/**
 * The RowScope receiver lets this be passed to any slot that expects row content.
 */
internal val RetryLabel: @Composable (RowScope.() -> Unit) = {
    Text("تلاش مجدد")
}

/**
 * The back, home and share icons all use 20 dp and a white tint, so a change to one should match
 * the others.
 */
internal val BackIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "بازگشت",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

internal val HomeIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Home,
        contentDescription = "بازگشت به صفحه اصلی",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

internal val ShareIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Share,
        contentDescription = "اشتراک‌گذاری آگهی",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

/**
 * The text comes before the icon, with 8 dp end padding between them. The icon has no description
 * because the text already labels it.
 */
internal val ShowOnMapLabel: @Composable (RowScope.() -> Unit) = {
    Text("مشاهده روی نقشه", modifier = Modifier.padding(end = 8.dp))
    Icon(Icons.Filled.Map, contentDescription = null)
}

/**
 * Here the icon leads and the text follows with 6 dp start padding. Both use textSecondary so the
 * label looks muted.
 */
internal val ReportViolationLabel: @Composable (RowScope.() -> Unit) = {
    Icon(
        Icons.Filled.Flag,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = textSecondary
    )
    Text(
        "گزارش تخلف آگهی",
        modifier = Modifier.padding(start = 6.dp),
        color = textSecondary,
        style = MaterialTheme.typography.bodyMedium
    )
}
