/*
 * Sends each chosen primary date to the view model.
 */
package com.welrenia.sahandafzar.ui.aerial

internal class PrimaryDateSelected(private val viewModel: AerialPhotoViewModel) : Function1<AerialDate, Unit> {
    public override fun invoke(date: AerialDate) {
        viewModel.updatePrimaryDate(date)
    }
}
