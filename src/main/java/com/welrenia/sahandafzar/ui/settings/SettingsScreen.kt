package com.welrenia.sahandafzar.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.settings.NotificationPrefs
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.ThemeMode
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text

/** Settings: theme, notification categories, the district filter, and the legal documents. */
@Composable
fun SettingsScreen(
    settingsManager: SettingsManager,
    onBack: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onOpenTerms: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val themeMode by settingsManager.themeMode.collectAsState(initial = ThemeMode.SYSTEM)
    val notificationPrefs = settingsManager.notificationPrefs.collectAsState(initial = NotificationPrefs())
    val districtFilterEnabled by settingsManager.districtFilterEnabled.collectAsState(initial = false)

    Scaffold(topBar = { Melk365TopBar("تنظیمات", onBack) }) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(Modifier.fillMaxWidth()) {
                SectionTitle("ظاهر برنامه")
                ThemeOptionsContent(themeMode, scope, settingsManager)
            }
            Card(Modifier.fillMaxWidth()) {
                SectionTitle("اعلان‌ها")
                NotificationSettingsContent(notificationPrefs, scope, settingsManager, context)
            }
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    NotificationToggleRow(
                        title = "فقط آگهی‌های محله‌ی انتخاب‌شده",
                        checked = districtFilterEnabled,
                        onCheckedChange = DistrictFilterToggleHandler(scope, settingsManager)
                    )
                }
            }
            Card(Modifier.fillMaxWidth()) {
                Text("حریم خصوصی", Modifier.fillMaxWidth().clickable(onClick = onOpenPrivacyPolicy).padding(16.dp))
                Text("قوانین و مقررات", Modifier.fillMaxWidth().clickable(onClick = onOpenTerms).padding(16.dp))
            }
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(
        title,
        Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold
    )
}
