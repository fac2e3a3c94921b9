// A replacement of the app's backend, for this machine: the app's own server (api.example and its
// other *.example hosts) can't be had here, so this small in-memory HTTP server (the JDK's
// com.sun.net.httpserver and Gson) answers its endpoints from seed.json and from what it is sent.
// The app reaches it through the system property melk365.host (data/remote/AppHosts.kt). Tests
// start it in-process with Backend.start(); alone it starts with the command in README.md.
package stubs

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

object Backend {
    /** Every area of endpoints, each in its own file: a new area is added to this list. */
    private val areas: List<Area> = listOf(
        MediaArea, AuthArea, ListingsArea, ContentArea,
        SketchArea, AerialArea,
        ToolsArea, ChatArea,
        WalletArea, ReferralArea, AdNetworkArea,
        MyListingsArea,
        PlacesArea,
        DetailArea,
    )

    private val routes = Routes().also { r -> areas.forEach { it.routes(r) } }
    private var server: HttpServer? = null

    /** Starts the server (once) on [port], 0 for a free one, and gives its base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return "http://localhost:${it.address.port}" }
        reset()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> routes.dispatch(ex, this) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stubs-backend").apply { isDaemon = true } }
        s.start()
        server = s
        return "http://localhost:${s.address.port}"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Fresh in-memory state from the seed: everything posted so far is forgotten. */
    @Synchronized
    fun reset() {
        val seed = Backend::class.java.getResourceAsStream("/stubs/seed.json")!!.reader(Charsets.UTF_8)
            .use { JsonParser.parseReader(it).asJsonObject }
        Store.reset(seed)
        areas.forEach { it.reset(seed) }
    }

    /** Test hook: the last OTP code issued for [phone] (it is printed on the console too). */
    @Synchronized
    fun lastOtp(phone: String): String? = AuthArea.lastOtp(phone)

    /** Test hook: the push registrations so far, by device token: the body sent and the user id, if any. */
    @Synchronized
    fun pushRegistrations() = AuthArea.pushRegistrations()

    /** Test hook: every AI-suggest nonce issued so far turns stale. */
    @Synchronized
    fun expireAiNonces() = ToolsArea.expireNonces()
    /** Test hook: the authority of the last payment started, if any. */
    @Synchronized
    fun lastPayment(): String? = WalletArea.lastAuthority()

    /**
     * Test hook, the only way a payment gets paid: the gateway stand-in takes no money, so only a
     * test's own call marks [authority] paid (and what it bought is applied). False if unknown or paid.
     */
    @Synchronized
    fun markPaid(authority: String): Boolean = WalletArea.markPaid(authority)
}

/** Starts the replacement alone on the port given (8080 by default) until the process is ended. */
fun main(args: Array<String>) {
    val url = Backend.start(args.firstOrNull()?.toInt() ?: 8080)
    println("[stubs] backend replacement listening on $url; run the app with -Dmelk365.host=$url")
    Thread.currentThread().join()
}
