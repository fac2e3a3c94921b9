/*
 * Sets up the three notification channels and sends this device's FCM token to the backend,
 * together with the signed-in user's bearer and notification preferences.
 * requestTokenAndRegisterCurrentToken asks Firebase for the token and passes it to registerToken.
 * registerToken reads one snapshot of the session and one of the settings on an IO coroutine, then
 * calls the API. Every step drops failures silently, so nothing reports whether registration
 * succeeded.
 */
package com.welrenia.sahandafzar.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.welrenia.sahandafzar.data.model.PushTokenRegistration
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Channel ids. ensureChannels creates one channel for each, and these three are the only channels
 * it creates.
 */
const val CHANNEL_NEW_LISTINGS = "new_listings"

const val CHANNEL_MESSAGES = "messages"

const val CHANNEL_PRICE_CHANGES = "price_changes"

/** Extra key for the property id a push notification should open. */
const val EXTRA_OPEN_PROPERTY_ID = "open_property_id"

private const val KEY_TYPE = "type"

private const val KEY_TITLE = "title"

private const val KEY_BODY = "body"

private const val KEY_PROPERTY_ID = "property_id"

/**
 * Creates the notification channels (idempotent).
 */
internal fun ensureChannels(context: Context) {
    // Notification channels exist only from Android O (API 26). Older versions have none, so there
    // is nothing to create.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Re-creating an existing channel id only updates its name, so importance changes here do not
    // reach channels already on the device.
    nm.createNotificationChannel(
        NotificationChannel(CHANNEL_NEW_LISTINGS, "ملک‌های جدید", NotificationManager.IMPORTANCE_DEFAULT),
    )
    // Messages and visit requests get high importance; the other two channels get default
    // importance.
    nm.createNotificationChannel(
        NotificationChannel(CHANNEL_MESSAGES, "پیام و درخواست بازدید", NotificationManager.IMPORTANCE_HIGH),
    )
    nm.createNotificationChannel(
        NotificationChannel(CHANNEL_PRICE_CHANGES, "تغییر قیمت", NotificationManager.IMPORTANCE_DEFAULT),
    )
}

/**
 * Registers an already-obtained FCM token with the backend so the server can
 * target this device. Best-effort; silently ignores failures.
 */
fun registerToken(context: Context, token: String) {
    // This is fire-and-forget and not tied to any lifecycle. The caller returns before the request
    // is sent.
    CoroutineScope(Dispatchers.IO).launch {
        // Any failure, including a missing session or a network error, is swallowed without retry.
        runCatching {
            // `first()` takes a single snapshot, so later preference or login changes need another
            // registration.
            val user = SessionManager(context).session.first()
            // The three preference flags are sent with the token, one for each channel type.
            val settings = SettingsManager(context).notificationPrefs.first()
            // bearer is null when there is no session or the session has no token, and the token
            // is still sent. The reply and any HTTP error code are ignored; only a thrown
            // exception is caught.
            NetworkModule.api.registerPushToken(
                bearer = user?.token?.let { "Bearer $it" },
                body = PushTokenRegistration(
                    token = token,
                    notifyNewListings = settings.newListings,
                    notifyMessages = settings.messages,
                    notifyPriceChanges = settings.priceChanges,
                ),
            )
        }
    }
}

/** Fetches the current FCM token and registers it. */
fun requestTokenAndRegisterCurrentToken(context: Context) {
    // Also catches `getInstance()` throwing when Firebase is not set up.
    runCatching {
        // Skip safely when Firebase isn't initialized.
        if (FirebaseApp.getApps(context).isEmpty()) return
        // Only success is handled, so a failed token fetch is silently dropped.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> registerToken(context, token) }
    }
}
