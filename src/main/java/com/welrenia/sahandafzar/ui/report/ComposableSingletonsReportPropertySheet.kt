package com.welrenia.sahandafzar.ui.report

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Each lambda is held in an object property, so it is built once and then reused wherever it is
 * referenced.
 */
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsReportPropertySheetKt {
    val lambda_1: @Composable () -> Unit = {
        Text("توضیحات (اختیاری)")
    }

    val lambda_2: @Composable () -> Unit = {
        Text("توضیح بیشتر درباره\u200cی تخلف")
    }

    val lambda_3: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }

    val lambda_4: @Composable RowScope.() -> Unit = {
        Text("متوجه شدم")
    }
}
