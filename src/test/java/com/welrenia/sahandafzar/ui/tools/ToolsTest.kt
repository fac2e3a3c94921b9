/*
 * Checks two tools the account hub opens, end to end on a fresh install: the budget-based area
 * ranking and the deposit-and-rent converter. Each test opens the tool from the account tab and
 * types into fields found by their labels. It then asserts on figures rendered in Persian digits
 * with grouping separators, so the arithmetic and its formatting are tested together.
 */
package com.welrenia.sahandafzar.ui.tools

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.enterApp
import com.welrenia.sahandafzar.tab
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tools the account hub opens, through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
// tall enough for the account's menu, and each form with its results, to be laid out at once
@Config(qualifiers = "w400dp-h2400dp")
class ToolsTest {
    /**
     * Wrapped by the chain below, so MainActivity launches only after FreshInstall has cleared the
     * install.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    /**
     * Matches typed and shown text alike, so it is only used here for app output that differs from
     * anything typed.
     */
    private fun await(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waits for the row because the hub fills in after launch; the tall screen lets the row be
     * tapped without scrolling.
     */
    private fun openFromAccount(row: String) {
        rule.enterApp()
        rule.onNode(tab("حساب")).performClick()
        await(row)
        rule.onNodeWithText(row).performClick()
    }

    /**
     * Doesn't wait, so it relies on the form already being shown when it is called.
     */
    private fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    @Test
    fun areasAreRankedByWhatTheBudgetBuys() {
        openFromAccount("پیشنهاد منطقه بر اساس بودجه")
        // Ten billion is beyond Int's range, so the budget has to be parsed and multiplied as a
        // wider type all the way to the results.
        type("بودجه (تومان)", "10000000000")
        type("متراژ (متر مربع)", "100")
        rule.onNodeWithText("آپارتمان").performClick()
        rule.onNodeWithText("پیدا کردن مناطق مناسب").performClick()
        // The summary depends on the seeded listings and on how many cities fit the budget; it has
        // to settle before the per-area figures are checked.
        await("بر اساس ۴ آگهی در ۳ شهر؛ ۲ شهر در بودجه‌ی شماست.")
        // Tehran's flats average 108,333,333 a m², so 100 m² needs more than the budget
        rule.onNodeWithText("امتیاز ۹۲").assertExists()
        rule.onNodeWithText("۱۰۸٬۳۳۳٬۳۳۳ تومان").assertExists()
        // the budget that 100 m² there needs, above Int's range
        rule.onNodeWithText("۱۰٬۸۳۳٬۳۳۳٬۳۳۳ تومان").assertExists()
    }

    @Test
    fun convertsDepositAndRentTypedInPersianAndLatinDigits() {
        openFromAccount("تبدیل رهن به اجاره")
        // deposit 50,000,000 in Persian digits, rent 1,000,000 in Latin digits, at the default 3%
        type("ودیعه‌ی فعلی", "۵۰۰۰۰۰۰۰")
        type("اجاره‌ی ماهانه‌ی فعلی", "1000000")
        // rent to deposit: 1,000,000 / 3% = 33,333,333 + 50,000,000
        rule.onNodeWithText("کل معادل اجاره‌ای شما: ۸۳٬۳۳۳٬۳۳۳ تومان").assertExists()
        rule.onNodeWithText("۲۵٬۰۰۰٬۰۰۰ تومان").assertExists()
        // deposit to rent: (83,333,333 - 25,000,000) * 3% = 1,749,999.99, rounded
        rule.onNodeWithText("۱٬۷۵۰٬۰۰۰ تومان").assertExists()
        // typed a digit at a time, each digit lands after the grouped ones before it
        rule.onNode(hasSetTextAction() and hasText("اجاره‌ی ماهانه‌ی فعلی")).performTextReplacement("")
        "1234567".forEach { type("اجاره‌ی ماهانه‌ی فعلی", it.toString()) }
        // The field itself must read 1,234,567 with separators, which holds only if each new digit
        // went after the separators inserted so far.
        rule.onNode(hasSetTextAction() and hasText("۱٬۲۳۴٬۵۶۷")).assertExists()
    }
}
