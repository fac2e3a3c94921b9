package com.welrenia.sahandafzar.ui.sketch

import com.welrenia.sahandafzar.data.remote.AppHosts
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * انتخاب مسیر کاشی‌های Bing: پراکسی سایت یا سرور مستقیم مایکروسافت.
 */
object BingRoute {
    const val PROXY_BASE = "https://maps.example/tiles/tile.php"

    enum class Mode(val label: String) {
        AUTO("خودکار"), PROXY("پراکسی (سایت)"), DIRECT("مستقیم")
    }

    // auto → نتیجهٔ probe؛ manual → انتخاب کاربر. با عوض شدن مسیر،
    // version+ می‌شود تا کاشی‌ها با آدرس تازه دوباره بارگذاری شوند.
    @Volatile var version = 0; private set
    @Volatile var mode: Mode = Mode.AUTO; private set

    /**
     * Starts true, so AUTO goes through the proxy until a probe finishes.
     */
    @Volatile private var autoUsesProxy = true

    val usesProxy get() = when (mode) {
        Mode.PROXY -> true
        Mode.DIRECT -> false
        Mode.AUTO -> autoUsesProxy
    }

    /**
     * i and 3 keeps the host index in 0..3. Passing x + y spreads neighbouring tiles across the
     * four servers, e.g. 5 → t1.
     */
    fun directBase(i: Int) = "https://ecn.t${i and 3}.tiles.virtualearth.net/tiles/"

    fun tileUrl(z: Int, x: Int, y: Int, quadKey: String): String =
        if (usesProxy) "${AppHosts.resolve(PROXY_BASE)}?p=bing&q=$quadKey"
        else "${directBase(x + y)}a$quadKey.jpeg?g=14000&n=z"

    /** چرخه دستی Auto → پراکسی → مستقیم. version + می‌شود. */
    fun setMode(m: Mode) { mode = m; version++ }
    /**
     * Wraps from DIRECT back to AUTO. It only returns the next mode and does not apply it.
     */
    fun nextMode(): Mode = Mode.entries[(mode.ordinal + 1) % Mode.entries.size]

    /**
     * Any exception, such as a timeout or a refused connection, counts as not working.
     */
    private fun works(url: String): Boolean = runCatching {
        val c = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 4000; readTimeout = 4000
            setRequestProperty("User-Agent", "SketchApp-Android")
        }
        try {
            // فقط پاسخ 200 از نوع تصویر با بدنهٔ بیش از ۵۰۰ بایت پذیرفته می‌شود
            if (c.responseCode != 200) return@runCatching false
            val ct = c.contentType ?: ""
            if (!ct.startsWith("image")) return@runCatching false
            c.inputStream.use { it.readBytes().size > 500 }
        } finally { c.disconnect() }
    }.getOrDefault(false)

    /**
     * Auto: اگر پراکسی پاسخ داد یا مسیر مستقیم کار نکرد → پراکسی؛ وگرنه → مستقیم.
     * با تغییر نتیجه، version+ می‌شود. در حالت دستی کاری انجام نمی‌شود.
     */
    suspend fun probe() {
        withContext(Dispatchers.IO) {
            if (mode != Mode.AUTO) return@withContext
            // The direct server is tried only when the proxy fails. If both fail, the proxy stays
            // selected.
            val useProxy = works("${AppHosts.resolve(PROXY_BASE)}?p=bing&q=1202102") ||
                !works("${directBase(0)}a1202102.jpeg?g=14000&n=z")
            // version changes only when the result flips, so tiles are not reloaded for nothing.
            if (useProxy != autoUsesProxy) {
                autoUsesProxy = useProxy
                version++
            }
        }
    }
}
