/*
 * Sends each change of the compare toggle to the view model.
 */
package com.welrenia.sahandafzar.ui.aerial

internal class CompareEnabledChanged(private val viewModel: AerialPhotoViewModel) : Function1<Boolean, Unit> {
    public override fun invoke(enabled: Boolean) {
        viewModel.updateCompareEnabled(enabled)
    }
}
