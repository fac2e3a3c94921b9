/*
 * Apply-button content chosen by a Boolean captured when the object is built: an 18.dp spinner
 * with a 2.dp stroke while applying, otherwise a fixed text label.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

/**
 * محتوای دکمه‌ی ثبت کد: در حال ثبت نشانگر پیشرفت، وگرنه متن «ثبت».
 */
internal class InviteCodeApplyLabel(
    private val isApplying: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(button: RowScope) {
        if (isApplying) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp
            )
        } else {
            // The label is a literal rather than a resource, drawn with the project's Text from
            // ui.common.
            Text("ثبت")
        }
    }
}
