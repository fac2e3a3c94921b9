package com.welrenia.sahandafzar.ui.profile

// Closes the avatar options sheet by clearing its visibility state.
internal class HideAvatarOptions(
    private val showAvatarOptionsState: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    /**
     * Lets an instance be passed wherever a plain () -> Unit callback is expected.
     */
    override fun invoke() {
        showAvatarOptionsState.value = false
    }
}
