/*
 * Lists the caller's listings from MyPropertiesViewModel's uiState flow, with a loading, error or
 * empty state in place of the list. A load runs when the token changes and again from the retry
 * button. Each card's delete button only sets the shared pendingDeleteId. A non-null id opens a
 * confirmation dialog whose confirm button hands the id to DeleteConfirmAction and whose dismiss
 * paths go through DismissDeleteAction. Delete failures come back as state.deleteError, which is
 * shown once as a toast and then passed to ConsumeDeleteErrorAction. MyPropertiesSummary and
 * MyPropertyCard render the summary line and one listing from a MyPropertyItem.
 */
package com.welrenia.sahandafzar.ui.myproperties

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.MyPropertyItem
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary

/**
 * The caller's listings with open, edit, stats and delete (after a confirmation), and a button
 * that starts a new listing. The list is loaded each time the screen is shown.
 */
@Composable
fun MyPropertiesScreen(
    token: String,
    onBack: () -> Unit,
    onAddProperty: () -> Unit,
    onViewDetail: (Int) -> Unit,
    onEditProperty: (Int) -> Unit = NoOpEditPropertyAction,
    onViewStats: (Int) -> Unit = NoOpViewStatsAction,
    viewModel: MyPropertiesViewModel = viewModel(),
) {
    val context = LocalContext.current
    // The State object itself, not only its value, is passed to MyPropertiesListContent below, so
    // the list content can read the current state when it runs.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    // Null means no dialog. A listing id means that listing awaits delete confirmation. It lives
    // in remember, so it survives recomposition but not a configuration change.
    val pendingDeleteId = remember { mutableStateOf<Int?>(null) }

    // Keyed on token, so this runs on first composition and again whenever the token changes.
    // Retries call load directly instead.
    LaunchedEffect(token) { viewModel.load(token) }
    // Restarts only when deleteError changes value. A null value does nothing. A message is
    // toasted and then handed to ConsumeDeleteErrorAction.
    LaunchedEffect(state.deleteError) {
        state.deleteError?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            ConsumeDeleteErrorAction(viewModel)()
        }
    }

    Scaffold(
        topBar = { Melk365TopBar(title = "ملک‌های من", onNavigateBack = onBack) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onAddProperty,
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                text = { Text("ثبت آگهی جدید") },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters. The spinner and the error view appear only when there are no
            // items, so a reload that is in progress or fails keeps an already loaded list on
            // screen. For example, isLoading with 3 items shows the list. The empty text is
            // reached only when nothing is loading and there is no error.
            when {
                state.isLoading && state.items.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.error != null && state.items.isEmpty() -> Column(
                    Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.error, color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = { viewModel.load(token) }) { Text("تلاش دوباره") }
                }
                state.items.isEmpty() -> Text(
                    "هنوز آگهی‌ای ثبت نکرده‌اید.",
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    color = textSecondary,
                )
                else -> LazyColumn(
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 96.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = MyPropertiesListContent(uiState, onViewDetail, onEditProperty, onViewStats, pendingDeleteId),
                )
            }
        }
    }

    // Drawn outside the Scaffold whenever an id is pending. Outside taps and the cancel button
    // share DismissDeleteAction. Confirm receives the captured id along with the pending state.
    pendingDeleteId.value?.let { id ->
        AlertDialog(
            onDismissRequest = DismissDeleteAction(pendingDeleteId),
            title = { Text("حذف آگهی") },
            text = { Text("این آگهی برای همیشه حذف می‌شود. مطمئن هستید؟") },
            confirmButton = {
                TextButton(onClick = DeleteConfirmAction(viewModel, token, id, pendingDeleteId)) {
                    Text("حذف", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = DismissDeleteAction(pendingDeleteId)) { Text("انصراف") } },
        )
    }
}

/** How many listings there are, how many are published, and their views together. */
@Composable
internal fun MyPropertiesSummary(items: List<MyPropertyItem>) {
    // Only the exact status "publish" counts as published, and a null views value counts as 0. For
    // example, views 10, null and 5 with statuses publish, other and publish give 3 listings, 2
    // published and 15 views. toPersianDigits then converts the digits.
    val published = items.count { it.status == "publish" }
    val views = items.sumOf { it.views ?: 0 }
    Text(
        toPersianDigits("${items.size} آگهی، $published منتشرشده، $views بازدید"),
        modifier = Modifier.padding(bottom = 4.dp),
        color = textSecondary,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * One listing row. Tapping anywhere on the card calls onPropertyClick. While isDeleting is true,
 * the stats, edit and delete buttons are replaced by a small spinner, so none of them can be
 * tapped during a delete.
 */
@Composable
internal fun MyPropertyCard(
    item: MyPropertyItem,
    isDeleting: Boolean,
    onPropertyClick: () -> Unit,
    onEditClick: () -> Unit,
    onStatsClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onPropertyClick), shape = RoundedCornerShape(14.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The surfaceVariant background fills the clipped 72dp box wherever the image does not
            // draw, and Crop fills the square from images of any aspect.
            AsyncImage(
                model = item.thumbnail,
                contentDescription = null,
                modifier = Modifier.size(72.dp).clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
                contentScale = ContentScale.Crop,
            )
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(item.title.orEmpty(), fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(item.price.formatPriceToman(), color = textSecondary, style = MaterialTheme.typography.bodySmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The server's statusLabel is preferred, with the raw status as fallback.
                    // Green is used only for "publish", and every other status is gold.
                    Text(
                        item.statusLabel ?: item.status.orEmpty(),
                        color = if (item.status == "publish") successGreen else brandGold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // isFeatured is nullable, and only an explicit true shows the featured badge.
                    if (item.isFeatured == true) Text("ویژه", color = brandGold, style = MaterialTheme.typography.labelMedium)
                    Text(toPersianDigits("${item.views ?: 0} بازدید"), color = textSecondary, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), horizontalArrangement = Arrangement.End) {
            if (isDeleting) {
                CircularProgressIndicator(Modifier.padding(12.dp).size(20.dp), strokeWidth = 2.dp)
            } else {
                TextButton(onClick = onStatsClick) { Icon(Icons.Filled.BarChart, null); Text("آمار") }
                TextButton(onClick = onEditClick) { Icon(Icons.Filled.Edit, null); Text("ویرایش") }
                TextButton(onClick = onDeleteClick) { Icon(Icons.Filled.Delete, null, tint = dangerRed); Text("حذف", color = dangerRed) }
            }
        }
    }
}
