/*
 * Callback that calls search() on the given view model each time it is invoked.
 */
package com.welrenia.sahandafzar.ui.area

internal class SearchAction(
    private val viewModel: AreaAnalysisViewModel
) : () -> Unit {
        override fun invoke() = viewModel.search()
    }
