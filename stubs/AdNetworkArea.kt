// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the app's own ad network (CPC promotion of listings paid in ARS tokens). Advertisers set a
// campaign per listing (CPC within the settings' range, a budget their balance covers, ad text
// written from the listing, a daily AI limit); publishers make zones (at most MAX_ZONES) whose short
// link, GET ad/{key}, is the click: it sends the visitor to the highest-bidding active campaign's
// listing, charges the advertiser the CPC and credits the publisher its share.
package stubs

import com.google.gson.JsonObject

object AdNetworkArea : Area {
    private class Campaign(var enabled: Boolean, var cpc: Double, var budget: Double) {
        var spent = 0.0
        var adTitle: String? = null
        var adDesc: String? = null
    }

    private class Zone(val id: Int, val ownerId: Int, val key: String, val title: String, val domain: String) {
        var active = true
        val createdAt = System.currentTimeMillis()
    }

    private class Click(val zoneId: Int, val propertyId: Int, val earning: Double) {
        val at = System.currentTimeMillis()
    }

    private const val DEFAULT_CPC = 2.0
    private const val MIN_CPC = 1.0
    private const val MAX_CPC = 20.0
    private const val PUBLISHER_SHARE = 60
    private const val AI_DAILY_LIMIT = 3
    private const val MAX_ZONES = 3

    /** By property id. */
    private val campaigns = mutableMapOf<Int, Campaign>()
    private val zones = mutableListOf<Zone>()
    private val clicks = mutableListOf<Click>()
    /** AI uses by user id: the day (days since the epoch) and the count on it. */
    private val aiUses = mutableMapOf<Int, Pair<Long, Int>>()

    override fun reset(seed: JsonObject) {
        campaigns.clear(); zones.clear(); clicks.clear(); aiUses.clear()
    }

    private fun today() = System.currentTimeMillis() / 86_400_000

    private fun aiUsesToday(u: User) = aiUses[u.id]?.takeIf { it.first == today() }?.second ?: 0

    private fun Campaign.status() = when {
        !enabled -> "paused" to "متوقف"
        budget - spent < cpc -> "exhausted" to "بودجه تمام شده"
        else -> "active" to "فعال"
    }

    private fun Call.campaignJson(p: Property, c: Campaign) = mapOf("enabled" to c.enabled, "cpc" to c.cpc,
        "budget" to c.budget, "spent" to c.spent, "status" to c.status().first, "status_label" to c.status().second,
        "ad_title" to c.adTitle, "ad_desc" to c.adDesc, "banner_url" to abs(p.images.firstOrNull()))

    private fun Call.zoneJson(z: Zone): Map<String, Any?> {
        val link = "$baseUrl/ad/${z.key}"
        val banners = listOf("300x250", "728x90").associateWith { "$baseUrl/ad/${z.key}/banner?size=$it" }
        return mapOf("id" to z.id, "zone_key" to z.key, "title" to z.title, "site_domain" to z.domain,
            "status" to if (z.active) "active" else "paused", "created_at" to mysqlTime(z.createdAt),
            "clicks" to clicks.count { it.zoneId == z.id }, "earnings" to clicks.filter { it.zoneId == z.id }.sumOf { it.earning },
            "short_link" to link, "iframe_urls" to banners,
            "js_snippet" to "<script>document.write('<iframe src=\"${banners["300x250"]}\" width=\"300\" height=\"250\" frameborder=\"0\"></iframe>')</script>",
            "iframe_snippet" to "<iframe src=\"${banners["300x250"]}\" width=\"300\" height=\"250\" frameborder=\"0\"></iframe>")
    }

    /** The campaign a zone shows: the highest CPC whose budget and advertiser's balance cover a click. */
    private fun pick(): Pair<Property, Campaign>? = campaigns.mapNotNull { (id, c) -> Store.properties[id]?.let { it to c } }
        .filter { (p, c) -> c.status().first == "active" && (Store.users[p.authorId]?.ars ?: 0.0) >= c.cpc }
        .maxByOrNull { it.second.cpc }

    private fun ownProperty(c: Call, u: User): Property? =
        Store.properties[c.intParam("propertyId")]?.takeIf { it.authorId == u.id }

    private fun ownZone(c: Call, u: User): Zone? = zones.firstOrNull { it.id == c.intParam("zoneId") && it.ownerId == u.id }

    override fun routes(r: Routes) {
        r.get(V1 + "ad-network") {
            val u = user()
            val myZones = zones.filter { it.ownerId == u.id }
            val myClicks = clicks.filter { c -> myZones.any { it.id == c.zoneId } }
            val now = System.currentTimeMillis()
            ok(null, "enabled" to true, "token_name" to Store.TOKEN_NAME,
                "settings" to mapOf("default_cpc" to DEFAULT_CPC, "min_cpc" to MIN_CPC, "max_cpc" to MAX_CPC,
                    "publisher_share_percent" to PUBLISHER_SHARE, "ai_enabled" to true, "ai_daily_limit" to AI_DAILY_LIMIT),
                "ai_daily_uses" to aiUsesToday(u),
                "campaigns" to Store.properties.values.filter { it.authorId == u.id }.map { p ->
                    mapOf("property_id" to p.id, "title" to p.title, "thumbnail" to abs(p.images.firstOrNull()),
                        "campaign" to campaigns[p.id]?.let { campaignJson(p, it) })
                },
                "zones" to myZones.map { zoneJson(it) }, "max_zones" to MAX_ZONES,
                "earnings" to mapOf("total" to myClicks.sumOf { it.earning },
                    "today" to myClicks.filter { it.at / 86_400_000 == today() }.sumOf { it.earning },
                    "last_7_days" to myClicks.filter { now - it.at < 7 * 86_400_000L }.sumOf { it.earning }),
                "click_log" to myClicks.asReversed().take(50).map { c ->
                    mapOf("property_id" to c.propertyId, "property_title" to Store.properties[c.propertyId]?.title,
                        "zone_title" to myZones.first { it.id == c.zoneId }.title, "earning" to c.earning, "date" to mysqlTime(c.at))
                })
        }

        r.post(V1 + "ad-network/campaigns/{propertyId}") {
            val u = user()
            val p = ownProperty(this, u) ?: return@post fail("این ملک متعلق به شما نیست.")
            val body = json()
            val enabled = body["enabled"]?.asBoolean ?: false
            val cpc = body["cpc"]?.asDouble ?: 0.0
            val budget = body["budget"]?.asDouble ?: 0.0
            val c = campaigns[p.id]
            when {
                cpc < MIN_CPC || cpc > MAX_CPC ->
                    fail("هزینه‌ی هر کلیک باید بین ${persianDigits(MIN_CPC.toInt().toString())} و ${persianDigits(MAX_CPC.toInt().toString())} توکن باشد.")
                budget < (c?.spent ?: 0.0) -> fail("بودجه نمی‌تواند کمتر از مبلغ خرج‌شده باشد.")
                enabled && budget - (c?.spent ?: 0.0) > u.ars -> fail("موجودی ${Store.TOKEN_NAME} شما برای این بودجه کافی نیست.")
                else -> {
                    val saved = (c ?: Campaign(enabled, cpc, budget).also { campaigns[p.id] = it })
                        .apply { this.enabled = enabled; this.cpc = cpc; this.budget = budget }
                    ok("تنظیمات کمپین ذخیره شد.", "campaign" to campaignJson(p, saved))
                }
            }
        }

        r.post(V1 + "ad-network/campaigns/{propertyId}/ai-generate") {
            val u = user()
            val p = ownProperty(this, u) ?: return@post fail("این ملک متعلق به شما نیست.")
            val used = aiUsesToday(u)
            if (used >= AI_DAILY_LIMIT) return@post fail("سقف روزانه‌ی تولید آگهی با هوش مصنوعی (${persianDigits(AI_DAILY_LIMIT.toString())} بار) پر شده است.")
            aiUses[u.id] = today() to used + 1
            val c = campaigns.getOrPut(p.id) { Campaign(false, DEFAULT_CPC, 0.0) }
            val city = Store.term(p.cityId)?.name
            c.adTitle = p.title.take(60)
            c.adDesc = listOfNotNull(
                p.fields["area"]?.let { "${persianDigits(it)} متر" }, city,
                p.fields["price"]?.toLongOrNull()?.let { "قیمت ${persianDigits("%,d".format(it))} تومان" },
                p.content.take(80).takeIf { it.isNotBlank() }
            ).joinToString(" • ")
            ok("آگهی ساخته شد.", "campaign" to campaignJson(p, c))
        }

        r.post(V1 + "ad-network/zones") {
            val u = user()
            val body = json()
            val title = body["title"]?.asString?.trim().orEmpty()
            when {
                title.isEmpty() -> fail("عنوان زون را وارد کنید.")
                zones.count { it.ownerId == u.id } >= MAX_ZONES -> fail("حداکثر ${persianDigits(MAX_ZONES.toString())} زون می‌توانید بسازید.")
                else -> {
                    val z = Zone(Store.newId(), u.id, Store.randomHex(6), title, body["domain"]?.asString?.trim().orEmpty())
                    zones += z
                    ok("زون ساخته شد.", "zone" to zoneJson(z))
                }
            }
        }

        r.post(V1 + "ad-network/zones/{zoneId}/toggle") {
            val z = ownZone(this, user()) ?: return@post fail("زون پیدا نشد.")
            z.active = !z.active
            ok(null, "status" to if (z.active) "active" else "paused")
        }

        r.post(V1 + "ad-network/zones/{zoneId}/preview") {
            ownZone(this, user()) ?: return@post fail("زون پیدا نشد.")
            val (p, c) = pick() ?: return@post fail("در حال حاضر هیچ آگهیِ فعالی برای نمایش وجود ندارد.")
            ok(null, "ad" to mapOf("property_id" to p.id, "title" to (c.adTitle ?: p.title), "description" to c.adDesc,
                "image" to abs(p.images.firstOrNull()), "price" to p.fields["price"], "currency" to "تومان",
                "city" to Store.term(p.cityId)?.name, "permalink" to "$baseUrl/property/${p.id}"))
        }

        // A visitor's click on a zone's link: charged to the campaign shown, then sent to the listing.
        r.get("ad/{key}") {
            val z = zones.firstOrNull { it.key == params["key"] && it.active } ?: throw HttpError(404, "not_found", "زون پیدا نشد.")
            val (p, c) = pick() ?: run { setHeader("Location", "$baseUrl/"); return@get Reply(302, ByteArray(0)) }
            c.spent += c.cpc
            Store.users.getValue(p.authorId).ars -= c.cpc
            val earning = c.cpc * PUBLISHER_SHARE / 100
            Store.users.getValue(z.ownerId).ars += earning
            clicks += Click(z.id, p.id, earning)
            setHeader("Location", "$baseUrl/property/${p.id}")
            Reply(302, ByteArray(0))
        }

        r.get("ad/{key}/banner") {
            val z = zones.firstOrNull { it.key == params["key"] && it.active } ?: throw HttpError(404, "not_found", "زون پیدا نشد.")
            val (p, c) = pick() ?: return@get Reply(204, ByteArray(0), "text/html; charset=UTF-8")
            Reply(200, ("<html><body dir=\"rtl\"><a href=\"$baseUrl/ad/${z.key}\" target=\"_blank\">" +
                "${c.adTitle ?: p.title}</a><p>${c.adDesc.orEmpty()}</p></body></html>").toByteArray(), "text/html; charset=UTF-8")
        }
    }
}
