/*
 * Composable building blocks that show the user where they stand with a quota-limited tool.
 * QuotaBanner turns a ToolAccessState into a single icon-and-text line through InfoBanner,
 * ActionButtonContent fills an action button's row, and PaywallDialog is the choice shown once the
 * plan limit is reached. Nothing here keeps state: callers pass in every value and handle every
 * outcome through the callbacks.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.brandGold

/* ── باننر سهمیه/محدودیت بر اساسِ وضعیتِ دسترسی به ابزار. ── */
@Composable internal fun QuotaBanner(state: ToolAccessState, itemLabel: String) {
    when (state) {
        is ToolAccessState.Allowed -> {
            val q = state.quota
            // A banner appears only when there is a quota and it is not free for all. For example,
            // used 3 and limit 10 gives "3 of 10" in Persian digits. A null quota shows nothing.
            if (q != null && !q.freeForAll) {
                InfoBanner(
                    Icons.Filled.CheckCircle,
                    "سهمیه‌ی پلنِ شما: ${q.used.toPersianDigits()} از ${q.limit.toPersianDigits()} $itemLabel استفاده شده",
                    MaterialTheme.colorScheme.onSurface,
                )
            }
        }
        is ToolAccessState.QuotaExceeded ->
            InfoBanner(
                Icons.Filled.Lock,
                "سهمیه‌ی پلنِ شما برایِ ثبتِ $itemLabel جدید پر شده — با ذخیره/اشتراک‌گذاری، گزینه‌ی پرداخت نشان داده می‌شود.",
                brandGold,
            )
        is ToolAccessState.NotLoggedIn ->
            InfoBanner(
                Icons.Filled.Lock,
                "برایِ ذخیره/اشتراک‌گذاریِ $itemLabel، ابتدا وارد حسابِ کاربری شوید.",
                MaterialTheme.colorScheme.onSurfaceVariant,
            )
        is ToolAccessState.Error ->
            InfoBanner(Icons.Filled.Lock, state.message, MaterialTheme.colorScheme.error)
        is ToolAccessState.Loading -> { /* چیزی نمایش داده نمی‌شود */ }
        else -> {}
    }
}

/**
 * Draws a single row with the icon and text in one colour, so each access state's colour marks
 * both of them.
 */
@Composable private fun InfoBanner(icon: ImageVector, text: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The content description is null, so screen readers rely on the text beside the icon.
        Icon(icon, null, tint = color, modifier = Modifier.height(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            text,
            color = color,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** محتوای دکمهٔ عمل: در حالِ loading اسپینر، وگرنه آیکن؛ سپس لیبل. */
@Composable internal fun ActionButtonContent(loading: Boolean, icon: ImageVector, label: String) {
    // The spinner and the icon are both 18dp high, so the button keeps its height when loading
    // switches.
    if (loading) CircularProgressIndicator(modifier = Modifier.height(18.dp).width(18.dp), strokeWidth = 2.dp)
    else Icon(icon, null, modifier = Modifier.height(18.dp))
    // Both statements share a line and are emitted into the caller's layout scope, so the button's
    // own Row places them after the spinner or icon.
    Spacer(Modifier.width(6.dp)); Text(label)
}

/* ── دیالوگ پرداخت هنگامِ پر شدنِ سقفِ پلن: دکمهٔ «پرداخت با توکن» فقط وقتی
   نشان داده می‌شود که خرید با توکن فعال باشد و کاربر بتواند با توکن بپردازد؛
   وگرنه دکمهٔ کیف پولِ توکن دیده می‌شود. ── */
@Composable internal fun PaywallDialog(
    itemLabel: String,
    tokenPurchaseEnabled: Boolean,
    tokenCost: Double,
    tokenBalance: Double,
    canPayWithTokens: Boolean,
    quotaLimit: Int,
    onDismiss: () -> Unit,
    onPayWithTokens: () -> Unit,
    onOpenWallet: () -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Filled.Lock, null) },
        title = { Text("سقفِ پلن پر شده است") },
        text = {
            Column {
                Text("سقفِ پلنِ فعلیِ شما برایِ ثبتِ $itemLabel (${quotaLimit.toPersianDigits()} مورد) پر شده است.")
                // The same condition also picks the confirm button, so this text always matches
                // the button shown. canPayWithTokens comes from the caller and is not computed
                // here from the balance and the cost.
                if (tokenPurchaseEnabled && canPayWithTokens) {
                    Spacer(Modifier.height(8.dp))
                    // toInt() truncates toward zero, so a cost of 2.7 is shown as 2 tokens.
                    Text(
                        "می‌توانید با ${tokenCost.toInt().toPersianDigits()} توکن این ${itemLabel} را ثبت کنید (موجودیِ فعلیِ شما: ${
                            tokenBalance.toInt().toPersianDigits()
                        } توکن).",
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else if (tokenPurchaseEnabled) {
                    // Token purchase is enabled but the user can't pay, so an insufficient-balance
                    // message is shown. When purchase is disabled there is no extra text, and the
                    // confirm button still opens the wallet.
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "موجودیِ توکنِ شما کافی نیست (هزینه: ${tokenCost.toInt().toPersianDigits()} توکن). می‌توانید از کیف‌پول توکن بخرید یا پلنِ بالاتری تهیه کنید.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            if (tokenPurchaseEnabled && canPayWithTokens)
                Button(onClick = onPayWithTokens) { Text("پرداخت با توکن") }
            else
                Button(onClick = onOpenWallet) { Text("کیف پولِ توکن") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("انصراف") }
        },
    )
}
