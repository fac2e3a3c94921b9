/*
 * Puts the stored uid on the Compose clipboard as plain annotated text, then shows a short toast
 * confirming the copy; it fits wherever a no-argument click handler is expected.
 */
package com.welrenia.sahandafzar.ui.wallet

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

class CopyUidLambda(
    private val clipboard: ClipboardManager,
    private val uid: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(
            AnnotatedString(uid)
        )
        Toast.makeText(
            context,
            "کد کاربری کپی شد",
            Toast.LENGTH_SHORT
        ).show()
    }
}
