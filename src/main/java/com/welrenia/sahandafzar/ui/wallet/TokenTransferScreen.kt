/*
 * Shows the token transfer screen. SecureScreen is called first, then the session token is read
 * from SessionManager, and TokenTransferViewModel loads wallet info once the token exists. The
 * body shows a spinner until the first info arrives, an error with a retry if loading ends without
 * info, and otherwise a list built by TransferInfoLazyListLambda from the info and the live
 * uiState. TransferForm calls onTransfer only after the user confirms in its dialog.
 * WalletResultDialog shows the server's outcome and is shared with the withdraw screen.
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.SecureScreen
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toEnglishDigits
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary

// Token transfer ("token_transfer"): my wallet id and balance, then look up the recipient's id,
// confirm and send.
@Composable
fun TokenTransferScreen(
    sessionManager: SessionManager,
    navController: NavHostController,
    viewModel: TokenTransferViewModel = viewModel(),
) {
    SecureScreen()
    // The session flow starts at null until its first emission, so the screen shows the spinner
    // until a token is known.
    val token = sessionManager.session.collectAsState(initial = null).value?.token
    // Kept as a State object rather than unwrapped, because the State itself is handed to
    // TransferInfoLazyListLambda.
    val uiState = viewModel.uiState.collectAsState()
    // Keyed on the token, so a new token reloads the info; a null token loads nothing.
    LaunchedEffect(token) { token?.let(viewModel::load) }

    Scaffold(topBar = { Melk365TopBar("انتقال توکن", onNavigateBack = { navController.popBackStack() }) }) { pad ->
        val state = uiState.value
        when {
            // The spinner replaces content only while no info has arrived yet; a reload with info
            // already present keeps the list on screen.
            token == null || (state.isLoading && state.info == null) ->
                Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // Loading ended without info: show the error text, or an empty line if there is none,
            // and a retry button.
            state.info == null -> Column(Modifier.padding(pad).fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                Text(state.error ?: "", color = textSecondary)
                // token is a local val, and the first branch ruled out null, so it is smart-cast
                // to non-null here.
                Button(onClick = LoadTokenLambda(viewModel, token), Modifier.padding(top = 12.dp), content = retryLabel)
            }
            else -> LazyColumn(
                Modifier.padding(pad).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                content = TransferInfoLazyListLambda(state.info, "ارس", uiState, viewModel, token),
            )
        }
    }
    // The dialog is drawn outside the Scaffold and shows whenever transferResultMessage is set;
    // dismissing it clears the message, which removes the dialog.
    uiState.value.transferResultMessage?.let {
        WalletResultDialog(it, uiState.value.transferSucceeded, viewModel::clearTransferResultMessage)
    }
}

/** The outcome of a transfer or a withdrawal request, as the server words it. */
@Composable
internal fun WalletResultDialog(message: String, succeeded: Boolean, onDismiss: () -> Unit) {
    // Tapping outside and tapping the button both call onDismiss; the title's word and colour
    // follow succeeded.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = gotItLabel) },
        title = { Text(if (succeeded) "انجام شد" else "ناموفق", color = if (succeeded) successGreen else dangerRed) },
        text = { Text(message) },
    )
}

/**
 * Shows the balance with tokenName and the user's wallet uid, with a copy button that gives
 * CopyUidLambda the clipboard, the uid and the context.
 */
@Composable
internal fun MyWalletUidCard(uid: String, arsBalance: Double, tokenName: String) {
    // The clipboard and context are read during composition because the click handler runs outside
    // it, where CompositionLocals cannot be read.
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text("موجودی: ${persianAmount(arsBalance)} توکن $tokenName", fontWeight = FontWeight.Bold)
            Text(
                "کد کاربری کیف پول شما (برای دریافت توکن)",
                Modifier.padding(top = 10.dp),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                MyWalletUidCardTextLambda(this, uid)()
                IconButton(onClick = CopyUidLambda(clipboard, uid, context), content = copyUidIcon)
            }
        }
    }
}

/**
 * Runs a recipient lookup first; the amount field, note and send button appear only after
 * lookedUpUid is set. Inputs use plain remember, so they reset on a configuration change or when
 * this list item leaves the LazyColumn's composition.
 */
@Composable
internal fun LazyItemScope.TransferForm(
    tokenName: String,
    minAmount: Double,
    maxAmount: Double,
    feePercent: Double,
    isLookingUp: Boolean,
    lookedUpUid: String?,
    lookedUpName: String?,
    lookupError: String?,
    isTransferring: Boolean,
    onLookup: (String) -> Unit,
    onClearLookup: () -> Unit,
    onTransfer: (String, Double, String?) -> Unit,
) {
    // Kept as a MutableState object rather than delegated, because the lookup lambdas receive it
    // and read or write its value.
    val uidInput = remember { mutableStateOf("") }
    var amountText by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var confirming by remember { mutableStateOf(false) }
    val amount = toEnglishDigits(amountText).toDoubleOrNull() ?: 0.0
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        sendToOtherUserHeading()
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = uidInput.value,
                onValueChange = LookupFieldChangeLambda(lookedUpUid, onClearLookup, uidInput),
                modifier = Modifier.weight(1f),
                label = recipientUidLabel,
                singleLine = true,
            )
            // Enabled only when no lookup is running, no recipient is set and the uid is not
            // blank; a found recipient must be cleared with the change button before another
            // lookup.
            Button(
                onClick = LookupButtonLambda(onLookup, uidInput),
                enabled = !isLookingUp && lookedUpUid == null && uidInput.value.isNotBlank(),
                content = { LookupButtonContentLambda(isLookingUp)(this) },
            )
        }
        lookupError?.let { Text(it, color = dangerRed) }
        // Everything below depends on a successful lookup; clearing it hides the amount, note and
        // send button.
        if (lookedUpUid != null) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Text("گیرنده: ${lookedUpName.orEmpty()}", color = successGreen, fontWeight = FontWeight.Bold)
                TextButton(onClick = onClearLookup) { changeRecipientLabel() }
            }
            // Keeps only digits and '.'; Char.isDigit also accepts Persian digits, which the
            // toEnglishDigits parse converts later. Several dots survive filtering and parse to
            // 0.0.
            OutlinedTextField(
                value = amountText,
                onValueChange = { amountText = it.filter { c -> c.isDigit() || c == '.' } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("مبلغ (توکن $tokenName)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // The allowed range and fee are shown as text only; the button's enabled state depends
            // on amount > 0 and isTransferring alone.
            Text(
                "از ${persianAmount(minAmount)} تا ${persianAmount(maxAmount)} توکن؛ کارمزد ${persianAmount(feePercent)} درصد",
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            OutlinedTextField(value = note, onValueChange = { note = it }, modifier = Modifier.fillMaxWidth(), label = noteLabel)
            // A tap only opens the confirmation dialog; nothing is sent until the user confirms
            // there.
            Button(
                onClick = { confirming = true },
                enabled = !isTransferring && amount > 0,
                modifier = Modifier.fillMaxWidth(),
            ) { if (isTransferring) CircularProgressIndicator(color = walletOnButton()) else Text("ارسال توکن", fontWeight = FontWeight.Bold) }
        }
    }
    // Shown only while a recipient is set, so clearing it removes the dialog, and lookedUpUid is
    // smart-cast for onTransfer. Worked fee: 200 tokens at feePercent 1.5 shows 200 × 1.5 / 100 =
    // 3. A blank or all-space note is sent as null.
    if (confirming && lookedUpUid != null) AlertDialog(
        onDismissRequest = { confirming = false },
        title = { Text("تأیید انتقال", fontWeight = FontWeight.Bold) },
        text = {
            Text(
                "${persianAmount(amount)} توکن $tokenName به ${lookedUpName.orEmpty()} ارسال شود؟ " +
                    "کارمزد: ${persianAmount(amount * feePercent / 100)} توکن"
            )
        },
        confirmButton = {
            Button(onClick = {
                confirming = false
                onTransfer(lookedUpUid, amount, note.trim().ifEmpty { null })
            }) { Text("تأیید و ارسال") }
        },
        dismissButton = { TextButton(onClick = { confirming = false }) { Text("انصراف") } },
    )
}
