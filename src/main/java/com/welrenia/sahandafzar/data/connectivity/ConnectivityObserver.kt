/*
 * Turns Android network callbacks into a Flow that reports whether any network currently has
 * validated internet access. Each collection builds its own set of validated networks and seeds it
 * from the active network. It emits that state and only then registers the callback. The
 * callback's capability changes and losses update the set and re-emit whether it is non-empty.
 * distinctUntilChanged drops repeated values, and closing the collection unregisters the callback.
 */
package com.welrenia.sahandafzar.data.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object ConnectivityObserver {

    fun isOnlineFlow(context: Context): Flow<Boolean> = callbackFlow {

        val cm = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Tracking every validated network, not just the latest one, keeps the loss of one network
        // from reporting offline while another is still validated.
        val onlineNetworks = mutableSetOf<Network>()

        fun ProducerScope<Boolean>.emitCurrentState() {
            trySend(onlineNetworks.isNotEmpty())
        }

        val callback = object : ConnectivityManager.NetworkCallback() {

            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                // Networks matched by the INTERNET request may still be unvalidated, and such an
                // update removes a network that was added earlier.
                val isOnline = capabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )

                if (isOnline) {
                    onlineNetworks.add(network)
                } else {
                    onlineNetworks.remove(network)
                }

                emitCurrentState()
            }

            override fun onLost(network: Network) {
                onlineNetworks.remove(network)
                emitCurrentState()
            }
        }

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        val activeNetwork = cm.activeNetwork
        val activeCaps = activeNetwork?.let { cm.getNetworkCapabilities(it) }

        if (
            activeCaps?.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            ) == true &&
            activeNetwork != null
        ) {
            onlineNetworks.add(activeNetwork)
        }

        emitCurrentState()

        cm.registerNetworkCallback(request, callback)

        awaitClose {
            cm.unregisterNetworkCallback(callback)
        }
    }.distinctUntilChanged()
}
