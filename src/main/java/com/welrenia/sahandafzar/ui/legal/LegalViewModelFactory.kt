/*
 * Supplies LegalViewModel with the document kind that the caller chooses.
 */
package com.welrenia.sahandafzar.ui.legal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory that hands the document kind to LegalViewModel.
 */
class LegalViewModelFactory(
    private val kind: LegalDocKind,
) : ViewModelProvider.Factory {

    /**
     * modelClass and extras are ignored and every request gets a LegalViewModel, so use this
     * factory only for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        return LegalViewModel(kind) as T
    }
}
