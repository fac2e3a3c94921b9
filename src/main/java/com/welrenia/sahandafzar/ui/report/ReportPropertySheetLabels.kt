/*
 * Holds fixed composable lambdas that each render one constant Persian string through the
 * project's Text. The description pair is plain content, while cancelLabel and gotItLabel take a
 * RowScope receiver.
 */
package com.welrenia.sahandafzar.ui.report

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Suppress("ktlint:standard:function-naming")
internal object ReportPropertySheetLabels {
    val descriptionLabel: @Composable () -> Unit = {
        Text("توضیحات (اختیاری)")
    }

    val descriptionPlaceholder: @Composable () -> Unit = {
        Text("توضیح بیشتر درباره\u200cی تخلف")
    }

    /**
     * The RowScope receiver means this lambda can only be passed to slots whose content runs
     * inside a Row scope.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }

    val gotItLabel: @Composable RowScope.() -> Unit = {
        Text("متوجه شدم")
    }
}
