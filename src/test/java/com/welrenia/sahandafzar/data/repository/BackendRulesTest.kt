/*
 * Checks the replacement's server rules through the real repositories, with no UI: OTP sign-in and
 * token use, refusal of bad or revoked tokens, and listing filters, paging and districts. Each
 * test starts from the seed via TestBackend.fresh. The data() helper unwraps a success, or fails
 * the test with a cast error.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Backend

/** The rules the jobs rest on, through the app's repositories against the backend's replacement. */
@RunWith(RobolectricTestRunner::class)
class BackendRulesTest {
    private val phone = "09121234567"

    @Before
    fun fresh() = TestBackend.fresh()

    /**
     * A failed call surfaces here as ClassCastException, so the test fails at the step that erred.
     */
    private fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

    @Test
    fun otpLoginGivesATokenThatMeAnswersWith() = runBlocking {
        val auth = AuthRepository()
        auth.requestOtp(phone).data()
        val user = auth.verifyOtp(phone, Backend.lastOtp(phone)!!).data()
        // a first sign-in creates the user, who has no name yet
        assertEquals(phone, user.displayName)
        // getMe with the new token answering with the same phone shows that the token is bound to
        // this user.
        assertEquals(phone, auth.getMe(user.token).data().phone)
    }

    @Test
    fun wrongCodeFailsWithTheServersMessage() = runBlocking {
        val auth = AuthRepository()
        auth.requestOtp(phone).data()
        // Choosing between two fixed codes always gives one that differs from the issued code.
        val wrong = if (Backend.lastOtp(phone) == "00000") "11111" else "00000"
        assertEquals(ApiResult.Error("کد تایید اشتباه است."), auth.verifyOtp(phone, wrong))
    }

    @Test
    fun requestWithoutAValidTokenIsRefused() = runBlocking {
        val auth = AuthRepository()
        assertTrue(FavoritesRepository().getFavoriteIds("no-such-token") is ApiResult.Error)
        // a token stops working once its sessions are signed out
        auth.requestOtp(phone).data()
        val token = auth.verifyOtp(phone, Backend.lastOtp(phone)!!).data().token
        // Signing out everywhere succeeds, and the same token must then be refused.
        auth.logoutAllDevices(token).data()
        assertTrue(auth.getMe(token) is ApiResult.Error)
    }

    @Test
    fun propertyListFiltersAndPages() = runBlocking {
        val repo = PropertyRepository()
        // the seed's 12 listings, 10 a page, newest first
        val first = repo.getProperties(page = 1).data()
        // 12 listings at 10 a page give 2 pages: page one holds 10 and reports more.
        assertEquals(listOf(10, 2), listOf(first.items.size, first.totalPages))
        assertTrue(first.hasMore)
        val second = repo.getProperties(page = 2).data()
        // Page two holds the remaining 2, the oldest, so under newest-first order 1002 comes
        // before 1001.
        assertEquals(listOf(1002, 1001), second.items.map { it.id })
        assertTrue(!second.hasMore)
        // Tehran province (1), apartments (type 41), and a search within them
        val apartments = repo.getProperties(page = 1, provinceId = 1, typeId = 41).data()
        // Three apartments in province 1 fit on one page, so totalPages is 1; adding the search
        // narrows them to 1001.
        assertEquals(listOf(1003, 1002, 1001), apartments.items.map { it.id })
        assertEquals(1, apartments.totalPages)
        assertEquals(listOf(1001), repo.getProperties(page = 1, search = "ونک", typeId = 41).data().items.map { it.id })
        // districts of Tehran city that have listings
        assertEquals(listOf("سعادت‌آباد", "نارمک", "ونک"), repo.getLocations(parent = 11).map { it.name })
    }
}
