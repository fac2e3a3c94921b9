/*
 * Decides what a tap on the support row does, using the fetched support mode and phone.
 * supportRowHandleClick picks the route, and supportRowOpenTickets and supportRowDial carry it
 * out. The chooser actions reuse the same two helpers after the user makes a choice.
 */
package com.welrenia.sahandafzar.ui.favorites

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.data.model.SupportInfoResponse

// The support row's steps as the support row pieces call them; the same rules as the local
// functions of AccountScreen's SupportRow.

/** Tickets for a signed-in user, login otherwise. */
internal fun supportRowOpenTickets(isLoggedIn: Boolean, onOpenSupportTickets: () -> Unit, onLoginRequested: () -> Unit) {
    if (isLoggedIn) onOpenSupportTickets() else onLoginRequested()
}

/** Opens the dialer with [phone] filled in; a toast when no app can dial. */
internal fun supportRowDial(context: Context, phone: String) {
    try {
        // ACTION_DIAL only fills in the dialer and the user still places the call, so this needs
        // no call permission.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(context, "امکان تماس روی این دستگاه وجود ندارد.", Toast.LENGTH_SHORT).show()
    }
}

/** Routes by the support mode: a missing mode is "call"; "both" asks only when a phone exists. */
internal fun supportRowHandleClick(
    isLoggedIn: Boolean,
    onOpenSupportTickets: () -> Unit,
    onLoginRequested: () -> Unit,
    showChooser: MutableState<Boolean>,
    context: Context,
    info: SupportInfoResponse,
) {
    val mode = info.mode ?: "call"
    val phone = info.phone
    // Cases are tried from top to bottom, so "both" tries the chooser before its fallback. For
    // example, "both" with a blank phone opens tickets or login. An unknown mode such as "chat"
    // acts like "call": it dials when there is a phone and opens tickets otherwise.
    when {
        mode == "ticket" -> supportRowOpenTickets(isLoggedIn, onOpenSupportTickets, onLoginRequested)
        mode == "both" && !phone.isNullOrBlank() -> showChooser.value = true
        mode == "both" -> supportRowOpenTickets(isLoggedIn, onOpenSupportTickets, onLoginRequested)
        !phone.isNullOrBlank() -> supportRowDial(context, phone)
        else -> supportRowOpenTickets(isLoggedIn, onOpenSupportTickets, onLoginRequested)
    }
}
