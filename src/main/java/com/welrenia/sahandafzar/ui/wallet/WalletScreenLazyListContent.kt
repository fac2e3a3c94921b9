/*
 * Builds the wallet screen's lazy list in a fixed order: an optional plan-limit banner, then
 * balance, transfer, withdraw and quota rows with two static rows between them, then one card per
 * paid plan, a token-purchase header and one card per token pack. Each row reads the shared
 * uiState when it composes, so plan and pack cards follow changes to summary and pendingActionKey.
 * Row helper objects are built with their inputs and then applied to the item scope. Purchases go
 * to the view model with the stored token.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class WalletScreenLazyListContent(
    private val openedForPlanLimit: Boolean,
    private val uiState: State<WalletUiState>,
    private val showChargeDialog: MutableState<Boolean>,
    private val onTransferClick: () -> Unit,
    private val onWithdrawClick: () -> Unit,
    private val popularPlanSlug: String,
    private val viewModel: WalletViewModel,
    private val token: String,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        val LazyColumn = lazyColumn

        if (openedForPlanLimit) {
            LazyColumn.item {
                planLimitBannerItem()
            }
        }
        LazyColumn.item {
            WalletScreenBalanceItem(
                uiState = uiState,
                showChargeDialog = showChargeDialog,
            )(this)
        }
        LazyColumn.item {
            WalletScreenTransferItem(
                onTransferClick = onTransferClick,
                showChargeDialog = showChargeDialog,
            )(this)
        }
        LazyColumn.item {
            WalletScreenWithdrawItem(
                onWithdrawClick = onWithdrawClick,
            )(this)
        }
        LazyColumn.item {
            WalletScreenStaticItem1()
        }
        LazyColumn.item {
            WalletScreenQuotaItem(
                uiState = uiState,
            )(this)
        }
        LazyColumn.item {
            WalletScreenStaticItem2()
        }

        // The free plan is not listed.
        val plans = uiState.value.plans
            .filter { it.slug != "free" }
        // A null key and a null content type leave each plan card keyed by its index in the
        // filtered list.
        LazyColumn.items(plans.size, null, { null }) { index ->
            val plan = plans[index]
            // A null summary marks no plan as current; the spinner shows only when
            // pendingActionKey equals "plan:" plus this slug, for example "plan:pro".
            PlanCard(
                plan = plan,
                isCurrentPlan = plan.slug == uiState.value.summary?.planSlug,
                isPopular = plan.slug == popularPlanSlug,
                onClick = BuyPlanAction(
                    viewModel = viewModel,
                    token = token,
                    plan = plan,
                ),
                isLoading = uiState.value.pendingActionKey == ("plan:" + plan.slug),
            )
        }

        LazyColumn.item {
            SectionHeader(
                title = "خرید توکن ${uiState.value.summary?.arsTokenName ?: "ارس"}",
                subtitle = "برای ثبت آگهی، ویژه\u200cسازی و نردبان از توکن استفاده کنید",
            )
        }
        val tokenPacks = uiState.value.tokenPacks
        LazyColumn.items(tokenPacks.size, null, { null }) { index ->
            val pack = tokenPacks[index]
            // Packs are listed unfiltered; their loading key uses the "token:" prefix with the
            // pack id, so it cannot match a plan key.
            TokenPackCard(
                pack = pack,
                tokenName = uiState.value.summary?.arsTokenName ?: "ارس",
                onClick = { viewModel.buyTokenPack(token, pack.id) },
                isLoading = uiState.value.pendingActionKey == ("token:" + pack.id),
            )
        }
    }
}
