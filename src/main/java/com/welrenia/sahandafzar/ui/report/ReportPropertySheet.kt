package com.welrenia.sahandafzar.ui.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Reports a listing: a reason (required) and an optional message, sent with the user's [token].
 * Closing the sheet clears the form.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportPropertySheet(
    propertyId: Int,
    token: String,
    onDismiss: () -> Unit,
    viewModel: ReportPropertyViewModel = viewModel(),
) {
    val state = viewModel.uiState.collectAsState().value
    val close = { viewModel.reset(); onDismiss() }
    ModalBottomSheet(onDismissRequest = close, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (state.isSubmitted) {
                Text("گزارش شما ثبت شد و بررسی می‌شود. از همراهی شما سپاسگزاریم.")
                Button(onClick = close, modifier = Modifier.fillMaxWidth(), content = ReportPropertySheetLabels.gotItLabel)
                return@Column
            }
            Text("گزارش تخلف آگهی", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            ReportReason.entries.forEach { reason ->
                Row(
                    Modifier.fillMaxWidth().selectable(state.selectedReason == reason, onClick = { viewModel.selectReason(reason) }),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = state.selectedReason == reason, onClick = null)
                    Text(reason.label, modifier = Modifier.padding(start = 8.dp))
                }
            }
            OutlinedTextField(
                value = state.message,
                onValueChange = viewModel::updateMessage,
                label = ReportPropertySheetLabels.descriptionLabel,
                placeholder = ReportPropertySheetLabels.descriptionPlaceholder,
                modifier = Modifier.fillMaxWidth(),
                minLines = 3,
            )
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = close, modifier = Modifier.weight(1f), content = ReportPropertySheetLabels.cancelLabel)
                Button(
                    onClick = { viewModel.submit(propertyId, token) },
                    enabled = !state.isSubmitting,
                    modifier = Modifier.weight(1f),
                ) { Text("ارسال گزارش") }
            }
        }
    }
}
