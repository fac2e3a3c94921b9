/*
 * Wraps the stubs backend for the app's tests. url starts it once per JVM and publishes its
 * address. fresh restores the seed before each test. The two signIn overloads put a session both
 * in the replacement and in the device's SessionManager: one writes Store directly, the other goes
 * through the real OTP flow.
 */
package com.welrenia.sahandafzar

import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.data.repository.OtpVerifiedUser
import com.welrenia.sahandafzar.data.remote.AppHosts
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import kotlinx.coroutines.runBlocking
import stubs.Backend
import stubs.Store

/**
 * The backend's replacement (stubs/) for tests: started once, on a free port, with the app's hosts
 * pointed at it before NetworkModule first reads the setting. [fresh] gives each test the seed's
 * state.
 */
object TestBackend {
    /**
     * Being lazy, the start and the property write happen once per JVM, on first access.
     */
    val url: String by lazy { Backend.start().also { System.setProperty(AppHosts.PROPERTY, it) } }

    fun fresh() {
        // Reading url starts the replacement if no test has yet.
        url
        Backend.reset()
    }

    /** Signs the seed's user [userId] in on a session the replacement holds, stored on this device. */
    fun signIn(userId: Int) {
        // The token follows a token-<id> form: user 2 gets token-2, and its session id is s2.
        val token = "token-$userId"
        Store.sessions[token] = stubs.Session("s$userId", token, userId, "test")
        // getValue throws when the seed has no such user.
        val user = Store.users.getValue(userId)
        runBlocking { SessionManager(ApplicationProvider.getApplicationContext()).save(token, user.displayName, user.phone) }
    }

    /**
     * Signs [phone] in with the code the replacement issued and stores the session as the login
     * screen does, under [name] when given.
     */
    fun signIn(phone: String, name: String? = null): OtpVerifiedUser = runBlocking {
        val auth = AuthRepository()
        auth.requestOtp(phone)
        // A failed verify fails the cast with ClassCastException, ending the test at this step.
        val user = (auth.verifyOtp(phone, Backend.lastOtp(phone)!!) as ApiResult.Success).data
        SessionManager(ApplicationProvider.getApplicationContext()).save(user.token, name ?: user.displayName, user.phone, user.avatarUrl)
        user
    }
}
