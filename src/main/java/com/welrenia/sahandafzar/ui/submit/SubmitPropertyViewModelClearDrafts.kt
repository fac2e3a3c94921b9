/*
 * Clears every saved draft through the view model's draft store.
 */
package com.welrenia.sahandafzar.ui.submit

private suspend fun SubmitPropertyViewModel.clearDrafts() {
    draftStore.clear()
}
