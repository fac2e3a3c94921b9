/*
 * Turns Android network callbacks into a Flow that reports whether any network with VPN transport
 * is present. Each collection scans all current networks into its own set and emits that state. It
 * then registers a callback whose capability changes and losses update the set and re-emit whether
 * it is non-empty. distinctUntilChanged drops repeats, and closing the collection unregisters the
 * callback.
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

object VpnObserver {

    fun isVpnActiveFlow(context: Context): Flow<Boolean> = callbackFlow {

        val cm = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val vpnNetworks = mutableSetOf<Network>()

        fun ProducerScope<Boolean>.emitCurrentState() {
            trySend(vpnNetworks.isNotEmpty())
        }

        val callback = object : ConnectivityManager.NetworkCallback() {

            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                // A network that no longer reports VPN transport in an update is removed, so the
                // set holds only networks currently seen as VPNs.
                val isVpn = capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_VPN
                )

                if (isVpn) {
                    vpnNetworks.add(network)
                } else {
                    vpnNetworks.remove(network)
                }

                emitCurrentState()
            }

            override fun onLost(network: Network) {
                vpnNetworks.remove(network)
                emitCurrentState()
            }
        }

        // Requests include NOT_VPN by default, so removing it lets VPN networks, which lack that
        // capability, reach the callback.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()

        val existingNetworks = cm.allNetworks
        for (network in existingNetworks) {
            val caps = cm.getNetworkCapabilities(network)
            if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                vpnNetworks.add(network)
            }
        }

        // Emitting before registration gives collectors an initial value straight away, even if no
        // callback ever fires.
        emitCurrentState()

        cm.registerNetworkCallback(request, callback)

        awaitClose {
            cm.unregisterNetworkCallback(callback)
        }
    }.distinctUntilChanged()
}
