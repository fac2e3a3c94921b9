/*
 * Builds the body of the app-info card from an AppInfoUiState held in a Compose State. It shows
 * the installed version, the latest version when known, and then either an update section or an
 * up-to-date notice. The update section has the update message, an optional changelog and a
 * download button. Its click is handled by OpenUpdateUrlAction, which reads the same State when
 * clicked.
 */
package com.welrenia.sahandafzar.ui.appinfo

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary

/**
 * Because this is a ColumnScope extension, it can only be called inside a Column. Passing the
 * State itself rather than its value means each .value read below happens during composition, so a
 * change to the state recomposes this content.
 */
@Composable
fun ColumnScope.AppInfoCardContent(
    installedVersion: String,
    uiState: State<AppInfoUiState>,
    context: Context
) {
    Column(modifier = Modifier.padding(16.dp)) {
        InfoRow(label = "نسخه‌ی نصب‌شده", value = installedVersion)

        // The == true check turns a null app or latestVersion into false. That is what makes the
        // !! on the next line hold.
        if (uiState.value.app?.latestVersion?.isNotBlank() == true) {
            InfoRow(label = "آخرین نسخه", value = uiState.value.app!!.latestVersion!!)
        }

        // Only updateAvailable chooses between the two sections. updateRequired just switches the
        // text and button colors to error and the weight to SemiBold.
        if (uiState.value.updateAvailable) {
            Spacer(Modifier.height(4.dp))
            // A missing or blank updateMessage, such as "  ", falls back to the fixed text.
            Text(
                text = uiState.value.app?.updateMessage
                    ?.takeIf { it.isNotBlank() }
                    ?: "نسخه‌ی جدیدی از ملک365 منتشر شده است.",
                color = if (uiState.value.updateRequired)
                    MaterialTheme.colorScheme.error
                else
                    textSecondary,
                fontWeight = if (uiState.value.updateRequired)
                    FontWeight.SemiBold
                else
                    FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)
            )

            // A null or empty changelog skips the block, so no padded Column is emitted for it.
            // Each entry becomes its own bulleted Text.
            uiState.value.app?.changelog
                ?.takeIf { it.isNotEmpty() }
                ?.let { changes ->
                    Column(modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)) {
                        changes.forEach { item ->
                            Text(
                                text = "•  $item",
                                color = textSecondary,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.padding(vertical = 2.dp)
                            )
                        }
                    }
                }

            Spacer(Modifier.height(8.dp))
            // enabled uses the same non-blank updateUrl check as OpenUpdateUrlAction, so the
            // button is disabled whenever a click would do nothing.
            Button(
                onClick = OpenUpdateUrlAction(uiState, context),
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.value.app?.updateUrl.isNullOrBlank(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (uiState.value.updateRequired)
                        MaterialTheme.colorScheme.error
                    else
                        brandNavy
                )
            ) { Text("دریافت نسخه‌ی جدید") }
        } else {
            Spacer(Modifier.height(4.dp))
            Text(
                text = "شما از آخرین نسخه‌ی برنامه استفاده می‌کنید.",
                color = successGreen,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
