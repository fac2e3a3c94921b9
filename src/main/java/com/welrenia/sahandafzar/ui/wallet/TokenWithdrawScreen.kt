/*
 * Shows the withdraw screen. After SecureScreen, the session token triggers
 * WithdrawViewModel.load. The list shows either a withdraw form or a notice, followed by the
 * history of past requests. The form's fields are remembered strings in this composable.
 * submitWithdraw gets the parsed amount and the trimmed IBAN and name, and the outcome returns as
 * resultMessage, shown in WalletResultDialog. A successful dismiss clears the amount but keeps the
 * IBAN and name.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.model.WithdrawRequestItem
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.SecureScreen
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toEnglishDigits
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary

// Withdraw tokens to an IBAN ("token_withdraw"), with the history of requests.
@Composable
fun TokenWithdrawScreen(
    sessionManager: SessionManager,
    navController: NavHostController,
    viewModel: WithdrawViewModel = viewModel(),
) {
    SecureScreen()
    val token = sessionManager.session.collectAsState(initial = null).value?.token
    val state by viewModel.uiState.collectAsState()
    // The fields are held at screen level rather than inside the list item, so scrolling the form
    // out of view keeps them, and the result dialog can clear the amount. Plain remember still
    // loses them on a configuration change.
    var amountText by remember { mutableStateOf("") }
    var iban by remember { mutableStateOf("") }
    var fullName by remember { mutableStateOf("") }
    // Keyed on the token: a new token reloads, and a null token loads nothing.
    LaunchedEffect(token) { token?.let(viewModel::load) }

    Scaffold(topBar = { Melk365TopBar("برداشت توکن", onNavigateBack = { navController.popBackStack() }) }) { pad ->
        if (token == null || (state.isLoading && state.info == null)) {
            // Shown until a token exists and the first info has arrived; later reloads keep the
            // list on screen.
            Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else LazyColumn(
            Modifier.padding(pad).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Case order: with no info, the error text, or an empty line if there is none; with
            // the feature disabled, the server's message or a fixed notice; otherwise the form.
            item {
                val info = state.info
                when {
                    info == null -> Text(state.error ?: "", color = textSecondary)
                    // isFeatureEnabled is read from the state, not from info.
                    !state.isFeatureEnabled -> Text(info.message ?: "برداشت توکن فعلاً فعال نیست.", color = textSecondary)
                    else -> Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // A null balance or minimum is shown as 0.
                        Text("موجودی: ${persianAmount(info.arsBalance ?: 0.0)} توکن", fontWeight = FontWeight.Bold)
                        Text(
                            "حداقل برداشت ${persianAmount(info.minAmount ?: 0.0)} توکن. مبلغ پس از بررسی به حساب بانکی شما واریز می‌شود.",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Keeps only digits and '.'; Persian digits pass isDigit and are converted
                        // when parsed below.
                        OutlinedTextField(
                            value = amountText,
                            onValueChange = { amountText = it.filter { c -> c.isDigit() || c == '.' } },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("مبلغ (توکن)") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                        // The IBAN is taken as typed; this screen checks only that it is not blank
                        // and trims it on submit.
                        OutlinedTextField(
                            value = iban,
                            onValueChange = { iban = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("شماره شبا (IR و ۲۴ رقم)") },
                            singleLine = true,
                        )
                        OutlinedTextField(
                            value = fullName,
                            onValueChange = { fullName = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("نام صاحب حساب") },
                            singleLine = true,
                        )
                        // Empty or malformed text such as "1.2" followed by ".3" parses to 0.0,
                        // which keeps the button disabled.
                        val amount = toEnglishDigits(amountText).toDoubleOrNull() ?: 0.0
                        // token is smart-cast to non-null in this else branch, since the if above
                        // ruled out null.
                        Button(
                            onClick = { viewModel.submitWithdraw(token, amount, iban.trim(), fullName.trim()) },
                            enabled = !state.isSubmitting && amount > 0 && iban.isNotBlank() && fullName.isNotBlank(),
                            modifier = Modifier.fillMaxWidth(),
                        ) { if (state.isSubmitting) CircularProgressIndicator() else Text("ثبت درخواست برداشت", fontWeight = FontWeight.Bold) }
                    }
                }
            }
            item { Text("درخواست‌های برداشت", Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }
            // With an empty history, the row shows "…" while loading and an empty-history message
            // afterwards; otherwise rows are keyed by request id.
            if (state.history.isEmpty()) {
                item { Text(if (state.isHistoryLoading) "…" else "هنوز درخواستی ثبت نکرده‌اید.", color = textSecondary) }
            } else items(state.history, key = { it.id }) { WithdrawRequestRow(it) }
        }
    }
    // Shown while resultMessage is set. The dismiss lambda reads submitSucceeded at tap time,
    // clears the amount only on success, and then clears the message.
    state.resultMessage?.let {
        WalletResultDialog(it, state.submitSucceeded) {
            if (state.submitSucceeded) amountText = ""
            viewModel.clearResultMessage()
        }
    }
}

/**
 * One history card: the amount and the status label in gold, then the IBAN and the creation time
 * with Persian digits; null fields show as empty text.
 */
@Composable
private fun WithdrawRequestRow(item: WithdrawRequestItem) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("${persianAmount(item.amount)} توکن", fontWeight = FontWeight.Bold)
                Text(item.statusLabel.orEmpty(), color = BrandGold)
            }
            Text(item.iban.orEmpty(), style = MaterialTheme.typography.bodySmall)
            Text(toPersianDigits(item.createdAt.orEmpty()), color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}
