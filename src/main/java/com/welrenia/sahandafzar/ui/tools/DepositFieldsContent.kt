/*
 * Shows an editable new-deposit amount as a text field with a slider under it, and both controls
 * write into the same two caller-owned states. Either control stores its value as a string in
 * newDepositInput and sets userEditedNewDeposit. The slider's position comes only from the
 * newDeposit parameter, so it moves only when the caller turns that string back into a new
 * newDeposit.
 */
package com.welrenia.sahandafzar.ui.tools

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandGoldSoft
import kotlin.ranges.rangeTo
import kotlin.ranges.coerceAtLeast

@Composable
internal fun ColumnScope.DepositFieldsContent(
    newDeposit: Long,
    totalEquivalent: Long,
    userEditedNewDeposit: MutableState<Boolean>,
    newDepositInput: MutableState<String>
) {
    Column(Modifier.padding(16.dp)) {
        // Once userEditedNewDeposit is true the field shows the raw typed text rather than
        // newDeposit, so recomposition does not overwrite partial input. The remember calls have
        // no keys, so both lambdas keep the state objects from the first composition.
        TomanField(
            "ودیعه\u200cی جدید مدنظر شما",
            if (userEditedNewDeposit.value) newDepositInput.value
            else newDeposit.toString(),
            remember {
                { input: String ->
                    newDepositInput.value = input
                    userEditedNewDeposit.value = true
                }
            }
        )
        Spacer(Modifier.height(10.dp))
        // The float is cut to a whole number, so 1234.9 is stored as "1234". coerceAtLeast(1f)
        // keeps the range non-empty: a totalEquivalent of 0 gives 0f..1f, not 0f..0f.
        Slider(
            value = newDeposit.toFloat(),
            onValueChange = remember {
                { value: Float ->
                    newDepositInput.value = value.toLong().toString()
                    userEditedNewDeposit.value = true
                }
            },
            valueRange = 0f..totalEquivalent.toFloat().coerceAtLeast(1f),
            colors = SliderDefaults.colors(
                thumbColor = BrandGold,
                activeTrackColor = BrandGold,
                inactiveTrackColor = BrandGoldSoft
            )
        )
    }
}
