/*
 * Holds the messages screen's top bar and login button content as lambda values created once with
 * the object, so callers pass the same instance each time.
 */
package com.welrenia.sahandafzar.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text

object MessagesScreenLabels {
    internal val topBar: @Composable () -> Unit = {
        Melk365TopBar("پیام\u200cها")
    }

    /**
     * Needs a RowScope receiver to fill a row-based content slot.
     */
    internal val loginButtonLabel: @Composable RowScope.() -> Unit = {
        Text("ورود / ثبت\u200cنام")
    }
}
