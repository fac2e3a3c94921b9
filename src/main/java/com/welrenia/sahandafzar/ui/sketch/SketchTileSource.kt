/*
 * Builds the osmdroid tile sources for each base map and manages the stored tile cache. Every
 * online source goes through the private source helper, which names the source after its provider
 * and zoom cap and leaves each URL to a lambda. Sources with different caps therefore have
 * different names. purgeCache and applyFreshnessPolicy act on osmdroid's cache and global
 * Configuration, whichever source is set.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import com.welrenia.sahandafzar.data.remote.AppHosts
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.modules.SqlTileWriter
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.MapView

/**
 * The osmdroid tile sources of the sketch's base maps: Esri/Maxar imagery through the site's tile
 * proxy, Bing and Google imagery by their routes (proxy or direct, see [BingRoute] and
 * [GoogleRoute]) and the OSM street map.
 */
object SketchTileSource {
    /** The site's imagery proxy (Esri World Imagery, Maxar), as the attribution names it. */
    private const val SATELLITE_PROXY = "https://tiles.example/tiles/tile.php"

    /** Tiles older than this are fetched again when online. */
    private const val FRESHNESS_MS = 14L * 24 * 60 * 60 * 1000

    /**
     * STREET reuses osmdroid's built-in MAPNIK source, so no URL is built here.
     */
    val STREET: ITileSource = TileSourceFactory.MAPNIK

    /**
     * The fixed cap of 18 matches the default satelliteMaxZoom in applyBaseMap.
     */
    val SATELLITE: ITileSource = satellite(18)

    /** Esri/Maxar imagery served up to [maxZoom]; the map scales the last level beyond it. */
    fun satellite(maxZoom: Int): ITileSource = source("Esri-z$maxZoom", maxZoom, ".jpg") { z, x, y ->
        AppHosts.resolve("$SATELLITE_PROXY?p=esri&z=$z&x=$x&y=$y")
    }

    /**
     * Bing addresses tiles by quad key, so BingRoute receives it alongside z, x and y.
     */
    fun bing(maxZoom: Int): ITileSource = source("Bing-z$maxZoom", maxZoom, ".jpeg") { z, x, y ->
        BingRoute.tileUrl(z, x, y, quadKey(z, x, y))
    }

    /** [lyr] is Google's layer: "s" satellite, "y" hybrid. */
    fun google(lyr: String, maxZoom: Int): ITileSource = source("Google-$lyr-z$maxZoom", maxZoom, ".jpg") { z, x, y ->
        GoogleRoute.tileUrl(lyr, z, x, y)
    }

    /** Drops every stored tile and what the [views] hold in memory, so imagery is fetched anew. */
    fun purgeCache(context: Context, views: List<MapView>) {
        // Each step is wrapped in runCatching, so a failure in one never stops the later steps.
        // The writer is detached straight after purging.
        runCatching { SqlTileWriter().apply { purgeCache() }.onDetach() }
        // This deletes everything under osmdroid/tiles in the app cache dir. If that folder is
        // missing, listFiles gives null and nothing happens.
        runCatching { context.cacheDir.resolve("osmdroid/tiles").listFiles()?.forEach { it.deleteRecursively() } }
        // Stored tiles are gone, but each view still holds tiles in memory. Clearing that and
        // invalidating makes the view refetch and redraw.
        views.forEach { it.tileProvider.clearTileCache(); it.invalidate() }
    }

    /** Stored tiles count as fresh for two weeks, whatever the tile server's headers say. */
    fun applyFreshnessPolicy() {
        // This applies process-wide through osmdroid's Configuration singleton. FRESHNESS_MS is 14
        // × 86,400,000 = 1,209,600,000 ms.
        Configuration.getInstance().expirationOverrideDuration = FRESHNESS_MS
    }

    /**
     * This produces one digit per zoom level, starting from the highest bit, so zoom 0 gives an
     * empty string.
     */
    private fun quadKey(z: Int, x: Int, y: Int): String = buildString {
        for (i in z downTo 1) {
            val mask = 1 shl (i - 1)
            // Each digit is the x bit plus twice the y bit. For example, z=2, x=1, y=2 gives 2 and
            // then 1, which is "21".
            append('0' + ((if (x and mask != 0) 1 else 0) + (if (y and mask != 0) 2 else 0)))
        }
    }

    /**
     * Tiles are 256 px and zoom runs from 1 to maxZoom. Because getTileURLString is overridden,
     * every URL comes from the url lambda rather than the base URL array.
     */
    private fun source(name: String, maxZoom: Int, ending: String, url: (Int, Int, Int) -> String): OnlineTileSourceBase =
        object : XYTileSource(name, 1, maxZoom, 256, ending, arrayOf(SATELLITE_PROXY)) {
            override fun getTileURLString(pMapTileIndex: Long): String = url(
                MapTileIndex.getZoom(pMapTileIndex), MapTileIndex.getX(pMapTileIndex), MapTileIndex.getY(pMapTileIndex),
            )
        }
}
