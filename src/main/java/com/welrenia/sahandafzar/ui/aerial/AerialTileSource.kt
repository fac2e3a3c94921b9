package com.welrenia.sahandafzar.ui.aerial

import com.welrenia.sahandafzar.data.remote.AppHosts
import org.osmdroid.tileprovider.tilesource.XYTileSource

/**
 * Custom osmdroid tile source pointing at the aerial tile endpoint.
 * Two flavours:
 *  - [AerialTileSource.CURRENT] = current imagery
 *  - [AerialTileSource.forWayback] = historical Wayback imagery at a specific release
 *
 * URL shape: {BASE}?action=am_aerial_tile&source=current&z=18&x=1234&y=5678
 * or:        {BASE}?action=am_aerial_tile&source=wayback&release=10034&z=…&x=…&y=…
 */
object AerialTileSource {

    /**
     * The same constant is also passed as baseUrl below, but getTileURLString builds the full URL
     * itself, so the query string is set only in the lambdas.
     */
    private const val BASE_URL = "https://aerial-tiles.example/wp-admin/admin-ajax.php"

    /** Today's imagery. */
    val CURRENT: XYTileSource = buildSource(
        name = "Melk365AerialCurrent",
    ) { z, x, y ->
        "$BASE_URL?action=am_aerial_tile&source=current&z=$z&x=$x&y=$y"
    }

    /** Historical Wayback release. */
    fun forWayback(release: Int): XYTileSource = buildSource(
        name = "Melk365AerialWayback$release",
    ) { z, x, y ->
        "$BASE_URL?action=am_aerial_tile&source=wayback&release=$release&z=$z&x=$x&y=$y"
    }

    /**
     * Callers give each source its own name, and the wayback name includes the release number, so
     * no two releases share a source name.
     */
    private fun buildSource(
        name: String,
        urlFor: (z: Int, x: Int, y: Int) -> String,
    ): XYTileSource = object : XYTileSource(
        name,
        /* minZoom = */ 1,
        /* maxZoom = */ 20,
        /* tileSize = */ 256,
        /* imageFilenameEnding = */ ".jpg",
        /* baseUrl = */ arrayOf(BASE_URL),
    ) {
        // Overridden so the tile coordinates go into query parameters instead of osmdroid's
        // default path-style URL built from baseUrl.
        override fun getTileURLString(pMapTileIndex: Long): String {
            val zoom = org.osmdroid.util.MapTileIndex.getZoom(pMapTileIndex)
            val x = org.osmdroid.util.MapTileIndex.getX(pMapTileIndex)
            val y = org.osmdroid.util.MapTileIndex.getY(pMapTileIndex)
            return AppHosts.resolve(urlFor(zoom, x, y))
        }
    }
}
