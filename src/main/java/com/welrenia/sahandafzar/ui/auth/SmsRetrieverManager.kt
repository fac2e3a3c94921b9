/*
 * Listens for retrieved-SMS broadcasts and passes the code found in each message to onCode. start
 * must come before stop, and stop only unregisters after start has registered the receiver.
 */
package com.welrenia.sahandafzar.ui.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Reads the login code from the SMS that auth/request-otp sends, through Google's SMS Retriever:
 * start() asks Play services to listen and registers for the retrieved message; the 5-digit code
 * in it goes to onCode. Without Play services the retriever fails quietly and the code is typed.
 */
class SmsRetrieverManager(
    private val context: Context,
    private val onCode: (String) -> Unit
) {
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = IntentCompat.getParcelableExtra(intent, SmsRetriever.EXTRA_STATUS, Status::class.java)
            // Any status other than SUCCESS, or a missing message text, returns without calling
            // onCode.
            if (status?.statusCode != CommonStatusCodes.SUCCESS) return
            val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
            CODE.find(message)?.let { onCode(it.value) }
        }
    }

    fun start() {
        SmsRetriever.getClient(context).startSmsRetriever()
        // SEND_PERMISSION limits senders to holders of that permission. The receiver is exported
        // because the broadcast comes from Play services, outside this app.
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
        )
        registered = true
    }

    fun stop() {
        // The flag lets stop run twice, or before start, without unregistering again; Android
        // throws when unregistering a receiver that is not registered.
        if (!registered) return
        registered = false
        context.unregisterReceiver(receiver)
    }

    private companion object {
        /**
         * Matches exactly five ASCII digits not touching other digits: in "code 12345." it finds
         * 12345, while a run of six digits yields no match. Only the first match is used.
         */
        val CODE = Regex("(?<![0-9])[0-9]{5}(?![0-9])")
    }
}
