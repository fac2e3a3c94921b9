/*
 * Renders the ad network screen from AdNetworkViewModel's uiState. The session token is collected
 * first, loading starts once it is non-null, and every action passes that token back into a
 * view-model call. The state selects one of four views: a spinner, an error with retry, a disabled
 * notice, or two tabs. Busy ids from the state, such as savingPropertyId and togglingZoneId, go to
 * the item wrappers; the cards themselves take plain busy flags that disable their buttons. Toast
 * messages are shown here and then cleared on the view model.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.model.AdCampaignItem
import com.welrenia.sahandafzar.data.model.AdClickLogItem
import com.welrenia.sahandafzar.data.model.AdEarningsSummary
import com.welrenia.sahandafzar.data.model.AdPreview
import com.welrenia.sahandafzar.data.model.AdZone
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.TextSecondary
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.successGreen
import java.util.Locale

// The app's own ad network ("ad_network"): as advertiser, a campaign per listing (CPC, budget, AI
// ad text); as publisher, zones with their links and snippets, toggle, preview, earnings and clicks.
@Composable
fun AdNetworkScreen(
    sessionManager: SessionManager,
    navController: NavHostController,
    viewModel: AdNetworkViewModel = viewModel(),
) {
    // The token is null until the session flow emits (initial = null) and also while signed out.
    // Both cases keep the spinner up.
    val token = sessionManager.session.collectAsState(initial = null).value?.token
    val state by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the chosen tab across configuration changes. 0 is the advertiser tab
    // and 1 is the publisher tab.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val context = LocalContext.current
    // Keyed on the token, so this loads once the token becomes non-null and again whenever it
    // changes. A null token starts nothing.
    LaunchedEffect(token) { token?.let(viewModel::load) }
    // Keyed on the message text, so each new message restarts the effect. clearToast is called
    // right after the toast is shown.
    LaunchedEffect(state.toast) {
        state.toast?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearToast()
        }
    }

    Scaffold(topBar = { Melk365TopBar("شبکه‌ی تبلیغات", onNavigateBack = { navController.popBackStack() }) }) { pad ->
        val data = state.data
        Column(Modifier.padding(pad).fillMaxSize()) {
            // The order of branches matters. The spinner covers only a load with no data yet, so a
            // reload over existing data keeps showing the old data.
            when {
                token == null || (state.isLoading && data == null) ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                // Reached when loading has ended with no data. token is non-null here because the
                // first branch caught null, so retry can pass it. A null error shows empty text.
                data == null -> Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text(state.error ?: "", color = TextSecondary, textAlign = TextAlign.Center)
                    Button(onClick = { viewModel.load(token) }, Modifier.padding(top = 12.dp)) { Text("تلاش مجدد") }
                }
                // Only an explicit false hides the tabs; a null enabled falls through to them.
                data.enabled == false -> EmptyState("📢", "شبکه‌ی تبلیغات فعلاً فعال نیست.")
                else -> {
                    val tokenName = data.tokenName ?: "ارس"
                    TabRow(selectedTabIndex = tab) {
                        Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("تبلیغ‌دهنده") })
                        Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("ناشر") })
                    }
                    if (tab == 0) {
                        val settings = data.settings
                        val campaigns = data.campaigns.orEmpty()
                        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                            item { CampaignsTabDescription(tokenName)(this) }
                            // The usage line appears only when settings say AI is enabled, and a
                            // missing use count reads as 0. For example, 3 uses of a limit of 10
                            // shows as ۳ از ۱۰.
                            if (settings?.aiEnabled == true) item {
                                Text(
                                    "تولید با هوش مصنوعی امروز: ${toPersianDigits((data.aiDailyUses ?: 0).toString())} از ${toPersianDigits(settings.aiDailyLimit.toString())}",
                                    Modifier.padding(bottom = 12.dp),
                                    color = TextSecondary,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            // The empty notice is added as its own item, and items(0) then adds
                            // nothing after it.
                            if (campaigns.isEmpty()) item { EmptyState("🏠", "هنوز آگهی‌ای ثبت نکرده‌اید؛ پس از ثبت آگهی می‌توانید برایش کمپین بسازید.") }
                            // The card callback gives budget before cpc, but saveCampaign takes
                            // cpc before budget, so the onSave lambda swaps them. Missing settings
                            // give a CPC range of 0.0 to 0.0.
                            items(
                                campaigns.size,
                                key = CampaignItemsKeyOf(CampaignItemIdKey, campaigns),
                                contentType = CampaignItemsContentTypeOf(CampaignItemsNullContentType, campaigns),
                            ) { index ->
                                CampaignItemContent(
                                    items = campaigns,
                                    tokenName = tokenName,
                                    aiEnabled = settings?.aiEnabled == true,
                                    minCpc = settings?.minCpc ?: 0.0,
                                    maxCpc = settings?.maxCpc ?: 0.0,
                                    savingFor = state.savingPropertyId,
                                    generatingFor = state.generatingPropertyId,
                                    onSave = { propertyId, enabled, budget, cpc -> viewModel.saveCampaign(token, propertyId, enabled, cpc, budget) },
                                    onGenerateAi = { propertyId -> viewModel.generateAiAd(token, propertyId) },
                                )(this, index)
                            }
                        }
                    } else {
                        // Null zone or click lists become empty lists, so the headers and empty
                        // notices still render.
                        val zones = data.zones.orEmpty()
                        val clickLog = data.clickLog.orEmpty()
                        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                            // Missing earnings show as three zeros.
                            item { PublisherTabEarningsItem(data.earnings ?: AdEarningsSummary(0.0, 0.0, 0.0), tokenName) }
                            item {
                                // A missing maxZones is passed as 0.
                                PublisherTabCreateZoneItem(state.isCreatingZone, zones, data.maxZones ?: 0) { title, domain ->
                                    viewModel.createZone(token, title, domain)
                                }
                            }
                            item(content = AdNetworkScreenLabels.zonesHeader)
                            if (zones.isEmpty()) item(content = AdNetworkScreenLabels.emptyZonesText)
                            // Keys are zone ids, so a zone row keeps its identity when the list
                            // changes. LazyColumn throws if two zones share an id.
                            items(zones.size, key = { zones[it].id }) { index ->
                                PublisherTabZoneItem(
                                    items = zones,
                                    tokenName = tokenName,
                                    togglingZoneId = state.togglingZoneId,
                                    previewingZoneId = state.previewLoadingZoneId,
                                    previewZoneId = state.previewZoneId,
                                    previewAd = state.preview,
                                    onDismissPreview = viewModel::dismissPreview,
                                    onToggleZone = { viewModel.toggleZone(token, it) },
                                    onPreviewZone = { viewModel.previewZone(token, it) },
                                )(this, index)
                            }
                            item(content = AdNetworkScreenLabels.clickLogHeader)
                            if (clickLog.isEmpty()) item(content = AdNetworkScreenLabels.emptyClickLogText)
                            // Click-log rows have no key, so they are identified by their
                            // position.
                            items(clickLog.size) { PublisherTabClickLogItem(clickLog, tokenName)(this, it) }
                        }
                    }
                }
            }
        }
    }
}

private fun plain(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

/**
 * Display text. Whole values print as integers; other values are rounded to two decimals with a
 * dot under Locale.US, then converted to Persian digits. For example, 12.0 gives ۱۲ and 3.456
 * gives ۳.۴۶.
 */
private fun adAmount(value: Double): String =
    toPersianDigits(if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(Locale.US, value))

@Composable
internal fun EmptyState(emoji: String, text: String) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(emoji, fontSize = 36.sp)
        Text(text, Modifier.padding(top = 8.dp), color = TextSecondary, textAlign = TextAlign.Center)
    }
}

/**
 * Edits to the switch, CPC and budget stay local until Save, which sends all three together. The
 * card renders without checking the values against the CPC range.
 */
@Composable
internal fun CampaignCard(
    item: AdCampaignItem,
    tokenName: String,
    aiEnabled: Boolean,
    minCpc: Double,
    maxCpc: Double,
    isSaving: Boolean,
    isGeneratingAi: Boolean,
    onSave: (Boolean, Double, Double) -> Unit,
    onGenerateAi: () -> Unit,
) {
    val campaign = item.campaign
    // The fields start from the campaign the server last returned.
    var enabled by remember(campaign) { mutableStateOf(campaign?.enabled ?: false) }
    // With no campaign, the CPC field starts at minCpc. When campaign changes, all three
    // remembered values are rebuilt, which discards any unsaved edits.
    var cpcText by remember(campaign) { mutableStateOf(plain(campaign?.cpc ?: minCpc)) }
    var budgetText by remember(campaign) { mutableStateOf(plain(campaign?.budget ?: 0.0)) }
    Card(Modifier.fillMaxWidth().padding(bottom = 12.dp), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Without a title, the card falls back to "ملک" followed by the property id in
                // Persian digits.
                Text(item.title ?: "ملک ${item.propertyId.toPersianDigits()}", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // Toggling only changes local state; nothing is sent until Save.
                Switch(checked = enabled, onCheckedChange = { enabled = it })
            }
            campaign?.let {
                // The raw status is shown when there is no label. The line is green only for
                // status "active".
                Text(
                    "${it.statusLabel ?: it.status} • خرج‌شده ${adAmount(it.spent)} از ${adAmount(it.budget)} توکن $tokenName",
                    color = if (it.status == "active") successGreen else TextSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
                it.adTitle?.let { title -> Text(title, fontWeight = FontWeight.SemiBold) }
                it.adDesc?.let { desc -> Text(desc, color = TextSecondary, style = MaterialTheme.typography.bodySmall) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Typed input is not filtered; any text is accepted and parsed only on Save.
                OutlinedTextField(
                    value = cpcText,
                    onValueChange = { cpcText = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("هزینه‌ی هر کلیک") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                OutlinedTextField(
                    value = budgetText,
                    onValueChange = { budgetText = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("بودجه") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            }
            // The range is shown for reference only and is not enforced here.
            Text(
                "هزینه‌ی هر کلیک از ${adAmount(minCpc)} تا ${adAmount(maxCpc)} توکن $tokenName",
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Text that does not parse, such as an empty field or "1,5", is sent as 0.0. The
                // button stays disabled while this card is saving.
                Button(
                    onClick = { onSave(enabled, budgetText.toDoubleOrNull() ?: 0.0, cpcText.toDoubleOrNull() ?: 0.0) },
                    modifier = Modifier.weight(1f),
                    enabled = !isSaving,
                ) { CampaignCardSaveLabel(isSaving)(this) }
                // The AI button appears only when AI is enabled. Its weight of 2f makes it twice
                // as wide as Save.
                if (aiEnabled) OutlinedButton(onClick = onGenerateAi, Modifier.weight(2f), enabled = !isGeneratingAi) {
                    CampaignCardAiLabel(isGeneratingAi)(this)
                }
            }
        }
    }
}

/**
 * title and domain use remember without a key, so they survive recomposition but reset if the card
 * leaves composition, for example when scrolled out of the list.
 */
@Composable
internal fun CreateZoneCard(isCreating: Boolean, canCreate: Boolean, onCreateZone: (String, String) -> Unit) {
    val title = remember { mutableStateOf("") }
    val domain = remember { mutableStateOf("") }
    Card(Modifier.fillMaxWidth().padding(vertical = 12.dp), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("ساخت زون تبلیغاتی", fontWeight = FontWeight.Bold)
            OutlinedTextField(
                value = title.value,
                onValueChange = CreateZoneTitleSetter(title),
                modifier = Modifier.fillMaxWidth(),
                label = AdNetworkScreenLabels.zoneTitleLabel,
                singleLine = true,
            )
            OutlinedTextField(
                value = domain.value,
                onValueChange = CreateZoneDomainSetter(domain),
                modifier = Modifier.fillMaxWidth(),
                label = AdNetworkScreenLabels.zoneDomainLabel,
                singleLine = true,
            )
            // The warning appears whenever creation is not allowed, even if the fields are empty.
            if (!canCreate) Text("به حداکثر تعداد زون‌ها رسیده‌اید.", color = dangerRed, style = MaterialTheme.typography.bodySmall)
            // Creating needs a non-blank title, room for another zone and no creation in progress.
            // The domain may be blank.
            Button(
                onClick = CreateZoneCreateClick(onCreateZone, title, domain),
                enabled = canCreate && !isCreating && title.value.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { CreateZoneButtonContent(isCreating) }
        }
    }
}

/**
 * The short link falls back to an empty string when missing, and copy and share then act on that
 * empty text.
 */
@Composable
internal fun ZoneCard(
    zone: AdZone,
    tokenName: String,
    isToggling: Boolean,
    isPreviewing: Boolean,
    previewAd: AdPreview?,
    onToggle: () -> Unit,
    onPreview: () -> Unit,
    onDismissPreview: () -> Unit,
) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    val link = zone.shortLink.orEmpty()
    Card(Modifier.fillMaxWidth().padding(bottom = 12.dp), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // Without a title, the zone key is shown.
                    Text(zone.title ?: zone.zoneKey, fontWeight = FontWeight.Bold)
                    zone.siteDomain?.takeIf { it.isNotBlank() }?.let { Text(it, color = TextSecondary, style = MaterialTheme.typography.bodySmall) }
                }
                // A spinner replaces the switch while the zone is toggling. The switch ignores its
                // new value and just calls onToggle, so its position changes only when status
                // does.
                if (isToggling) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                else Switch(checked = zone.status == "active", onCheckedChange = { onToggle() })
            }
            Text("${zone.clicks.toPersianDigits()} کلیک • ${adAmount(zone.earnings)} توکن $tokenName درآمد", style = MaterialTheme.typography.bodySmall)
            Row(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.weight(1f)) { ZoneCardShortLinkText(zone) }
                IconButton(onClick = {
                    clipboard.setText(AnnotatedString(link))
                    Toast.makeText(context, "لینک کپی شد", Toast.LENGTH_SHORT).show()
                }, content = AdNetworkScreenLabels.copyLinkIcon)
                IconButton(onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                    context.startActivity(Intent.createChooser(send, zone.title ?: link))
                }, content = AdNetworkScreenLabels.shareLinkIcon)
            }
            // Shows the iframe snippet, then the JS snippet; each appears only when non-null, is
            // selectable and is cut at three lines.
            listOfNotNull(zone.iframeSnippet, zone.jsSnippet).forEach {
                SelectionContainer { Text(it, color = TextSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 3) }
            }
            OutlinedButton(onClick = onPreview, enabled = !isPreviewing) {
                if (isPreviewing) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("پیش‌نمایش آگهی")
            }
            // Any non-null previewAd is shown; this card does not check which zone the ad belongs
            // to.
            previewAd?.let { ad ->
                Card(colors = CardDefaults.cardColors(containerColor = BrandGold.copy(alpha = 0.12f))) {
                    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(ad.title.orEmpty(), fontWeight = FontWeight.Bold)
                        ad.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        // City and formatted price are joined with a bullet, and a missing part is
                        // dropped.
                        Text(listOfNotNull(ad.city, ad.price?.let { formatPriceToman(it) }).joinToString(" • "), color = TextSecondary)
                        TextButton(onClick = onDismissPreview, content = AdNetworkScreenLabels.closePreviewLabel)
                    }
                }
            }
        }
    }
}

@Composable
internal fun EarningsRow(earnings: AdEarningsSummary, tokenName: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Three equal-width cards for the total, today and the last seven days.
        listOf("کل درآمد" to earnings.total, "امروز" to earnings.today, "۷ روز اخیر" to earnings.last7Days).forEach { (label, value) ->
            Card(Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) {
                Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("${adAmount(value)} $tokenName", fontWeight = FontWeight.Bold)
                    Text(label, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

@Composable
internal fun ClickLogRow(item: AdClickLogItem, tokenName: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Without a property title, the row falls back to "ملک" followed by the property id.
            Text(item.propertyTitle ?: "ملک ${item.propertyId.toPersianDigits()}", fontWeight = FontWeight.SemiBold)
            Text(
                listOfNotNull(item.zoneTitle, item.date?.let { toPersianDigits(it) }).joinToString(" • "),
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Each click's earning is shown with a leading plus sign in green.
        Text("+${adAmount(item.earning)} $tokenName", color = successGreen, fontWeight = FontWeight.Bold)
    }
}
