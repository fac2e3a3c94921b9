/*
 * Lays out the current deposit and current monthly rent Toman fields in a column padded 16 dp,
 * with a 12 dp gap between them. Values come from MutableState holders passed in by the caller,
 * and each field's change handler writes the new text back and also resets the new deposit's
 * manual-edit flag.
 */
package com.welrenia.sahandafzar.ui.tools

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card content with the current deposit and current monthly rent fields.
 */
internal class CardContent(
    private val depositInput: MutableState<String>,
    private val userEditedNewDeposit: MutableState<Boolean>,
    private val rentInput: MutableState<String>,
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            TomanField(
                label = "ودیعه (رهن) فعلی",
                value = depositInput.value,
                onChange = remember { DepositInputChanged(depositInput, userEditedNewDeposit) })
            Spacer(Modifier.height(12.dp))
            TomanField(
                label = "اجاره\u200cی ماهانه\u200cی فعلی",
                value = rentInput.value,
                onChange = remember { RentInputChanged(rentInput, userEditedNewDeposit) })
        }
    }

}
