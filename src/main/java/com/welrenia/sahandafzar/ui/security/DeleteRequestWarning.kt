/*
 * Shows a Persian warning that the user is signed out everywhere and must sign in again by mobile
 * number.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun DeleteRequestWarning() {
    Text("با این کار از حساب کاربری خود در همه‌ی دستگاه‌ها — از جمله همین دستگاه — خارج می‌شوید و باید دوباره با شماره موبایل خود وارد شوید. ادامه می‌دهید؟")
}
