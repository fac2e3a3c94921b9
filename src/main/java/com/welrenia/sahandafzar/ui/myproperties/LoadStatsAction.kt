/*
 * Callback that loads stats by passing its stored token to the view model.
 */
package com.welrenia.sahandafzar.ui.myproperties

class LoadStatsAction(private val viewModel: PropertyStatsViewModel, private val token: String) : Function0<Unit> {
    override fun invoke() {
        viewModel.load(token)
    }
}
