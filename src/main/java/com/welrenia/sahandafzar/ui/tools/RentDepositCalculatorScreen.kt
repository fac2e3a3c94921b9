/*
 * Runs a deposit-to-rent conversion screen. The screen keeps the current deposit, the current
 * rent, a monthly rate and a chosen new deposit in remembered state. On every recomposition it
 * rebuilds the total rent-equivalent and the new monthly rent from that state, and shows results
 * once either input is positive. Money is entered through TomanField, which displays grouped
 * Persian digits but passes plain ASCII digit strings back to the screen. formatThousands does the
 * grouping for the fields and for the result labels, and ResultRow lays out each labelled amount
 * on the dark result card.
 */
package com.welrenia.sahandafzar.ui.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.House
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.roundToLong

import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toEnglishDigits
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandGoldSoft
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/**
 * Text colour for the intro banner, drawn on the soft gold card.
 */
internal val BrandGoldLightText = androidx.compose.ui.graphics.Color(0xFFF3D9A0)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RentDepositCalculatorScreen(onBack: () -> Unit) {
    var deposit by remember { mutableStateOf("") }
    var rent by remember { mutableStateOf("") }
    // The rate is in percent; the slider below keeps it between 0.1 and 10.
    var rate by remember { mutableStateOf(3f) } // monthly conversion rate, in percent

    // User's chosen new deposit. Until the user edits it, a suggested value is
    // shown instead; editing the current deposit or rent resets it to that
    // suggestion.
    var newDepositInput by remember { mutableStateOf("") }
    // Decides whether newDepositInput or the computed suggestion feeds the calculation; only the
    // new-deposit field and its slider set it to true, and either current-contract field sets it
    // back to false.
    var userEditedNewDeposit by remember { mutableStateOf(false) }

    // Empty input counts as zero, and so does any string toLongOrNull rejects, including digit
    // strings too long for a Long.
    val dep = deposit.toLongOrNull() ?: 0L
    val rnt = rent.toLongOrNull() ?: 0L
    // Keeps 100 / rate finite even if rate ever drops below the slider's 0.1 minimum.
    val actualRate = rate.coerceAtLeast(0.1f)

    // Formulas:
    // total_deposit_equivalent = (Rnt * (100 / Rate)) + Dep
    // new_rent = ((total_deposit_equivalent - New_Dep) * Rate) / 100

    val monthlyEquivalent = rnt * (100.0 / actualRate)
    // Example: a rent of 1,000,000 at rate 2 gives 1,000,000 × 50 = 50,000,000; with a deposit of
    // 20,000,000, equivalent is 70,000,000.
    val baseEquivalent = monthlyEquivalent.roundToLong()
    val equivalent = baseEquivalent + dep
    // Results appear as soon as a positive deposit or rent has been entered.
    val showResult = dep > 0 || rnt > 0

    // When the user hasn't manually edited the new-deposit field yet, default
    // to half of their current deposit (or half of the rent-equivalent when
    // the deposit is empty, so testing a zero-deposit scenario still works).
    val suggestedNewDeposit =
        if (dep > 0) dep / 2 else if (equivalent > 0) equivalent / 2 else 0L
    // With a zero deposit, a rent of 1,000,000 at rate 2 gives equivalent 50,000,000 and a
    // suggestion of 25,000,000; with the deposit of 20,000,000 from above, the suggestion is
    // 10,000,000.
    val effectiveNewDepositInput = if (userEditedNewDeposit) newDepositInput else suggestedNewDeposit.toString()
    // Clamping to 0..equivalent stops a typed value above the total from making the rent negative;
    // coerceAtLeast(0) keeps the upper bound at or above the lower one, since coerceIn throws on
    // an empty range.
    val newDep = (effectiveNewDepositInput.toLongOrNull() ?: 0L).coerceIn(0, equivalent.coerceAtLeast(0))
    // Continuing the example, (70,000,000 − 10,000,000) × 2 / 100 = 1,200,000 as the new monthly
    // rent; a new deposit equal to the whole equivalent gives 0.
    val result = ((equivalent - newDep) * actualRate / 100.0).roundToLong().coerceAtLeast(0L)

    Scaffold(
        topBar = { Melk365TopBar("تبدیل رهن به اجاره", onBack) },
    ) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
        ) {
            IntroBanner()
            Spacer(Modifier.height(20.dp))

            // Section 1: current contract
            Text("اطلاعات فعلی قرارداد", color = TextSecondary, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(10.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    // Typing here drops any custom new deposit, so the result card goes back to
                    // the suggestion built from the updated figures.
                    TomanField(
                        label = "ودیعه‌ی فعلی",
                        value = deposit,
                        onChange = {
                            deposit = it
                            userEditedNewDeposit = false
                        },
                    )
                    Spacer(Modifier.height(10.dp))
                    TomanField(
                        label = "اجاره‌ی ماهانه‌ی فعلی",
                        value = rent,
                        onChange = {
                            rent = it
                            userEditedNewDeposit = false
                        },
                    )
                }
            }
            Spacer(Modifier.height(20.dp))

            // Section 2: conversion rate
            Text("نرخ تبدیل ماهانه", color = TextSecondary, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(10.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("معادل ماهانه", style = MaterialTheme.typography.bodyMedium)
                        Spacer(Modifier.width(8.dp))
                        Text("ℹ️")
                        Spacer(Modifier.weight(1f))
                        // Shows the slider's raw rate with one decimal, not the floored
                        // actualRate; the two differ only below 0.1.
                        Text(
                            toPersianDigits("${"%.1f".format(rate)}%"),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The lower bound matches the 0.1 floor in actualRate, so the displayed rate
                    // and the rate used in the maths agree.
                    Slider(
                        value = rate,
                        onValueChange = { rate = it },
                        valueRange = 0.1f..10f,
                        colors = SliderDefaults.colors(
                            thumbColor = MaterialTheme.colorScheme.primary,
                            activeTrackColor = MaterialTheme.colorScheme.primary,
                        ),
                    )
                    Text(
                        "نرخ رسمی تبدیل رهن به اجاره هر سال توسط شورای پول و اعتبار اعلام می‌شود و ممکن است بین بانک‌های مختلف کمی متفاوت باشد.",
                        color = TextSecondary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

            // A positive deposit or rent makes equivalent positive, barring overflow, so the
            // new-deposit slider below gets a non-empty range.
            if (showResult) {
                // Section 3: results
                Text("ترکیب دلخواه را انتخاب کنید", color = TextSecondary, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(10.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                ) {
                    Column(modifier = Modifier.padding(14.dp)) {
                        Text(
                            "کل معادل اجاره‌ای شما: ${toPersianDigits("${formatThousands(equivalent.toString())} تومان")}",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Before any edit the field shows the clamped newDep. After an edit it
                        // shows the raw input, so a value typed above the allowed total stays on
                        // screen while the calculation uses the clamped amount.
                        TomanField(
                            label = "ودیعه‌ی دلخواهتان",
                            value = if (userEditedNewDeposit) newDepositInput else newDep.toString(),
                            onChange = {
                                newDepositInput = it
                                userEditedNewDeposit = true
                            },
                        )
                        Spacer(Modifier.height(8.dp))
                        // Non-negative upper bound so 0f..maxDep is never an inverted range.
                        val maxDep = equivalent.coerceAtLeast(0)
                        // Dragging converts the float position to whole tomans and stores it as if
                        // typed, which also freezes the suggestion.
                        Slider(
                            value = newDep.toFloat(),
                            onValueChange = { v ->
                                newDepositInput = v.toLong().toString()
                                userEditedNewDeposit = true
                            },
                            valueRange = 0f..maxDep.toFloat(),
                            steps = 0,
                        )
                        Text(
                            "محدوده‌ی مجاز: ۰ تا ${toPersianDigits("${formatThousands(equivalent.toString())} تومان")}",
                            color = TextSecondary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }

                Spacer(Modifier.height(12.dp))

                // Result card
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = BrandNavy),
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // Both rows show the clamped deposit and the rounded rent, not the raw
                        // input, so they always agree with each other.
                        ResultRow(Icons.Filled.Savings, "ودیعه‌ی جدید", toPersianDigits("${formatThousands(newDep.toString())} تومان"))
                        Spacer(Modifier.height(4.dp))
                        ResultRow(Icons.Filled.House, "اجاره‌ی ماهانه‌ی جدید", toPersianDigits("${formatThousands(result.toString())} تومان"))
                    }
                }

                Spacer(Modifier.height(12.dp))
                Text(
                    "نکته: نرخ رسمی تبدیل رهن به اجاره هر سال توسط شورای پول و اعتبار اعلام می‌شود و ممکن است بین بنگاه‌های مختلف کمی متفاوت باشد. این محاسبه فقط جنبه‌ی راهنما دارد.",
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelSmall,
                )
            } else {
                EmptyStateHint()
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}

// Intro / hint banner
@Composable
private fun IntroBanner() {
    // Static explanatory card shown above the inputs whether or not results are visible.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = BrandGoldSoft),
    ) {
        Text(
            "این ابزار کمک می‌کند ودیعه‌ی اجاره‌ی فعلی را به میزان بالاتر یا پایین‌تر تغییر دهید و هم‌زمان اجاره‌ی ماهانه را بر اساس نرخ تبدیل تازه محاسبه کنید؛ بدون نیاز به تقسیم یا ضرب دستی.",
            color = BrandGoldLightText,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(14.dp),
        )
    }
}

// Shown while neither a deposit nor a rent has been entered
@Composable
private fun EmptyStateHint() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The content description is null because the text below carries the message.
        Icon(
            Icons.Filled.Info,
            null,
            modifier = Modifier.size(32.dp),
            tint = TextSecondary.copy(alpha = 0.5f),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "برای مشاهده‌ی نتیجه، حداقل یکی از ودیعه یا اجاره را وارد کنید.",
            color = TextSecondary,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
internal fun ResultRow(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, value: String) {
    // SpaceBetween pushes the icon-and-label group to one edge and the amount to the other.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, modifier = Modifier.size(18.dp), tint = BrandGold)
            Spacer(Modifier.width(6.dp))
            Text(label, color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodyMedium)
        }
        Text(value, color = androidx.compose.ui.graphics.Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * Takes a plain digit string and reports a plain digit string: on every edit, Persian digits are
 * converted back to ASCII and everything that is not a digit is dropped, including the grouping
 * separators it inserted itself.
 */
@Composable
internal fun TomanField(label: String, value: String, onChange: (String) -> Unit) {
    // Show digits in the field as the user types (with Persian digits + thousands separators)
    val displayValue = if (value.isEmpty()) "" else toPersianDigits(formatThousands(value))
    // When the grouped text changes the cursor goes to its end, so the next digit lands last; a
    // cursor that the user moves stays where it is put.
    var field by remember { mutableStateOf(TextFieldValue()) }
    // If the user's edit already matches the regrouped text, their own cursor and selection are
    // kept. Otherwise the text is rebuilt with the cursor at the end. Example: typing 4 after
    // "۱۲۳" yields field text "۱۲۳۴" and digits "1234"; the display becomes "۱٬۲۳۴", which
    // differs, so the cursor moves to index 5.
    OutlinedTextField(
        value = if (field.text == displayValue) field else TextFieldValue(displayValue, TextRange(displayValue.length)),
        onValueChange = { tfv ->
            field = tfv
            val en = toEnglishDigits(tfv.text)
            val digitsOnly = en.filter { it.isDigit() }
            onChange(digitsOnly)
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        suffix = { Text("تومان", color = TextSecondary) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
}

/**
 * Returns the input unchanged when it is not a valid Long, such as an empty or overlong string.
 * Otherwise it groups by thousands and swaps the comma for U+066C, the Arabic thousands separator,
 * so "1234567" becomes 1,234,567 with U+066C between groups. Leading zeros disappear: "007" shows
 * as "7".
 */
internal fun formatThousands(digits: String): String {
    val n = digits.toLongOrNull() ?: return digits
    return "%,d".format(n).replace(",", "\u066C")
}
