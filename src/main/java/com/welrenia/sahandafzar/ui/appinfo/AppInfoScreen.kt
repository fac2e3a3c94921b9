package com.welrenia.sahandafzar.ui.appinfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.StoreRating
import com.welrenia.sahandafzar.ui.common.StoreRatingPickerDialog
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

/** App info: the installed and latest versions, the update check, the developer and store rating. */
@Composable
fun AppInfoScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val installedVersion = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
    }
    val model: AppInfoViewModel = viewModel { AppInfoViewModel(installedVersion) }
    val uiState = model.uiState.collectAsState()
    val detectedStore = remember { StoreRating.detectStore(context) }
    val showStorePicker = remember { mutableStateOf(false) }

    Scaffold(topBar = { Melk365TopBar("درباره برنامه", onBack) }) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (uiState.value.isLoading) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            uiState.value.error?.let { error ->
                Text(error, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = { model.refresh() }) { Text("تلاش دوباره") }
            }
            Card(Modifier.fillMaxWidth()) { AppInfoCardContent(installedVersion, uiState, context) }
            uiState.value.developer?.name?.takeIf { it.isNotBlank() }?.let {
                Text("سازنده: $it", color = textSecondary)
            }
            OutlinedButton(
                onClick = OpenRatingOrPickerAction(detectedStore, context, showStorePicker),
                modifier = Modifier.fillMaxWidth()
            ) { StoreRatingLabel(detectedStore) }
        }
    }
    if (showStorePicker.value) {
        StoreRatingPickerDialog(links = uiState.value.storeLinks, onDismiss = { showStorePicker.value = false })
    }
}
