/*
 * Shows a roadmap as a vertical timeline, recomposing whenever RoadmapViewModel's uiState flow
 * emits a new state. RoadmapScreen picks one of four views in priority order: a loading spinner,
 * error text, the step list, or a not-published message. RoadmapStepRow draws each step in the
 * list. A step's status string sets one colour that its timeline circle and its status badge
 * share. The row's position in the list decides whether a connector line is drawn below its
 * circle.
 */
package com.welrenia.sahandafzar.ui.roadmap

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.welrenia.sahandafzar.data.model.RoadmapStep
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary

@Composable
fun RoadmapScreen(onBack: () -> Unit, viewModel: RoadmapViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    // The top bar falls back to a fixed title whenever the roadmap is null, such as during loading
    // or after an error.
    Scaffold(topBar = { Melk365TopBar(state.roadmap?.title ?: "نقشه راه", onBack) }) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            // Branch order matters: loading wins over error, and an error wins over any roadmap
            // still held in state.
            when {
                state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                state.error != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(state.error ?: "خطا", color = textSecondary) }
                // A roadmap is listed only when it is present, enabled and has at least one step;
                // a disabled roadmap or a null or empty step list falls through to the
                // not-published message.
                state.roadmap != null && state.roadmap!!.enabled && !state.roadmap!!.steps.isNullOrEmpty() -> {
                    // Copying into a local val lets the item lambdas below use the roadmap without
                    // repeating the non-null assertion.
                    val rm = state.roadmap!!
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                        // The subtitle is its own list item, so it scrolls together with the steps
                        // rather than staying fixed.
                        if (!rm.subtitle.isNullOrBlank()) {
                            item { Text(rm.subtitle, color = textSecondary, modifier = Modifier.padding(bottom = 16.dp), style = MaterialTheme.typography.bodyMedium) }
                        }
                        // isLast is true only for the final index; with three steps, indices 0 and
                        // 1 get a connector line and index 2 does not.
                        itemsIndexed(rm.steps) { index, step ->
                            RoadmapStepRow(step, isLast = index == rm.steps.lastIndex)
                        }
                    }
                }
                else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("نقشه راه هنوز منتشر نشده است.", color = textSecondary, style = MaterialTheme.typography.bodyMedium) }
            }
        }
    }
}

@Composable
private fun RoadmapStepRow(step: RoadmapStep, isLast: Boolean) {
    // Only "done" and "active" get distinct colours; any other status, including null, uses the
    // secondary text colour.
    val statusColor = when (step.status) {
        "done" -> successGreen
        "active" -> brandGold
        else -> textSecondary
    }
    Row(Modifier.fillMaxWidth()) {
        // Timeline column
        Column(
            Modifier.width(40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The circle is filled with the status colour at 15% alpha, with the step icon or a
            // default emoji centred on it.
            Box(
                Modifier.size(32.dp).background(statusColor.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(step.icon ?: "🔜", style = MaterialTheme.typography.bodyMedium)
            }
            // Leaving out the connector on the last row makes the timeline end at the final
            // circle.
            if (!isLast) {
                Box(
                    Modifier.width(2.dp).height(40.dp).padding(vertical = 4.dp)
                        .background(MaterialTheme.colorScheme.outlineVariant)
                )
            }
        }
        // The spacer's start padding leaves a 12dp gap between the timeline column and the card.
        Spacer(Modifier.padding(start = 12.dp))
        // Content card
        Card(
            Modifier.fillMaxWidth().padding(bottom = 16.dp),
            shape = RoundedCornerShape(14.dp)
        ) {
            Column(Modifier.padding(14.dp)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When there is no date, an empty Spacer takes its place, so SpaceBetween
                    // still pushes the badge to the far edge.
                    if (!step.date.isNullOrBlank()) {
                        Text(step.date, color = textSecondary,
                            style = MaterialTheme.typography.labelSmall)
                    } else Spacer(Modifier)
                    Box(
                        Modifier.background(statusColor.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 3.dp)
                    ) {
                        // A missing status label still draws the badge background tinted by the
                        // status colour, just with no text.
                        Text(step.statusLabel ?: "", color = statusColor,
                            style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(step.title ?: "", fontWeight = FontWeight.Bold, color = brandNavy,
                    style = MaterialTheme.typography.titleSmall)
                // The description and its 4dp gap appear only for non-blank text, so a blank
                // description adds no extra space.
                if (!step.desc.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(step.desc, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
