/*
 * Holds the fixed slot contents of the transfer screen as top-level composable lambdas. Their
 * receiver types match the slots they fill: button content, a list-item heading, an icon and
 * text-field labels.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandGold

/**
 * Top-level values are created once, so each slot lambda keeps the same instance across
 * recompositions. The RowScope receiver fits a button's content slot.
 */
internal val retryLabel: @Composable RowScope.() -> Unit = { Text("تلاش مجدد") }

/**
 * LazyItemScope receiver lets this heading sit as a list item. Padding puts more space above than
 * below.
 */
internal val sendToOtherUserHeading: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "ارسال به کاربر دیگر",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 20.dp, bottom = 10.dp),
    )
}

/**
 * Gives screen readers a label for this icon.
 */
internal val copyUidIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.ContentCopy,
        contentDescription = "کپی کد کاربری",
        tint = BrandGold
    )
}

/**
 * Fills the label slot of the recipient uid field in TransferForm.
 */
internal val recipientUidLabel: @Composable () -> Unit = { Text("کد کاربری گیرنده") }

/**
 * Uses the theme's primary colour, which is BrandNavy in the light scheme and BrandGoldLight in
 * the dark one.
 */
internal val changeRecipientLabel: @Composable () -> Unit = {
    Text(
        text = "تغییر",
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.primary,
    )
}

/**
 * Label for TransferForm's note field, which sends null when the note is blank after trimming.
 */
internal val noteLabel: @Composable () -> Unit = { Text("یادداشت (اختیاری)") }
