/*
 * Shows a full-screen crash report: a heading, a short instruction, the crash text in a scrolling
 * grey panel, and two buttons at the bottom. The panel takes whatever height is left over, and the
 * buttons copy the text to the clipboard or hand control back to the caller through onDismiss.
 */
package com.welrenia.sahandafzar.ui.crash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

/**
 * crashText is shown and copied exactly as given. The screen never hides itself; leaving it
 * depends entirely on what onDismiss does.
 */
@Composable
fun CrashReportScreen(
    crashText: String,
    onDismiss: () -> Unit,
) {
    // The clipboard is read from the composition here, while the button lambda uses it later on
    // click.
    val clipboard = LocalClipboardManager.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp),
    ) {
        Text("متأسفانه اپ با خطا بسته شد", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Text(
            "متن زیر رو کپی کنید و برای پشتیبانی بفرستید تا مشکل سریع رفع بشه.",
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
        )

        // weight(1f) gives the panel only the height left after the texts and buttons. That keeps
        // both buttons on screen however long crashText is.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color(0xFFF1F1F1), RoundedCornerShape(12.dp))
                .padding(12.dp),
        ) {
            // Only this inner Column scrolls. A scrolling outer Column would have unbounded
            // height, and the weighted panel needs a bounded one.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text(crashText, color = Color(0xFF222222), style = MaterialTheme.typography.bodySmall)
            }
        }

        Column(modifier = Modifier.padding(top = 16.dp)) {
            // Copies the whole report as a plain AnnotatedString with no styling, and gives no
            // visible confirmation.
            Button(
                onClick = { clipboard.setText(AnnotatedString(crashText)) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("کپی گزارش خطا")
            }

            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
            ) {
                Text("بازگشت به برنامه")
            }
        }
    }
}
