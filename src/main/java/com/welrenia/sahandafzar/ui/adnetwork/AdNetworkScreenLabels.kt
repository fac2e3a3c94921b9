/*
 * Holds the ad network screen's fixed Compose pieces as ready-made lambda values: two section
 * headers with their empty-state messages, two text-field labels, the copy and share icons, and a
 * label with a row receiver. Each value's receiver type decides where it can be passed. The
 * LazyItemScope ones fit lazy-list item content, the RowScope one fits a row-scoped content slot,
 * and the receiverless ones fit label or icon parameters. All of them hold only fixed Persian
 * strings, so they read no state and take no arguments.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

/**
 * Each lambda here captures nothing, so it is built once when the object loads and the same
 * instance is reused on every recomposition.
 */
@Suppress("LocalVariableName")
internal object AdNetworkScreenLabels {
    /**
     * JvmField exposes the value as a plain static field with no getter.
     */
    @JvmField
    val zonesHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
        // Uses bold titleMedium, the same style as the click-log header below, so the two section
        // titles match and only their top padding differs.
        Text(
            text = "زون‌های تبلیغاتی شما",
            modifier = Modifier.padding(top = 8.dp, bottom = 10.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }

    @JvmField
    val emptyZonesText: @Composable (LazyItemScope.() -> Unit) = @Composable {
        // EmptyState takes the emoji first and the full message second, as one literal string.
        EmptyState("📢", "هنوز زون تبلیغاتی نساخته‌اید. یک زون بسازید و لینک آن را در سایت یا صفحه‌ی اجتماعی خودتان بگذارید.")
    }

    @JvmField
    val clickLogHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
        // Top padding is 16 here against 8 in the first header, leaving a wider gap before this
        // section.
        Text(
            text = "لاگ کلیک‌های اخیر",
            modifier = Modifier.padding(top = 16.dp, bottom = 10.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }

    @JvmField
    val emptyClickLogText: @Composable (LazyItemScope.() -> Unit) = @Composable {
        EmptyState("🖱️", "هنوز هیچ کلیکی روی زون‌های شما ثبت نشده است.")
    }

    @JvmField
    val zoneTitleLabel: @Composable () -> Unit =
        @Composable {
            // No style or weight is passed, unlike the headers above, so the text keeps whatever
            // defaults Text and its enclosing slot give it.
            Text(
                text = "عنوان زون (مثلاً: کانال تلگرام)",
            )
        }

    @JvmField
    val zoneDomainLabel: @Composable () -> Unit =
        @Composable {
            // The label marks the domain field as optional, so an empty value here is an expected
            // input.
            Text(
                text = "دامنه یا آدرس سایت (اختیاری)",
            )
        }

    @JvmField
    val copyLinkIcon: @Composable () -> Unit =
        @Composable {
            // Screen readers announce contentDescription, so a null value would leave this icon
            // unlabelled.
            Icon(
                imageVector = Icons.Filled.ContentCopy,
                contentDescription = "کپی لینک",
            )
        }

    @JvmField
    val shareLinkIcon: @Composable () -> Unit =
        @Composable {
            // Carries its own contentDescription for the same reason as the copy icon, with a
            // different spoken label.
            Icon(
                imageVector = Icons.Filled.Share,
                contentDescription = "اشتراک‌گذاری لینک",
            )
        }

    @JvmField
    val closePreviewLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The RowScope receiver lets this lambda go where row-scoped content is expected; the
            // two field labels above take no receiver and cannot be swapped with it.
            Text(
                text = "بستن پیش‌نمایش",
            )
        }
}
