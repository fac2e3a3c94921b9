/*
 * Lets the user type a gift code and send it, with token, to GiftCodeViewModel.redeem. The view
 * model owns the request and exposes isRedeeming, resultMessage, succeeded and newBalance through
 * uiState. The screen redraws from uiState every time it changes.
 */
package com.welrenia.sahandafzar.ui.giftcode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary

// Redeem a gift code ("gift_code", behind the login gate): the tokens go to the ARS balance.
@Composable
fun GiftCodeScreen(token: String, onBack: () -> Unit, viewModel: GiftCodeViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    // The typed code lives in remember inside this composable, not in the view model, so it is not
    // part of uiState.
    var code by remember { mutableStateOf("") }
    Scaffold(topBar = { Melk365TopBar("کد هدیه", onNavigateBack = onBack) }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text("کد هدیه‌ای را که دریافت کرده‌اید وارد کنید تا توکن آن به کیف پولتان اضافه شود.", color = textSecondary)
            // Editing the code clears any earlier result message, so an old success or error does
            // not stay under a changed code.
            OutlinedTextField(
                value = code,
                onValueChange = {
                    code = it
                    if (state.resultMessage != null) viewModel.clearResultMessage()
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("کد هدیه") },
                singleLine = true,
            )
            // The button is disabled while a redemption runs, which blocks a second submit. The
            // untrimmed text must be non-blank, so the trimmed code that is sent is never empty.
            Button(
                onClick = { viewModel.redeem(token, code.trim()) },
                enabled = !state.isRedeeming && code.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The spinner replaces the label for the whole length of the request.
                if (state.isRedeeming) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                else Text("فعال‌سازی کد", fontWeight = FontWeight.Bold)
            }
            // The message is green on success and red otherwise, and it is hidden when there is no
            // message.
            state.resultMessage?.let { Text(it, color = if (state.succeeded) successGreen else dangerRed) }
            // A whole balance loses its decimal part, so 12.0 shows as 12 while 12.5 stays 12.5.
            // The digits then pass through toPersianDigits.
            state.newBalance?.let {
                Text(
                    "موجودی توکن شما: ${toPersianDigits(if (it % 1.0 == 0.0) it.toLong().toString() else it.toString())}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
