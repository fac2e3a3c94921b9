package com.welrenia.sahandafzar.ui.tools

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RentDepositCalculatorScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun convertsDepositAndRentTypedInPersianAndLatinDigits() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Melk365Theme { RentDepositCalculatorScreen(onBack = {}) }
        }
        // deposit 50,000,000 in Persian digits, rent 1,000,000 in Latin digits, at the default 3%
        rule.onNode(hasSetTextAction() and hasText("ودیعه‌ی فعلی")).performTextInput("۵۰۰۰۰۰۰۰")
        rule.onNode(hasSetTextAction() and hasText("اجاره‌ی ماهانه‌ی فعلی")).performTextInput("1000000")
        // 1,000,000 / 3% = 33,333,333 + 50,000,000; the new deposit suggested is half the old one
        rule.onNodeWithText("کل معادل اجاره‌ای شما: ۸۳٬۳۳۳٬۳۳۳ تومان").assertExists()
        rule.onNodeWithText("۲۵٬۰۰۰٬۰۰۰ تومان").assertExists()
        // (83,333,333 - 25,000,000) * 3% = 1,749,999.99, rounded
        rule.onNodeWithText("۱٬۷۵۰٬۰۰۰ تومان").assertExists()
    }
}
