/*
 * Draws a full-width header in one column, from top to bottom: a row holding the title between a
 * fixed spacer and either a round back button or an equal-sized spacer, then a box for the
 * caller's items slot, then a thin divider. The back button appears only when onNavigateBack is
 * non-null, and tapping it simply invokes that lambda. The column sits on the theme background and
 * is pushed below the status bar by statusBarsPadding, so callers can place it at the top of a
 * screen without adding their own inset.
 */
package com.welrenia.sahandafzar.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

// نوار بالای صفحه‌ها: عنوان، دکمه‌ی بازگشت اختیاری و اسلات items زیر آن.
@Composable
fun Melk365TopBar(
    title: String = "ملک۳۶۵",
    onNavigateBack: (() -> Unit)? = null,
    items: @Composable () -> Unit = {}
) {
    // Modifier order matters here: background comes before statusBarsPadding, so the color also
    // fills the area behind the status bar while the content starts below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
    ) {
        // ═══ ردیف ۱: عنوان + آیکون بازگشت ═══
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // فضای خالی سمت راست برای تعادل (RTL)
            Spacer(modifier = Modifier.size(24.dp))

            // عنوان وسط
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.primary
                )
            }

            // آیکون فلش بازگشت فقط وقتی داخل زیرصفحه هستیم
            if (onNavigateBack != null) {
                // clip(CircleShape) comes before background so the translucent fill is drawn as a
                // circle, and the final size makes the whole button 38dp.
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f))
                        .size(38.dp)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "بازگشت",
                        modifier = Modifier.size(22.dp)
                    )
                }
            } else {
                // This spacer is the same 38dp as the back button, so with SpaceBetween the title
                // keeps its position whether or not the button is shown.
                Spacer(modifier = Modifier.size(38.dp))
            }
        }

        // ═══ ردیف ۲: محتوای items ═══
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The box is always laid out, so even with the default empty items it still adds 12dp
            // above and below. CenterEnd follows layout direction, which puts the content at the
            // left edge in RTL.
            items()
        }

        // خط جداکننده نازک زیر نوار بالا برای تفکیک از محتوای زیرش
        HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f))
    }
}
