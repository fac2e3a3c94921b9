/*
 * Click callback that sets the shared showVideoPlayer state to true, recomposing its readers.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.MutableState

private class ShowVideoPlayerClick(
    private val showVideoPlayer: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showVideoPlayer.value = true
    }
}
