/*
 * Shows a dialog with one full-width button per store entry. Tapping a button takes that store's
 * URL from the optional links and passes it to StoreRating.openRating. A toast appears if that
 * call reports failure, and onPicked runs after every tap. The cancel button and outside dismissal
 * both call onDismiss; picking a store does not close the dialog itself.
 */
package com.welrenia.sahandafzar.ui.common

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.StoreLinks

/** دیالوگ انتخاب فروشگاه برای ثبت امتیاز */
@Composable
fun StoreRatingPickerDialog(
    links: StoreLinks?,
    onDismiss: () -> Unit,
    onPicked: () -> Unit = {},
) {
    // Context is read here during composition because the click lambdas run outside composition,
    // where LocalContext cannot be read.
    val ctx = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
        title = { Text("در کدام بازار امتیاز دهید؟") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Buttons follow enum declaration order, and the exhaustive when means any new
                // Store entry needs a branch here.
                StoreRating.Store.entries.forEach { store ->
                    val url = when (store) {
                        // When links is null, every store gets a null url, which is still passed
                        // to openRating.
                        StoreRating.Store.BAZAAR -> links?.bazaar
                        StoreRating.Store.MYKET -> links?.myket
                        StoreRating.Store.PLAY -> links?.googlePlay
                    }
                    OutlinedButton(
                        onClick = {
                            val opened = StoreRating.openRating(ctx, store, url)
                            if (!opened) {
                                // The toast is shown only when openRating returns false, and
                                // onPicked still runs afterwards.
                                Toast.makeText(
                                    ctx,
                                    "فروشگاه باز نشد؛ بعداً دوباره تلاش کنید.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            onPicked()
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(store.label) }
                }
            }
        },
    )
}
