/*
 * Checks the AI suggestion sheet that the listing feed opens. A filled form returns ranked
 * listings, and tapping one opens its listing. After the replacement invalidates its nonces, the
 * app fetches a new one and repeats the request without the user seeing it. sheet() matches only
 * descendants of a dialog, because the feed behind the sheet can show the same words.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.enterApp
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.Backend

/** AI suggestions in the sheet the listing feed opens, through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
// tall enough for the form and its results to be laid out at once
@Config(qualifiers = "w400dp-h2400dp")
class AiSuggestTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    /**
     * Waits up to 10 s for at least one node to match; more than one match is allowed.
     */
    private fun await(matcher: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** Text in the sheet, not in the feed under it. */
    private fun sheet(text: String) = hasText(text) and hasAnyAncestor(isDialog())

    private fun inSheet(text: String) = rule.onNode(sheet(text))

    private fun openSheet() {
        rule.enterApp()
        // The entry is found by its content description, since it is an icon with no text.
        rule.onNodeWithContentDescription("پیشنهاد هوشمند").performClick()
        await(sheet("پیشنهاد بده"))
    }

    @Test
    fun suggestionsComeRankedAndOpenTheirListing() {
        openSheet()
        inSheet("فروش").performClick()
        inSheet("آپارتمان").performClick()
        // the budget in Persian digits, which the field keeps
        rule.onNode(hasSetTextAction() and hasText("حداکثر بودجه (تومان)")).performTextReplacement("۱۰۰۰۰۰۰۰۰۰۰")
        // Each field is matched by its label together with hasSetTextAction, so the label's own
        // node isn't picked alone.
        rule.onNode(hasSetTextAction() and hasText("توضیح دلخواه (اختیاری)")).performTextReplacement("نزدیک ونک")
        inSheet("پیشنهاد بده").performClick()
        // three flats for sale fit the budget; the one that names Vanak comes first
        await(sheet("۳ آگهی از ۱۲ آگهی فعال با معیارهای شما جور است؛ نزدیک‌ترین‌ها اول آمده‌اند."))
        await(sheet("در محدوده‌ی بودجه · مرتبط با «ونک»"))
        inSheet("آپارتمان ۹۵ متری در ونک").performClick()
        // This text is matched outside the sheet, because tapping a result leaves the sheet for
        // the listing.
        await(hasText("ورود و تماس با مالک"))
    }

    @Test
    fun aStaleNonceIsFetchedAgainAndTheRequestRetried() {
        openSheet()
        inSheet("زمین").performClick()
        inSheet("پیشنهاد بده").performClick()
        await(sheet("زمین ۵۰۰ متری پردیس"))
        // The nonce the app fetched for the first request is now rejected, so the second request
        // first meets a stale nonce.
        Backend.expireAiNonces()
        inSheet("انبار / سوله").performClick()
        inSheet("پیشنهاد بده").performClick()
        // The second result showing means the refused call was retried with a freshly fetched
        // nonce.
        await(sheet("انبار ۶۰۰ متری کاشان"))
    }
}
