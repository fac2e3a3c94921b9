/*
 * Turns a copy-to-clipboard click into a function object. Invoking it puts the referral value on
 * the clipboard, then shows a short Persian confirmation toast.
 */
package com.welrenia.sahandafzar.ui.list

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

private class PersonalReferralCopyAction(
    private val clipboard: ClipboardManager,
    private val primaryValue: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(primaryValue))
        Toast.makeText(context, "کپی شد", Toast.LENGTH_SHORT).show()
    }
}
