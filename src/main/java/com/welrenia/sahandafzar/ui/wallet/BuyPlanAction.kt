/*
 * A no-argument callback that passes the stored token and the plan's slug to the view model's
 * buyPlan.
 */
package com.welrenia.sahandafzar.ui.wallet

import com.welrenia.sahandafzar.data.model.PlanItem

internal class BuyPlanAction(
    private val viewModel: WalletViewModel,
    private val token: String,
    private val plan: PlanItem,
) : Function0<Unit> {
  override operator fun invoke() {
    viewModel.buyPlan(token, plan.slug)
  }
}
