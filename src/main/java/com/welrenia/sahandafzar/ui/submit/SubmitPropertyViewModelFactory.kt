/*
 * Builds the submit-property view model, passing in the draft store and an optional property id
 * that puts the form in edit mode.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class SubmitPropertyViewModelFactory(
    private val draftStore: PropertyDraftStore,
    private val editPropertyId: Int? = null,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and extras, so the cast holds only when the requested class is
     * SubmitPropertyViewModel or a supertype of it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        SubmitPropertyViewModel(
            draftStore = draftStore,
            editPropertyId = editPropertyId,
        ) as T
}
