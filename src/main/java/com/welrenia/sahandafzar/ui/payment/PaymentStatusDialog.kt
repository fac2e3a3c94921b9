/*
 * Shows a dialog that keeps asking the repository whether the payment for this token and authority
 * has settled, then reports the outcome to the caller. Three remembered state values drive it: the
 * polling effect writes the message, the final flag and the success flag, and the dialog body and
 * button recompose from them. The caller hears back only through onDismiss, which can fire only
 * once the result is marked final.
 */
package com.welrenia.sahandafzar.ui.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.successGreen

import kotlinx.coroutines.delay

@Composable
fun PaymentStatusDialog(
    token: String,
    authority: String,
    onDismiss: (Boolean) -> Unit,
    repository: MonetizationRepository = MonetizationRepository(),
) {
    // Starts as the in-progress message and is replaced by the outcome text or the timeout text.
    var statusText by remember { mutableStateOf("در حال بررسی نتیجه پرداخت…") }
    var isFinal by remember { mutableStateOf(false) }
    var isSuccess by remember { mutableStateOf(false) }

    // Polls the payment result up to 15 times, two seconds apart, until it is final
    LaunchedEffect(authority) {
        repeat(15) {
            // Once the result is final, each remaining iteration returns at once, so no more
            // requests or delays happen.
            if (isFinal) return@repeat
            val response = repository.checkPayment(token, authority)
            if (response is ApiResult.Success) {
                val status = response.data.status
                // A success response that is not yet final changes nothing, and the loop waits and
                // asks again. Errors are handled the same way.
                if (response.data.isFinal == true) {
                    isFinal = true
                    // Only the exact status "success" counts as success. "cancelled" and any other
                    // final status leave it false.
                    isSuccess = status == "success"
                    statusText = when (status) {
                        "success" -> "پرداخت با موفقیت انجام شد."
                        "cancelled" -> "پرداخت لغو شد."
                        else -> "پرداخت ناموفق بود."
                    }
                }
            } else if (response is ApiResult.Error) {
                // keep retrying
            }
            // The delay also runs after the fifteenth unfinished check, so the timeout message
            // appears after about 15 checks and 30 seconds of waiting, plus request time.
            if (!isFinal) delay(2_000)
        }
        if (!isFinal) {
            // A timeout is final but not successful, so the dialog shows the error icon and
            // closing reports false.
            statusText = "نتیجه‌ی پرداخت هنوز مشخص نشده. لطفاً بعداً وضعیت را بررسی کنید."
            isFinal = true
        }
    }

    // Until isFinal is set, outside taps are ignored and no close button is shown, so the dialog
    // cannot be dismissed while polling.
    AlertDialog(
        onDismissRequest = { if (isFinal) onDismiss(isSuccess) },
        confirmButton = {
            if (isFinal) {
                TextButton(onClick = { onDismiss(isSuccess) }) {
                    Text(text = "بستن")
                }
            }
        },
        title = { Text(text = "وضعیت پرداخت") },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (!isFinal) {
                    CircularProgressIndicator(modifier = Modifier.padding(bottom = 12.dp))
                } else {
                    val icon = if (isSuccess) Icons.Filled.CheckCircle else Icons.Filled.Error
                    val tint = if (isSuccess) successGreen else dangerRed
                    Icon(icon, contentDescription = null, modifier = Modifier.padding(bottom = 12.dp), tint = tint)
                }
                Text(text = statusText, style = MaterialTheme.typography.bodyMedium)
            }
        }
    )
}
