package com.welrenia.sahandafzar.ui.sketch

import com.welrenia.sahandafzar.data.remote.AppHosts
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Loads the drawable detail — building footprints and wall/fence polylines —
 * for an area from the Overpass API.
 *
 * `out geom meta` returns each way's geometry together with its `timestamp`,
 * so features changed within [RECENT_DAYS] can be rendered differently.
 */
object OsmDetailsLoader {

    /** age limit, in days, for the "recently added/changed" highlight */
    const val RECENT_DAYS = 365

    private val ENDPOINTS = listOf(
        "https://overpass-api.de/api/interpreter",      // main
        "https://overpass.kumi.systems/api/interpreter" // mirror fallback
    )

    /** With the host setting (AppHosts), Overpass is answered by the replacement on that host. */
    private fun endpoints(): List<String> =
        if (System.getProperty(AppHosts.PROPERTY).isNullOrBlank()) ENDPOINTS
        else listOf(AppHosts.resolve("https://overpass.example/api/interpreter"))

    /**
     * Locale.US keeps ASCII digits, and the literal 'Z' holds because the zone is UTC, so the
     * result compares as text with way timestamps.
     */
    private fun recentCutoffIso(): String {
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        f.timeZone = TimeZone.getTimeZone("UTC")
        // 365 × 86,400,000 = 31,536,000,000 ms overflows Int; the L literal keeps the product in
        // Long.
        return f.format(Date(System.currentTimeMillis() - RECENT_DAYS * 86_400_000L))
    }

    /** Fetches every building/wall way intersecting the given bbox. Tries each
     *  endpoint in order; returns null if all fail. */
    suspend fun load(south: Double, west: Double, north: Double, east: Double): OsmDetails? =
        withContext(Dispatchers.IO) {
            val bbox = "$south,$west,$north,$east" // Overpass bbox order: S,W,N,E
            // The server timeout of 20 s stays under the 25 s read timeout; the anchored regex
            // matches only those four barrier values.
            val q = "[out:json][timeout:20];" +
                    "(way[\"building\"]($bbox);" +
                    "way[\"barrier\"~\"^(wall|fence|retaining_wall|city_wall)$\"]($bbox);" +
                    ");out geom meta;"
            for (endpoint in endpoints()) {
                try {
                    // The first endpoint to return wins, even with zero elements; a non-200 status
                    // or bad JSON throws and moves on to the next.
                    return@withContext fetch(endpoint, q, south, west, north, east)
                } catch (e: Throwable) { /* endpoint timed out / 429 / network — try next */ }
            }
            null
        }

    private fun fetch(endpoint: String, query: String, s: Double, w: Double, n: Double, e: Double): OsmDetails {
        val con = (URL(endpoint).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 8_000
            readTimeout = 25_000   // Overpass is slow; keep a real ceiling, not "forever"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            setRequestProperty("User-Agent", "PropertyApp-Android/1.0 (property sketch; contact: app.example)")
        }
        try {
            // URL-encoded because the query holds quotes, brackets and semicolons.
            con.outputStream.use { it.write("data=${URLEncoder.encode(query, "UTF-8")}".toByteArray()) }
            if (con.responseCode != 200) throw IllegalStateException("HTTP ${con.responseCode}")
            val body = BufferedReader(InputStreamReader(con.inputStream, Charsets.UTF_8)).use { it.readText() }
            val elements = JSONObject(body).getJSONArray("elements")
            val cutoffIso = recentCutoffIso()

            val buildings = ArrayList<OsmWay>()
            val walls = ArrayList<OsmWay>()
            for (i in 0 until elements.length()) {
                val el = elements.getJSONObject(i)
                if (el.optString("type") != "way") continue
                val geom = el.optJSONArray("geometry") ?: continue
                // This also guarantees OsmWay never gets an empty array from here.
                if (geom.length() < 2) continue
                val pts = DoubleArray(geom.length() * 2)
                for (p in 0 until geom.length()) {
                    val pt = geom.getJSONObject(p)
                    pts[p * 2] = pt.getDouble("lat")
                    pts[p * 2 + 1] = pt.getDouble("lon")
                }
                val tags = el.optJSONObject("tags")
                // ISO-8601 UTC strings sort lexicographically in time order, so
                // a plain string comparison against the cutoff is a correct
                // "is this younger than RECENT_DAYS" test with no date parsing.
                val ts = el.optString("timestamp")
                // A missing timestamp gives an empty string, which counts as not recent.
                val recent = ts.isNotEmpty() && ts >= cutoffIso
                // A way with both tags counts as a building; ways with neither tag are dropped.
                when {
                    tags != null && tags.has("building") -> buildings.add(OsmWay(pts, recent))
                    tags != null && tags.has("barrier") -> walls.add(OsmWay(pts, recent))
                }
            }
            return OsmDetails(s, w, n, e, buildings, walls)
        } finally { con.disconnect() }
    }
}
