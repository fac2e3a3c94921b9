/*
 * Refresh callback that calls the view model's refresh only while compareMode is false; in compare
 * mode, invoking it does nothing.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private class RefreshAction(
    private val viewModel: PropertyListViewModel,
    private val compareMode: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!compareMode.value) viewModel.refresh()
    }
}
