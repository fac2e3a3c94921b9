/*
 * Holds two feedback dialogs that share the same gold star icon. RateUsPrompt asks whether the
 * user is satisfied and sends each answer to its own callback. RateUsPromptDialog follows up by
 * pointing the user to the support section. They differ in who closes them: RateUsPromptDialog
 * calls onDismiss itself before each button action, while RateUsPrompt leaves hiding the dialog to
 * its callbacks.
 */
package com.welrenia.sahandafzar.ui.common

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.ui.theme.BrandGold

// پنجره‌ی بازخورد: از کاربر می‌خواهد نظرش را از بخش «پشتیبانی» بفرستد.
@Composable
fun RateUsPromptDialog(
    onDismiss:      () -> Unit,
    onSendFeedback: () -> Unit,
    onLaterClick:   () -> Unit
) {
    // Each button calls onDismiss before its own callback, so the dialog closes first. Tapping
    // outside calls only onDismiss, and neither action runs.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onDismiss()
                    onSendFeedback()
                }
            ) {
                Text("ارسال بازخورد")
            }}, dismissButton = {
            TextButton(
                onClick = {
                    onDismiss()
                    onLaterClick()
                }
            ) {
                Text("بعداً")
            }
        }, icon = {
            Icon(Icons.Filled.Star, contentDescription = null, tint = BrandGold)
        }, title = {
            Text("ممنون از بازخوردتان")
        },
        text = {
            Text(
                "نظرتان برای ما مهم است. می\u200cتوانید از بخش «پشتیبانی» دقیقاً بگویید کجای ملک365 نیاز به بهبود دارد.",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    )
}

/**
 * پنجره‌ی پرسش رضایت: «بله»، «نه چندان» یا «بعداً».
 */
@Composable
fun RateUsPrompt(
    onDismiss:        () -> Unit,
    onSatisfied:      () -> Unit,
    onNotSatisfied:   () -> Unit,
    onLaterClick:     () -> Unit
) {
    // The buttons pass their callbacks straight through and none of them calls onDismiss, so the
    // caller must hide this dialog in every handler, including the two in the dismiss slot.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = {
            Icon(Icons.Filled.Star, contentDescription = null, tint = BrandGold)
        },
        title = {
            Text("از ملک365 راضی بودید؟", fontWeight = FontWeight.Bold)
        },
        text = {
            Text(
                "تجربه\u200cی شما از استفاده از اپ ملک365 برای ما ارزشمند است.",
                style = MaterialTheme.typography.bodyMedium
            )
        },
        confirmButton = {
            TextButton(onClick = onSatisfied) {
                Text("بله، عالی بود 🌟", fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = {
            Row {
                // The Row lets two buttons share the single dismiss slot, placed side by side next
                // to the confirm button.
                TextButton(onClick = onNotSatisfied) {
                    Text("نه چندان")
                }
                TextButton(onClick = onLaterClick) {
                    Text("بعداً")
                }
            }
        }
    )
}
