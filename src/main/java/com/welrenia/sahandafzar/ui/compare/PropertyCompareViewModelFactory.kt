package com.welrenia.sahandafzar.ui.compare

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory that hands the ids chosen on the list to PropertyCompareViewModel.
 */
class PropertyCompareViewModelFactory(
    private val propertyIds: List<Int>,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        return PropertyCompareViewModel(propertyIds) as T
    }
}
