/*
 * Turns Firebase push messages into notifications, gated by the user's per-group setting. The type
 * field picks both the setting checked and the channel. "message" and "price_change" have their
 * own, and any other or missing type counts as a new listing. The settings read runs on an IO
 * coroutine, and then showNotification posts a notification whose tap opens MainActivity, passing
 * the parsed property id. New tokens go to registerToken.
 */
package com.welrenia.sahandafzar.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.R
import com.welrenia.sahandafzar.data.settings.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class Melk365MessagingService : FirebaseMessagingService() {
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        registerToken(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        val type = data["type"] ?: "new_listing"
        val title = message.notification?.title ?: data["title"] ?: "ملک365"
        val body = message.notification?.body ?: data["body"] ?: ""
        // A missing or non-numeric id gives null, so no extra is added and the fallback ids are
        // used.
        val propertyId = data["property_id"]?.toIntOrNull()

        scope.launch {
            val prefs = SettingsManager(applicationContext).notificationPrefs.first()
            // This mapping must stay in step with the one in showNotification, so that
            // "price_change" is both checked against priceChanges and posted to "price_changes".
            val allowed = when (type) {
                "message" -> prefs.messages
                "price_change" -> prefs.priceChanges
                else -> prefs.newListings
            }
            if (allowed) showNotification(type, title, body, propertyId)
        }
    }

    private fun showNotification(type: String, title: String, body: String, propertyId: Int?) {
        val channelId = when (type) {
            "message" -> "messages"
            "price_change" -> "price_changes"
            else -> "new_listings"
        }
        ensureChannels(this)

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            propertyId?.let { putExtra("open_property_id", it) }
        }
        // Extras are not part of Intent equality. Using the property id as the request code keeps
        // a separate PendingIntent for each property, so FLAG_UPDATE_CURRENT does not overwrite
        // another notification's extra.
        val pendingIntent = PendingIntent.getActivity(
            this, propertyId ?: 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notifications for the same property share an id, so a later one for property 42 replaces
        // the earlier one. Without an id, the millisecond clock cut to 32 bits is used instead.
        nm.notify(propertyId ?: System.currentTimeMillis().toInt(), notification)
    }
}
