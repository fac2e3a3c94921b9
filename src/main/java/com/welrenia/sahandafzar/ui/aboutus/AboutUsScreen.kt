/*
 * Shows an about-us screen with two tabs, both fed by the uiState flow of AboutUsViewModel.
 * AboutUsScreen collects that state, shows one-shot toast messages and picks one of four bodies: a
 * spinner, an error text, the about content or the contact form. The about tab turns an
 * AboutUsResponse into a lazy list and leaves out any section whose data is blank or empty. The
 * contact form keeps its field values in local remembered state and reads the session token once
 * from SessionManager. It passes everything to model.submitContact, and its button stays disabled
 * while uiState.isSubmittingContact is true.
 */
package com.welrenia.sahandafzar.ui.aboutus

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.model.AboutUsFeature
import com.welrenia.sahandafzar.data.model.AboutUsResponse
import com.welrenia.sahandafzar.data.model.AboutUsStat
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.TextSecondary
import kotlinx.coroutines.flow.first

@Composable
fun AboutUsScreen(
    sessionManager: SessionManager,
    onBack: () -> Unit,
    model: AboutUsViewModel = viewModel(),
) {
    // The tab choice is held with plain remember, so it starts again at ABOUT whenever this
    // composable re-enters composition, including after a configuration change.
    var tab by remember { mutableStateOf(AboutTab.ABOUT) }
    val uiState by model.uiState.collectAsState()
    val context = LocalContext.current

    // Toast رو یک بار نشون بده و بعد به ViewModel بگو مصرف شده
    LaunchedEffect(uiState.toast) {
        // The effect is keyed on the message value, so it reruns only when that value changes, and
        // a null value shows nothing.
        uiState.toast?.let { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            model.consumeToast()
        }
    }

    Scaffold(
        topBar = {
            Melk365TopBar(
                title = uiState.about?.title ?: "درباره ما",
                onNavigateBack = onBack,
            )
        },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                FilterChip(
                    selected = tab == AboutTab.ABOUT,
                    onClick = { tab = AboutTab.ABOUT },
                    label = { Text("درباره ما") },
                )
                FilterChip(
                    selected = tab == AboutTab.CONTACT,
                    onClick = { tab = AboutTab.CONTACT },
                    label = { Text("تماس با ما") },
                )
            }

            Box(modifier = Modifier.fillMaxSize()) {
                // The branch order matters: loading wins over everything, and an error replaces
                // the content only when no about data exists, so an error that arrives with
                // earlier data still lets both tabs render.
                if (uiState.isLoading) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else if (uiState.error != null && uiState.about == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(uiState.error ?: "خطا", color = TextSecondary)
                    }
                } else if (tab == AboutTab.ABOUT) {
                    // about can still be null here when neither loading nor an error is set, and
                    // AboutTabContent then draws nothing.
                    AboutTabContent(uiState.about)
                } else {
                    // The contact tab does not depend on the about data: with a null response the
                    // subject list is empty and the form still works.
                    ContactTabContent(
                        sessionManager = sessionManager,
                        subjects = uiState.about?.contactSubjects.orEmpty(),
                        isSubmitting = uiState.isSubmittingContact,
                        model = model,
                    )
                }
            }
        }
    }
}

@Composable
private fun AboutTabContent(about: AboutUsResponse?) {
    // With no response, the tab area stays blank instead of showing a placeholder.
    if (about == null) return

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        // Only whether image is non-blank decides if this block appears; the block shows a fixed
        // emoji on a surfaceVariant box and does not read the image value itself.
        if (!about.image.isNullOrBlank()) {
            item {
                // The outer box is 180dp high with 16dp padding on each side, so the inner box
                // gets at most 180 - 2*16 = 148dp of height even though it asks for 180dp.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                            .padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .clip(RoundedCornerShape(18.dp))
                                .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("🏢", style = MaterialTheme.typography.titleLarge)
                    }
                }
            }
        }

        item {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The badge line and the spacer after it appear only when the badge has text, so
                // the title moves up when there is no badge.
                if (!about.badge.isNullOrBlank()) {
                    Text(
                        text = about.badge,
                        color = BrandGold,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // An empty Spacer has no size of its own, so padding(2.dp) on every side gives
                    // it 4dp of height. The same rule makes the spacers below 16dp and 24dp.
                    Spacer(Modifier.padding(2.dp))
                }
                // Title, subtitle and first paragraph always take their slots, even when empty,
                // because orEmpty turns null into an empty string.
                Text(
                    text = about.title.orEmpty(),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.padding(2.dp))
                Text(
                    text = about.subtitle.orEmpty(),
                    color = TextSecondary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.padding(8.dp))
                Text(
                    text = about.descParagraph1.orEmpty(),
                    color = TextSecondary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.padding(12.dp))
            }
        }

        // Every stat becomes one column in a single row, and SpaceAround spreads the columns
        // evenly across the card's width.
        if (about.stats.isNotEmpty()) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(16.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(14.dp),
                        horizontalArrangement = Arrangement.SpaceAround,
                    ) {
                        for (stat in about.stats) {
                            AboutStatBlock(stat)
                        }
                    }
                }
            }
        }

        if (about.features.isNotEmpty()) {
            // The section heading sits inside the features check, so a heading with an empty
            // feature list is never shown.
            if (!about.featuresTitle.isNullOrBlank()) {
                item {
                    Spacer(Modifier.padding(top = 14.dp))
                    Text(
                        text = about.featuresTitle,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    )
                    Spacer(Modifier.padding(bottom = 10.dp))
                }
            }
            // Each feature becomes its own lazy item, so long lists are composed only as they
            // scroll into view.
            items(about.features) { feature ->
                AboutFeatureRow(feature)
            }
        }
    }
}

@Composable
private fun AboutStatBlock(stat: AboutUsStat) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The number is shown as it comes from the stat, and a missing number or label becomes an
        // empty line rather than being skipped.
        Text(stat.number.orEmpty(), color = BrandGold, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Text(stat.label.orEmpty(), color = TextSecondary, style = MaterialTheme.typography.labelSmall)
    }
}

@Composable
private fun AboutFeatureRow(feature: AboutUsFeature) {
    val shape = RoundedCornerShape(14.dp)
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        shape = shape,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The default tick is used only when icon is null; an empty string is shown as is.
            Text(feature.icon ?: "✅", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.padding(start = 10.dp))
            Column {
                Text(feature.title.orEmpty(), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                Text(feature.text.orEmpty(), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
private fun ContactTabContent(
    sessionManager: SessionManager,
    subjects: List<String>,
    isSubmitting: Boolean,
    model: AboutUsViewModel,
) {
    // All form fields live in this composable's remembered state, so switching to the about tab
    // removes it from composition and clears what the user typed.
    var name by remember { mutableStateOf("") }
    var mobile by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    // The first subject is picked once, at first composition. A later change to subjects does not
    // reset it, and an empty list leaves the subject as an empty string.
    var subject by remember { mutableStateOf(subjects.firstOrNull().orEmpty()) }
    var message by remember { mutableStateOf("") }
    var subjectExpanded by remember { mutableStateOf(false) }
    var token by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, this runs once per entry into composition. It takes only the first session
    // value and does not follow later changes.
    LaunchedEffect(Unit) {
        // The token stays null if there is no session, or if the user presses send before this
        // read has finished, and null is then what submitContact receives.
        token = sessionManager.session.first()?.token
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("نام") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = mobile,
                    onValueChange = { mobile = it },
                    label = { Text("موبایل") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = { Text("ایمیل") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Box {
                    OutlinedTextField(
                        value = subject,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("موضوع") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // لایه‌ی شفاف روی فیلد فقط‌خواندنی تا با لمس، منو باز بشه
                    Box(Modifier.matchParentSize().clickable { subjectExpanded = true })
                    // The menu is anchored to the enclosing Box, so it opens under the subject
                    // field. With no subjects it opens empty, and the field keeps its initial
                    // value.
                    DropdownMenu(
                        expanded = subjectExpanded,
                        onDismissRequest = { subjectExpanded = false },
                    ) {
                        for (option in subjects) {
                            // Choosing an option both sets the subject and closes the menu, so a
                            // new tap on the field is needed to change it again.
                            DropdownMenuItem(
                                text = { Text(option) },
                                onClick = {
                                    subject = option
                                    subjectExpanded = false
                                },
                            )
                        }
                    }
                }
                OutlinedTextField(
                    value = message,
                    onValueChange = { message = it },
                    label = { Text("پیام") },
                    minLines = 4,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The raw field values go straight to the model without trimming or checks in this
                // composable, and nothing here clears the fields after a send.
                Button(
                    onClick = { model.submitContact(token, name, mobile, email, subject, message) },
                    enabled = !isSubmitting,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("ارسال")
                }
            }
        }
    }
}
