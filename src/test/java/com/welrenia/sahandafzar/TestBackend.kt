package com.welrenia.sahandafzar

import com.welrenia.sahandafzar.data.remote.AppHosts
import stubs.Backend

/**
 * The backend's replacement (stubs/) for tests: started once, on a free port, with the app's hosts
 * pointed at it before NetworkModule first reads the setting. [fresh] gives each test the seed's
 * state.
 */
object TestBackend {
    val url: String by lazy { Backend.start().also { System.setProperty(AppHosts.PROPERTY, it) } }

    fun fresh() {
        url
        Backend.reset()
    }
}
