/*
 * Holds the fixed Compose pieces of the AI suggestion screen as top-level lambda values, ready to
 * pass into composable slots such as list items, text-field labels, placeholders and button
 * content. Each receiver type matches its slot: LazyItemScope for lazy-list items, RowScope for
 * button content, and no receiver for field labels and icons. @JvmField exposes each value as a
 * plain static field, and none of them holds state.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/**
 * Title card for the suggestion form, emitted as a lazy-list item; fillMaxWidth makes the card
 * span the whole list row.
 */
@JvmField
val formTitleCard: @Composable LazyItemScope.() -> Unit = { Card(Modifier.fillMaxWidth()) { Text("فرم پیشنهاد", style = MaterialTheme.typography.titleMedium) } }

// Empty-result message shown when no listing matches the filters
@JvmField
val noMatchesText: @Composable LazyItemScope.() -> Unit = { Text("😕 در حال حاضر آگهی\u200Cای مطابق این معیارها پیدا نشد. لطفاً فیلترها را کمی بازتر کنید.", modifier = Modifier.padding(top = 24.dp), color = TextSecondary, style = MaterialTheme.typography.bodyMedium) }

/**
 * Budget amounts are labelled in toman.
 */
@JvmField
val budgetMinLabel: @Composable () -> Unit = { Text("حداقل بودجه (تومان)") }

@JvmField
val budgetMaxLabel: @Composable () -> Unit = { Text("حداکثر بودجه (تومان)") }

/**
 * Target area is labelled in meters.
 */
@JvmField
val areaTargetLabel: @Composable () -> Unit = { Text("متراژ موردنظر (متر)") }

@JvmField
val freeTextLabel: @Composable () -> Unit = { Text("توضیح دلخواه (اختیاری)") }

@JvmField
val freeTextPlaceholder: @Composable () -> Unit = { Text("مثلاً: دنبال یک واحد نوساز و نورگیر نزدیک مترو هستم...") }

/**
 * Uses a RowScope receiver because button content is laid out in a row.
 */
@JvmField
val suggestButtonLabel: @Composable RowScope.() -> Unit = { Text("پیشنهاد بده") }

/**
 * The indicator is 16 dp with a 2 dp stroke, the same size as the icon in viewDetailsLabel.
 */
@JvmField
val searchingSpinner: @Composable () -> Unit = { CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp) }

/**
 * A null contentDescription marks the icon as decorative for accessibility.
 */
@JvmField
val summaryIcon: @Composable () -> Unit = { Icon(Icons.Filled.Article, contentDescription = null, tint = TextSecondary) }

/**
 * Puts a 16 dp location icon, a 6 dp gap and the text side by side in the button's row.
 */
@JvmField
val viewDetailsLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.LocationOn, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text("مشاهده جزئیات ملک") }
