// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the place search of the maps (GET geocode): the names of the seed's "places" gazetteer that
// contain the query, names that start with it first.
package stubs

import com.google.gson.JsonObject

object PlacesArea : Area {
    private class Place(val name: String, val parent: String, val lat: Double, val lon: Double)

    private val places = mutableListOf<Place>()

    override fun reset(seed: JsonObject) {
        places.clear()
        for (e in seed.getAsJsonArray("places")) {
            val o = e.asJsonObject
            places += Place(o["name"].asString, o["in"].asString, o["lat"].asDouble, o["lon"].asDouble)
        }
    }

    /** Arabic yeh and kaf as Persian, no zero-width joiners or spaces, lower case. */
    private fun key(s: String) =
        s.replace('ي', 'ی').replace('ك', 'ک').replace("\u200c", "").replace(" ", "").lowercase()

    override fun routes(r: Routes) {
        r.get(V1 + "geocode") {
            val q = key(query["q"].orEmpty())
            if (q.length < 2) return@get mapOf("success" to false, "data" to emptyList<Any>())
            val found = places.filter { key(it.name + it.parent).contains(q) }
                .sortedBy { if (key(it.name).startsWith(q)) 0 else 1 }
            mapOf("success" to true, "data" to found.map { mapOf("lat" to it.lat, "lon" to it.lon, "label" to "${it.name}، ${it.parent}") })
        }
    }
}
