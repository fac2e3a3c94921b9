/*
 * Rewrites the app's own-host URLs to an overriding base, which is read from a system property on
 * every call.
 */
package com.welrenia.sahandafzar.data.remote

// The one setting that points the app's own hosts (the *.example addresses in the code) at another
// server, such as the backend replacement on this machine: the system property "melk365.host"
// (for example http://localhost:8080) takes the place of their scheme and host. Unset, every
// address stays as the code gives it.
object AppHosts {
    const val PROPERTY = "melk365.host"

    /**
     * A host such as api.example.com does not match, because .example must end the host.
     */
    private val OWN_HOST = Regex("^https?://[^/?#]+\\.example(?=[/?#]|$)")

    fun resolve(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: return url
        val own = OWN_HOST.find(url) ?: return url
        return base + url.substring(own.range.last + 1)
    }
}
