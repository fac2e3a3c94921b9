/*
 * Renders the wallet and plans screen. The session token and the view model's state are collected,
 * and the summary loads once a token exists. The body is a spinner, an error column with a retry
 * button, or a lazy list built by WalletScreenLazyListContent. After the scaffold, state drives
 * the overlays: a local flag shows the charge dialog, a pending gateway payment opens its page
 * once and shows PaymentStatusDialog, a pending store purchase shows StorePurchaseHost, and a
 * later error shows an alert. Each paid result clears its pending entry before reloading, so
 * balances and quota match the purchase.
 */
package com.welrenia.sahandafzar.ui.wallet

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.Routes
import com.welrenia.sahandafzar.data.model.PlanItem
import com.welrenia.sahandafzar.data.model.TokenPack
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.SecureScreen
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.payment.PaymentStatusDialog
import com.welrenia.sahandafzar.ui.payment.StoreCatalog
import com.welrenia.sahandafzar.ui.payment.StoreConfig
import com.welrenia.sahandafzar.ui.payment.StoreProducts
import com.welrenia.sahandafzar.ui.payment.StorePurchaseHost
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.textSecondary
import java.util.Locale

// Wallet and plans ("wallet?reason="): balances, the plan's quota, plans and token packs; buying
// starts a gateway payment whose page opens in the browser while PaymentStatusDialog polls it.
@Composable
fun WalletScreen(
    sessionManager: SessionManager,
    navController: NavHostController,
    viewModel: WalletViewModel = viewModel(),
) {
    SecureScreen()
    // collectAsState starts from null, so the first frame always has no token and shows the
    // spinner until the session emits.
    val token = sessionManager.session.collectAsState(initial = null).value?.token
    // "wallet?reason=plan_limit" is how the listing wizard sends a user who is at the plan's limit.
    val openedForPlanLimit = navController.currentBackStackEntry?.arguments?.getString("reason") == "plan_limit"
    val uiState = viewModel.uiState.collectAsState()
    // remember keeps this flag across recompositions only; a configuration change recreates it as
    // false and closes the dialog.
    val showChargeDialog = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // This is keyed on the token, so loading runs again whenever the token changes. A switch back
    // to null loads nothing.
    LaunchedEffect(token) { token?.let(viewModel::load) }

    Scaffold(topBar = { Melk365TopBar("کیف پول و اشتراک", onNavigateBack = { navController.popBackStack() }) }) { pad ->
        val state = uiState.value
        when {
            // The spinner covers the screen only before the first summary arrives. A reload after
            // a payment keeps the list on screen, because by then summary is non-null.
            token == null || (state.isLoading && state.summary == null) ->
                Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // The full-screen error appears only when nothing has loaded yet. Once a summary
            // exists, errors go to the alert further down.
            state.summary == null && state.error != null ->
                Column(Modifier.padding(pad).fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text(state.error, color = textSecondary)
                    // Retry calls the same load with the same token that LaunchedEffect uses.
                    Button(onClick = { viewModel.load(token) }, Modifier.padding(top = 12.dp)) { Text("تلاش مجدد") }
                }
            else -> LazyColumn(
                Modifier.padding(pad).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                content = WalletScreenLazyListContent(
                    openedForPlanLimit = openedForPlanLimit,
                    uiState = uiState,
                    showChargeDialog = showChargeDialog,
                    onTransferClick = { navController.navigate(Routes.TOKEN_TRANSFER) },
                    onWithdrawClick = { navController.navigate(Routes.TOKEN_WITHDRAW) },
                    popularPlanSlug = "pro",
                    viewModel = viewModel,
                    token = token,
                ),
            )
        }
    }

    // Every overlay below needs a token. Returning here keeps the dialogs hidden until the session
    // has loaded.
    if (token == null) return
    val state = uiState.value
    // The view model marks a wallet charge in progress with the key "wallet"; while it is set, the
    // dialog's field and buttons are disabled.
    if (showChargeDialog.value) ChargeDialog(
        isSubmitting = state.pendingActionKey == "wallet",
        onDismiss = { showChargeDialog.value = false },
        onConfirm = { viewModel.chargeWallet(token, it) },
    )
    // A non-null pending payment both opens the gateway page and keeps the status dialog up until
    // that dialog reports back.
    state.pendingPayment?.let { payment ->
        LaunchedEffect(payment.authority) {
            showChargeDialog.value = false
            // If no activity can take the URL, runCatching swallows the exception and the status
            // dialog below still appears.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payment.redirectUrl))) }
        }
        // The pending entry is cleared whether or not the payment succeeded. Only a paid result
        // triggers a reload.
        PaymentStatusDialog(token, payment.authority, onDismiss = { paid ->
            viewModel.clearPendingPayment()
            if (paid) viewModel.load(token)
        })
    }
    state.pendingStorePurchase?.let { purchase ->
        StorePurchaseHost(token, purchase) { paid ->
            viewModel.clearPendingStorePurchase()
            // As with the gateway payment, only a completed purchase reloads the summary.
            if (paid) viewModel.load(token)
        }
    }
    state.error?.takeIf { state.summary != null }?.let { error ->
        AlertDialog(
            onDismissRequest = DismissErrorAction(viewModel),
            confirmButton = { TextButton(onClick = DismissErrorAction(viewModel), content = gotItLabel) },
            title = activationErrorTitle,
            text = { Text(error) },
        )
    }
}

/** The quick top-up amounts of the charge dialog (the store's own list in the Bazaar build). */
internal val ChargeQuickAmounts: List<Int> = StoreProducts.defaultWalletAmounts

/** The colour of content on the wallet's gold buttons. */
@Composable
internal fun walletOnButton(): Color = BrandNavy

/** Amounts as the wallet shows them: Persian digits, grouped, two decimals when not whole. */
internal fun persianAmount(value: Double): String = toPersianDigits(
    if (value % 1.0 == 0.0) "%,d".format(Locale.US, value.toLong()).replace(",", "٬") else "%.2f".format(Locale.US, value)
)

/**
 * A bold label with fixed padding of 14 dp vertical and 12 dp horizontal; the caller picks its
 * colour.
 */
@Composable
internal fun WalletActionLabel(text: String, color: Color) {
    Text(text, Modifier.padding(vertical = 14.dp, horizontal = 12.dp), color = color, fontWeight = FontWeight.Bold)
}

/**
 * A bold title over a smaller secondary-coloured subtitle, with 22 dp above and 10 dp below to
 * separate list sections.
 */
@Composable
internal fun SectionHeader(title: String, subtitle: String) {
    Column(Modifier.fillMaxWidth().padding(top = 22.dp, bottom = 10.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = textSecondary)
    }
}

/**
 * A header with fixed text for the quota section, taking no parameters.
 */
@Composable
internal fun WalletScreenStaticItem1() = SectionHeader("استفاده از پلن", "سهمیه‌ی آگهی، ویژه‌سازی و نردبان در دوره‌ی فعلی")

/**
 * A header with fixed text for the plan purchase section.
 */
@Composable
internal fun WalletScreenStaticItem2() = SectionHeader("خرید اشتراک", "با خرید پلن، سقف آگهی‌ها و سهمیه‌ی ابزارها بیشتر می‌شود")

/**
 * A card tinted with dangerRed at 12% alpha, its text in full dangerRed, telling the user they
 * have reached the plan's listing limit.
 */
@Composable
internal fun PlanLimitBanner() {
    Card(
        Modifier.fillMaxWidth().padding(bottom = 14.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = dangerRed.copy(alpha = 0.12f)),
    ) {
        Text(
            "به سقف آگهی‌های پلن فعلی‌تان رسیده‌اید. برای ثبت آگهی بیشتر، یکی از پلن‌های زیر را بخرید.",
            Modifier.padding(16.dp),
            color = dangerRed,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
internal fun BalanceCard(wallet: WalletUiState, onCharge: () -> Unit) {
    // The summary may be null, so each line below falls back to a default name or to zero.
    val summary = wallet.summary
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = BrandNavy),
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Without a summary, the token name falls back to the literal "ارس".
            Text("موجودی توکن ${summary?.arsTokenName ?: "ارس"}", color = Color.White.copy(alpha = 0.75f))
            Text(
                "${persianAmount(summary?.arsBalance ?: 0.0)} توکن",
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            // persianAmount groups whole values and shows two decimals otherwise: 1500.0 becomes
            // ۱٬۵۰۰ and 12.5 becomes ۱۲٫۵۰ after digit conversion.
            Text("کیف پول: ${persianAmount(summary?.walletBalance ?: 0.0)} تومان", color = Color.White)
            // planExpiresAt is multiplied by 1000, so it is taken as epoch seconds. Integer
            // division floors partial days: an expiry 2.5 days ahead shows 2. A past expiry shows
            // 0, and a null expiry adds no suffix.
            val daysLeft = summary?.planExpiresAt?.let { ((it * 1000 - System.currentTimeMillis()) / 86_400_000).coerceAtLeast(0) }
            // A null planName shows the free-plan label, and the day count is appended only when
            // daysLeft is non-null.
            Text(
                "پلن فعلی: ${summary?.planName ?: "رایگان"}" + (daysLeft?.let { " (${toPersianDigits(it.toString())} روز مانده)" } ?: ""),
                color = BrandGold,
            )
            Button(
                onClick = onCharge,
                colors = ButtonDefaults.buttonColors(containerColor = BrandGold, contentColor = walletOnButton()),
            ) { Text("افزایش موجودی", fontWeight = FontWeight.Bold) }
        }
    }
}

@Composable
internal fun QuotaCard(wallet: WalletUiState) {
    // A null summary makes every row read 0 of 0, which QuotaRow draws in red.
    val s = wallet.summary
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The three rows cover listings, featured and bump quotas, each as used over limit.
            QuotaRow("آگهی‌ها", s?.propertiesUsed, s?.propertiesLimit)
            QuotaRow("ویژه‌سازی", s?.featuredUsed, s?.featuredLimit)
            QuotaRow("نردبان", s?.bumpUsed, s?.bumpLimit)
        }
    }
}

@Composable
private fun QuotaRow(label: String, used: Int?, limit: Int?) {
    // The label sits on one side and the count on the other.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label)
        // The count turns red when used reaches the limit. With used 5 and limit 5 it is red, with
        // 3 and 10 it is not, and a limit of 0 is always red.
        Text(
            "${toPersianDigits((used ?: 0).toString())} از ${toPersianDigits((limit ?: 0).toString())}",
            color = if ((used ?: 0) >= (limit ?: 0)) dangerRed else MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Card for one plan. isCurrentPlan and isPopular pick the badge, and isLoading disables the buy
 * button while a purchase starts.
 */
@Composable
internal fun PlanCard(plan: PlanItem, isCurrentPlan: Boolean, isPopular: Boolean, onClick: () -> Unit, isLoading: Boolean) {
    Card(
        Modifier.fillMaxWidth().padding(bottom = 12.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isPopular) BrandGold.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceVariant
        ),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(plan.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // The current-plan badge takes precedence, so a popular plan the user already owns
                // shows only "پلن فعلی شما".
                when {
                    isCurrentPlan -> Text("پلن فعلی شما", color = BrandGold, fontWeight = FontWeight.Bold)
                    isPopular -> Text("محبوب‌ترین", color = BrandGold, fontWeight = FontWeight.Bold)
                }
            }
            // The price is passed to formatPriceToman as a string; duration is a number of days.
            Text("${formatPriceToman(plan.price.toString())} برای ${toPersianDigits(plan.duration.toString())} روز")
            Text(
                "${toPersianDigits(plan.properties.toString())} آگهی • ${toPersianDigits(plan.featured.toString())} ویژه • " +
                    "${toPersianDigits(plan.bump.toString())} نردبان • ${toPersianDigits(plan.sketches.toString())} کروکی • " +
                    "${toPersianDigits(plan.aerialPhotos.toString())} عکس هوایی",
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // The bonus line appears only for a positive arsBonus.
            if (plan.arsBonus > 0) Text("+ ${persianAmount(plan.arsBonus)} توکن هدیه", color = BrandGold, style = MaterialTheme.typography.bodySmall)
            Button(
                onClick = onClick,
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = BrandGold, contentColor = walletOnButton()),
            ) { PlanPurchaseButtonLabel(isLoading).invoke(this) }
        }
    }
}

@Composable
internal fun TokenPackCard(pack: TokenPack, tokenName: String, onClick: () -> Unit, isLoading: Boolean) {
    // One row per pack: the amount and token name, then a buy button whose content shows the
    // price.
    Card(Modifier.fillMaxWidth().padding(bottom = 10.dp), shape = RoundedCornerShape(16.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text("${persianAmount(pack.tokens)} توکن $tokenName", fontWeight = FontWeight.Bold)
            Button(
                onClick = onClick,
                enabled = !isLoading,
                colors = ButtonDefaults.buttonColors(containerColor = BrandGold, contentColor = walletOnButton()),
                content = { TokenPackPriceContent(isLoading, pack)(this) },
            )
        }
    }
}

@Composable
private fun ChargeDialog(isSubmitting: Boolean, onDismiss: () -> Unit, onConfirm: (Int) -> Unit) {
    // The text lives only as long as the dialog. Closing and reopening it starts from an empty
    // field.
    val amountText = remember { mutableStateOf("") }
    // Empty, non-numeric or out-of-Int text becomes 0, which keeps confirm disabled. For example,
    // "abc" and "5000000000" both give 0.
    val amount = amountText.value.toIntOrNull() ?: 0
    // The quick amounts are read from StoreCatalog's flow, so they update if the catalog changes
    // while the dialog is open.
    val walletAmounts = StoreCatalog.walletAmounts.collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("شارژ کیف پول", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Edits pass through ChargeAmountFilter before they reach amountText, and the
                // field is locked while a charge is submitting.
                OutlinedTextField(
                    value = amountText.value,
                    onValueChange = ChargeAmountFilter(amountText),
                    label = { Text("مبلغ (تومان)") },
                    singleLine = true,
                    enabled = !isSubmitting,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                // The chips get StoreConfig's store flag along with the current amount and the
                // text state, so picking one writes into the same field.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = ChargeAmountsRowContent(StoreConfig.isBazaar, walletAmounts, isSubmitting, amount, amountText),
                )
            }
        },
        confirmButton = {
            Button(onClick = ChargeConfirmAction(onConfirm, amount), enabled = !isSubmitting && amount > 0) {
                // The label comes from ChargeSubmitButtonLabel and changes with isSubmitting.
                // Confirming leaves the dialog open until a pending payment appears.
                ChargeSubmitButtonLabel(isSubmitting).invoke(this)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
    )
}
