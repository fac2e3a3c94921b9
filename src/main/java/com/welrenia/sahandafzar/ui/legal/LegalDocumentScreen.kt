/*
 * Shows one legal document on a screen driven by a view model's state, picking a spinner, an error
 * with retry, the document in a WebView, or an empty-state message. The WebView renders the
 * document's HTML inside a page shell tinted from the current Material theme, and falls back to
 * loading the document's URL when there is no HTML. The system back press is routed into the
 * WebView's own history while it can go back.
 */
package com.welrenia.sahandafzar.ui.legal

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

/**
 * نمایش یک متن حقوقی در یک WebView.
 *
 * اگر متن HTML سند خالی باشد، WebView مستقیم آدرس سند را باز می‌کند.
 */
@Composable
fun LegalDocumentScreen(
    kind: LegalDocKind,
    onBack: () -> Unit,
    model: LegalViewModel = viewModel(factory = LegalViewModelFactory(kind))
) {
    // Each new emission from the model recomposes the screen, and the when below reads only this
    // latest snapshot.
    val uiState by model.uiState.collectAsState()

    Scaffold(topBar = { Melk365TopBar(title = kind.screenTitle, onNavigateBack = onBack) }) { inner ->
        Box(modifier = Modifier.fillMaxSize().padding(inner)) {
            // Branch order matters: loading is checked before error and error before document, so
            // a document already held in state is not shown while a reload is running or after it
            // fails.
            when {
                uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                uiState.error != null -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // uiState is a delegated property, so the compiler cannot smart-cast error to
                    // non-null even after the check above, hence the elvis fallback.
                    Text(uiState.error ?: "", style = MaterialTheme.typography.bodyLarge)
                    // Retry only asks the model to refresh; what the screen shows next depends
                    // entirely on the state the model emits afterwards.
                    TextButton(onClick = { model.refresh() }, modifier = Modifier.padding(top = 8.dp)) { Text("تلاش دوباره") }
                }
                // This is true only when document is non-null and isEmpty returns false; a null
                // document gives null, which is not false, and falls through to the empty state.
                uiState.document?.isEmpty() == false -> LegalWebView(
                    html = uiState.document?.content,
                    url = uiState.document?.url,
                    updatedAt = uiState.updatedAt,
                    modifier = Modifier.fillMaxSize()
                )
                else -> LegalEmptyState(kind, modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * وقتی سندی وجود ندارد یا سند خالی است نمایش داده می‌شود.
 */
@Composable
private fun LegalEmptyState(kind: LegalDocKind, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // A null content description lets screen readers skip the icon, leaving the message text
        // to carry the meaning.
        Icon(Icons.Filled.PrivacyTip, null, Modifier.padding(bottom = 12.dp), tint = textSecondary)
        Text(
            "متن «${kind.screenTitle}» هنوز توسط مدیر سامانه ثبت نشده است.",
            color = textSecondary, textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
private fun LegalWebView(html: String?, url: String?, updatedAt: String?, modifier: Modifier = Modifier) {
    // Surface luminance below one half selects the dark palette; a near-black surface with
    // luminance about 0.01 counts as dark, and a white one with luminance 1.0 does not.
    val isDark = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    val brandColorArgb = MaterialTheme.colorScheme.primary.toArgb()
    // The WebView is kept in Compose state so the BackHandler can query it; the assignment inside
    // the factory triggers a recomposition once the view exists.
    var webViewRef by remember { mutableStateOf<WebView?>(null) }

    // While the page has no history, the handler is disabled and back goes to the next handler,
    // normally closing the screen through the navigation stack.
    BackHandler(enabled = webViewRef?.canGoBack() == true) { webViewRef?.goBack() }

    // The update lambda reads updatedAt through this holder, which always holds the value from the
    // latest composition.
    val updatedAtState = rememberUpdatedState(updatedAt)

    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                // Script and DOM storage stay off because the content is rendered as static
                // markup.
                settings.javaScriptEnabled = false
                settings.domStorageEnabled = false
                // A plain WebViewClient makes tapped links load inside this WebView rather than
                // opening an external browser, which in turn builds the history the BackHandler
                // uses.
                webViewClient = WebViewClient()
                webViewRef = this
            }
        },
        modifier = modifier,
        update = { webView ->
            if (!html.isNullOrBlank()) {
                // Inline HTML takes precedence over the URL, and with no base URL relative links
                // have nothing to resolve against; if both values are blank, the view keeps
                // whatever it last showed.
                webView.loadDataWithBaseURL(null, buildLegalHtml(html, isDark, brandColorArgb, updatedAtState.value), "text/html", "UTF-8", null)
            } else if (!url.isNullOrBlank()) {
                // متن HTML در دست نیست؛ خود آدرس سند مستقیم باز می‌شود.
                webView.loadUrl(url)
            }
        }
    )
}

/**
 * پوستهٔ HTML ساده و سبک — فقط همان رنگ‌های هماهنگ با تم جاری را تزریق
 * می‌کند (پس‌زمینه، رنگ متن/برجسته).
 */
private fun buildLegalHtml(body: String, isDark: Boolean, brandColorArgb: Int, updatedAt: String?): String {
    // The mask drops the alpha byte, so a primary of 0xFF3366CC becomes 0x3366CC and is formatted
    // as "#3366CC".
    val accent = String.format("#%06X", 0xFFFFFF and brandColorArgb)

    // Background, text and muted colours come from fixed light and dark palettes; only the accent
    // comes from the theme.
    val bg = if (isDark) "#0F1626" else "#F8F9FC"
    val fg = if (isDark) "#E8EAF0" else "#1A2233"
    val muted = if (isDark) "#AEB6C7" else "#6B7488"

    // Body is inserted as-is, so any tags in it render as markup; the update line appears only
    // when updatedAt is non-blank.
    return """
        <!DOCTYPE html>
        <html lang="fa" dir="rtl">
        <head>
            <meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <style>
                body {
                    margin: 0;
                    padding: 20px 18px 40px;
                    background: ${bg};
                    color: ${fg};
                    font-family: -apple-system, Tahoma, Roboto, sans-serif;
                    font-size: 15px;
                    line-height: 1.9;
                    text-align: justify;
                }
                h1, h2, h3 { color: ${accent}; line-height: 1.5; }
                a { color: ${accent}; }
                ul, ol { padding-inline-start: 22px; margin: 0 0 14px; }
                li { margin-bottom: 6px; }
                .updated-at { color: ${muted}; font-size: 13px; margin-bottom: 22px; }
                /* اکثر ادمین‌ها فقط متن ساده‌ی چندپاراگرافی در یک textarea
                   می‌نویسند، نه HTML؛ pre-wrap یعنی همان خط‌جدیدها، بدون
                   نیاز به این‌که ادمین دستی تگ &lt;p&gt; اضافه کند، به‌عنوان
                   شکست خط نمایش داده می‌شوند. اگر ادمین HTML واقعی (مثل
                   &lt;ul&gt;&lt;li&gt;) نوشته باشد هم همچنان معتبر می‌ماند —
                   برخلاف اینجا وارد کردنِ کل متن داخل یک &lt;p&gt; که
                   تگ‌های بلاک مثل &lt;h3&gt;/&lt;ul&gt; داخلش نامعتبر می‌شد. */
                .legal-content { white-space: pre-wrap; }
            </style>
        </head>
        <body>
            ${if (!updatedAt.isNullOrBlank()) "<p class=\"updated-at\">آخرین بروزرسانی: $updatedAt</p>" else ""}
            <div class="legal-content">$body</div>
        </body>
        </html>
    """.trimIndent()
}
