/*
 * Shows a titled store-rating dialog whose two buttons pass straight to onConfirmRate and
 * onLaterClick. Neither button calls onDismiss, which runs only on an outside tap or back press.
 */
package com.welrenia.sahandafzar.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun StoreRateUsDialog(
    onDismiss: () -> Unit,
    onConfirmRate: () -> Unit,
    onLaterClick: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss, confirmButton = {
            Button(onClick = onConfirmRate) {
                Text("ثبت امتیاز در گوگل‌پلی")
            }
        }, dismissButton = {
            TextButton(onClick = onLaterClick) { Text("انصراف") }
        }, title = {
            Text("امتیازدهی از کدام فروشگاه؟")
        })
}
