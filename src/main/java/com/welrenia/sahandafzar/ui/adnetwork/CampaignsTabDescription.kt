/*
 * Renders the campaign tab's explanatory paragraph as one lazy list item, with the token name
 * fixed at construction.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.TextSecondary

// Explanatory header shown above the campaign list.
internal class CampaignsTabDescription(
    private val tokenName: String,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The token name is concatenated into the sentence about budgets coming from the user's
        // own balance; bodySmall, the secondary color and 12 dp bottom padding set it apart from
        // the cards.
        Text(
            text =
                "برای هر ملک یک بودجه‌ی تبلیغاتی (از موجودی " +
                    tokenName +
                    " خودتان) و هزینه‌ی هر کلیک (CPC) تعیین کنید تا آگهی‌تان در سایت‌های ناشرهای دیگر نمایش داده شود. با هر کلیک واقعی، هزینه از بودجه‌ی شما کسر می‌شود.",
            style = MaterialTheme.typography.bodySmall,
            modifier =
                Modifier.padding(
                    bottom = 12.dp,
                ),
            color = TextSecondary,
        )
    }
}
