/*
 * Builds satellite tile URLs routed through a proxy or straight to Google's mt0–mt3 hosts. DIRECT
 * and PROXY modes fix the route; AUTO follows a flag that probe() sets after fetching one test
 * tile. version rises on every setMode call and whenever probe flips that flag, so readers can
 * compare it to spot a route change.
 */
package com.welrenia.sahandafzar.ui.sketch

import com.welrenia.sahandafzar.data.remote.AppHosts
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Google satellite-tile source with automatic direct ↔ proxy route selection.
 */
object GoogleRoute {
    const val PROXY_BASE = "https://tiles-proxy.example/tiles/tile.php"

    @Volatile
    private var currentMode = BingRoute.Mode.AUTO
    val mode: BingRoute.Mode
        get() = currentMode

    @Volatile
    var version = 0
        private set

    // Route chosen by probe() while in AUTO mode.
    @Volatile private var autoUsesProxy = true

    val usesProxy: Boolean
        get() = when (mode) {
            BingRoute.Mode.DIRECT -> false
            BingRoute.Mode.PROXY -> true
            BingRoute.Mode.AUTO -> autoUsesProxy
        }

    /** Round-robin direct host matching Google's /vt convention. */
    fun directBase(hostIndex: Int): String = "https://mt${hostIndex and 3}.google.com/vt/"

    /** Tile URL for layer [lyrs], via the proxy or directly. */
    fun tileUrl(lyrs: String, z: Int, x: Int, y: Int): String {
        // In the direct case, x+y masked to 0–3 picks the host, e.g. x=5, y=2 gives mt3.
        return if (usesProxy) {
            "${AppHosts.resolve(PROXY_BASE)}?p=google&l=$lyrs&z=$z&x=$x&y=$y"
        } else {
            "${directBase(x + y)}lyrs=$lyrs&x=$x&y=$y&z=$z"
        }
    }

    fun setMode(m: BingRoute.Mode) {
        currentMode = m
        version++
    }

    fun nextMode(): BingRoute.Mode {
        val all = BingRoute.Mode.entries
        // Returns the entry after the current one, wrapping from the last to the first; it does
        // not apply it.
        return all[(mode.ordinal + 1) % all.size]
    }

    internal fun works(url: String): Boolean = runCatching {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 4000
            readTimeout = 4000
            setRequestProperty("User-Agent", "TileClient-Android")
        }
        try {
            // A tile counts as working only with status 200, an image content type and a body over
            // 500 bytes; any exception yields false.
            if (conn.responseCode != 200) return@runCatching false
            val type = conn.contentType ?: ""
            if (!type.startsWith("image")) return@runCatching false
            conn.inputStream.use { it.readBytes().size > 500 }
        } finally {
            conn.disconnect()
        }
    }.getOrDefault(false)

    /** AUTO: use the proxy unless it is dead and direct Google works. */
    suspend fun probe() = withContext(Dispatchers.IO) {
        if (mode != BingRoute.Mode.AUTO) return@withContext
        val testUrl = "${AppHosts.resolve(PROXY_BASE)}?p=google&l=s&z=10&x=658&y=403"
        // The proxy wins when it works; the direct probe runs only after the proxy fails, and
        // direct is chosen only if it then succeeds.
        val newAuto = works(testUrl) || !works("${directBase(0)}lyrs=s&x=658&y=403&z=10")
        if (newAuto != autoUsesProxy) {
            autoUsesProxy = newAuto
            version++
        }
    }
}
