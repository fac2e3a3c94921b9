/*
 * Shows an in-app rate-us prompt built from three Compose dialogs: the main question, a thank-you
 * dialog that offers support, and a store picker fallback. Local state flags choose which dialog
 * renders, and each branch returns early so only one is on screen at a time. Store links are
 * fetched once from AppInfoRepository and handed to the picker. The caller learns the outcome only
 * through the four callbacks. openUrl opens a link with a view intent and shows a toast when no
 * app can handle it.
 */
package com.welrenia.sahandafzar.ui.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import com.welrenia.sahandafzar.data.model.StoreLinks
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AppInfoRepository

/**
 * Shared rate-us prompt dialog — shown while the user is inside the app.
 * The server-fetched store links are handed to the store picker fallback.
 */

@Composable
fun RateUsDialog(
    onRated: () -> Unit,
    onDeclined: () -> Unit,
    onDismissed: () -> Unit,
    onOpenSupport: () -> Unit
) {
    val context = LocalContext.current
    // Stays null until the fetch succeeds, and also stays null if it fails, so the picker can
    // receive null.
    var storeLinks by remember { mutableStateOf<StoreLinks?>(null) }
    var showStorePicker by remember { mutableStateOf(false) }
    var showThanks by remember { mutableStateOf(false) }

    // The Unit key runs the fetch once when the dialog enters composition, not again on
    // recomposition.
    LaunchedEffect(Unit) {
        val result = AppInfoRepository().getAppInfo()
        if (result is ApiResult.Success) storeLinks = result.data.storeLinks
    }

    val availableStores = remember(storeLinks) {
        buildList {
            storeLinks?.googlePlay?.takeIf { it.isNotBlank() }?.let { add("گوگل‌پلی (Google Play)" to it) }
            storeLinks?.bazaar?.takeIf { it.isNotBlank() }?.let { add("کافه‌بازار" to it) }
            storeLinks?.myket?.takeIf { it.isNotBlank() }?.let { add("مایکت" to it) }
        }
    }

    // Checked first, so the thank-you dialog wins over both the picker and the main prompt.
    if (showThanks) {
        AlertDialog(
            onDismissRequest = onDeclined,
            icon = { Icon(Icons.Filled.Favorite, contentDescription = null) },
            title = { Text("سپاسگزاریم بابت صبر و همراهی 🖐️") },
            text = {
                Text("در حال کار روی بروزرسانی جدید هستم.\nبه زودی افزونه‌های تازه و تجربه بهتری کنار شما خواهد بود.")
            },
            confirmButton = {
                TextButton(onClick = {
                    showThanks = false
                    onOpenSupport()
                }) { Text("حمایت از طراح و سازنده") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showThanks = false
                    onDeclined()
                }) { Text("دیگر نمایش داده نشود") }
            }
        )
        // Returning here keeps the main prompt from rendering underneath the thank-you dialog.
        return
    }

    // Choosing a store and dismissing the picker both call onRated, so the caller treats closing
    // the picker as rated.
    if (showStorePicker) {
        StoreRatingPickerDialog(
            links = storeLinks,
            onPicked = {
                showStorePicker = false
                onRated()
            },
            onDismiss = {
                showStorePicker = false
                onRated()
            }
        )
        return
    }

    AlertDialog(
        onDismissRequest = onDismissed,
        icon = { Icon(Icons.Filled.Star, contentDescription = null) },
        title = { Text("از برنامه ما راضی هستید؟") },
        text = {
            Text("اگر از عملکرد برنامه رضایت دارید، لطفاً در فروشگاه به ما امتیاز بدهید.")
        },
        confirmButton = {
            TextButton(onClick = {
                val store = StoreRating.detectStore(context)
                if (store != null) {
                    // If the store cannot be opened, onRated is still called below, and the toast
                    // is the only sign of the failure.
                    val opened = StoreRating.openRating(context, store)
                    if (!opened) {
                        Toast.makeText(context, "فروشگاه باز نشد؛ بعداً دوباره تلاش کنید.", Toast.LENGTH_SHORT).show()
                    }
                    onRated()
                } else {
                    // With no detected store, the picker gets whatever links have arrived so far,
                    // which may still be null if the fetch has not finished.
                    showStorePicker = true
                }
            }) { Text("بله، عالی است") }
        },
        dismissButton = {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // "No opinion" does not close the prompt. It switches to the thank-you dialog, and
                // onDeclined fires only from there.
                TextButton(onClick = { showThanks = true }) {
                    Text("نظری ندارم")
                }
                // "Later" reports the same onDismissed as tapping outside the dialog.
                TextButton(onClick = onDismissed) { Text("بعداً") }
            }
        }
    )
}

internal fun openUrl(context: Context, url: String) {
    // Only ActivityNotFoundException is caught, so any other exception from startActivity reaches
    // the caller.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "برنامه‌ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show()
    }
}
