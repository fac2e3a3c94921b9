/*
 * Wraps each fixed dialog string in a parameterless composable that emits a single Text, so the
 * dialogs can take them directly as title, body or button content.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

// Titles and button labels of EditProfileScreen's avatar dialogs.

@Composable
internal fun AvatarOptionsTitle() {
    Text("عکس پروفایل")
}

@Composable
internal fun PickPhotoLabel() {
    Text("انتخاب عکس")
}

@Composable
internal fun RemoveAvatarLabel() {
    Text("حذف عکس")
}

@Composable
internal fun RemoveAvatarTitle() {
    Text("حذف عکس پروفایل")
}

@Composable
internal fun RemoveAvatarText() {
    Text("عکس پروفایل شما حذف می‌شود. ادامه می‌دهید؟")
}

@Composable
internal fun CancelLabel() {
    Text("انصراف")
}

@Composable
internal fun ConfirmRemoveLabel() {
    Text("حذف")
}
