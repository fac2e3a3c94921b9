/*
 * Closes the avatar options and opens the system photo picker, limited to images. The chosen Uri,
 * or null if nothing is picked, goes to the launcher's registered callback, not to this class.
 */
package com.welrenia.sahandafzar.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

internal class PickAvatarAction(
    private val avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val showAvatarOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAvatarOptions.value = false
        avatarPicker.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }
}
