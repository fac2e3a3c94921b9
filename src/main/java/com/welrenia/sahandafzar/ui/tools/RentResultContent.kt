/*
 * Shows the conversion result on a padded column: a row with the new deposit, a faint divider,
 * then a dimmer label over the equivalent monthly rent in large bold gold text. Both amounts are
 * turned into decimal strings and passed through formatThousands before " تومان" is added.
 */
package com.welrenia.sahandafzar.ui.tools

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits

@Composable
internal fun ColumnScope.RentResultContent(
    newDeposit: Long,
    newRent: Long
) {
    Column(Modifier.padding(20.dp)) {
        // The deposit text is formatThousands output passed through toPersianDigits, followed by
        // the currency word.
        ResultRow(
            Icons.Filled.SwapVert,
            "ودیعه\u200cی جدید",
            "${formatThousands(newDeposit.toString()).toPersianDigits()} تومان"
        )
        // The equal 14dp spacers above and below keep the divider centred between the deposit row
        // and the rent block.
        Spacer(Modifier.height(14.dp))
        HorizontalDivider(color = Color.White.copy(alpha = 0.15f))
        Spacer(Modifier.height(14.dp))
        // A 75% white label sits under the full-strength gold amount, so the label reads as the
        // weaker of the two.
        Text("اجاره\u200cی ماهانه\u200cی معادل", color = Color.White.copy(alpha = 0.75f), style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(4.dp))
        // The rent is right-aligned and uses headlineMedium in bold, which makes it the largest
        // text in this block.
        Text(
            "${formatThousands(newRent.toString())} تومان",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = BrandGoldLightText,
            textAlign = TextAlign.Right
        )
    }
}
