/*
 * Callback for a confirmed delete: it sends the token and id to the view model, then clears the
 * pending id.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.runtime.MutableState

internal class DeleteConfirmAction(
    private val viewModel: MyPropertiesViewModel,
    private val token: String,
    private val id: Int,
    private val pendingDeleteId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        viewModel.delete(
            token,
            id
        )
        pendingDeleteId.value = null
    }
}
