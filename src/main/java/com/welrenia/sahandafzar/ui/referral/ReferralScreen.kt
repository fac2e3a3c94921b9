/*
 * ReferralScreen takes the token from SessionManager's session flow and loads ReferralViewModel
 * once a token exists. It then picks a spinner, an error view, a disabled notice or the list built
 * by ReferralLazyContent. One dialog reports invite or apply-code results from uiState. The
 * LazyItemScope helpers and smsInviteHandler wrap item builders and handlers. The code and SMS
 * cards share CodeOrPhoneCard, each holding its own input text, and referralAmount formats every
 * token amount.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.model.ReferralLogItem
import com.welrenia.sahandafzar.data.model.ReferralResponse
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary

// The referral programme ("referral"): my link and code, stats and log, invite by SMS (the server
// sends it), and apply the code of the friend who invited me.
@Composable
fun ReferralScreen(
    sessionManager: SessionManager,
    navController: NavHostController,
    viewModel: ReferralViewModel = viewModel(),
) {
    // The flow starts from null, so the token is null until a session arrives, and it stays null
    // when there is none. Both cases show the spinner and skip loading.
    val token = sessionManager.session.collectAsState(initial = null).value?.token
    val uiState = viewModel.uiState.collectAsState()
    // Runs when the first non-null token arrives and again whenever the token changes.
    LaunchedEffect(token) { token?.let(viewModel::load) }

    Scaffold(topBar = { Melk365TopBar("دعوت از دوستان", onNavigateBack = { navController.popBackStack() }) }) { pad ->
        val state = uiState.value
        val data = state.data
        when {
            // The first branch catches a null token, so later branches know it is non-null, which
            // lets the retry button call load(token). enabled is nullable, and only an explicit
            // false shows the disabled notice; null counts as enabled.
            token == null || (state.isLoading && data == null) ->
                Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            data == null -> Column(Modifier.padding(pad).fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                // A null errorMessage shows empty text, but the retry button is still offered.
                Text(state.errorMessage ?: "", color = textSecondary)
                Button(onClick = { viewModel.load(token) }, Modifier.padding(top = 12.dp)) { Text("تلاش مجدد") }
            }
            data.enabled == false -> Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("برنامه‌ی دعوت از دوستان فعلاً فعال نیست.", color = textSecondary)
            }
            else -> LazyColumn(
                Modifier.padding(pad).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = ReferralLazyContent(data, uiState, viewModel, token),
            )
        }
    }
    // If both messages are set, the invite result is shown. Dismissing always clears both, so the
    // apply-code message is dropped rather than shown next.
    val state = uiState.value
    (state.inviteResultMessage ?: state.applyCodeResultMessage)?.let { message ->
        AlertDialog(
            onDismissRequest = { viewModel.clearInviteResultMessage(); viewModel.clearApplyCodeResultMessage() },
            confirmButton = {
                TextButton(onClick = { viewModel.clearInviteResultMessage(); viewModel.clearApplyCodeResultMessage() }) { Text("متوجه شدم") }
            },
            text = { Text(message) },
        )
    }
}

@Composable
internal fun LazyItemScope.referralTitle(data: ReferralResponse) = ReferralBannerItem(data)(this)

@Composable
internal fun LazyItemScope.referralStats(data: ReferralResponse) = ReferralStatsItem(data)(this)

@Composable
internal fun LazyItemScope.referralCodeEntry(uiState: State<ReferralUiState>, viewModel: ReferralViewModel, token: String) =
    ReferralInviteCodeItem(uiState, viewModel, token)(this)

/**
 * Not composable: it returns the ReferralSendSmsHandler for the token, typed as a plain (String)
 * -> Unit.
 */
internal fun smsInviteHandler(viewModel: ReferralViewModel, token: String): (String) -> Unit = ReferralSendSmsHandler(viewModel, token)

@Composable
internal fun referralSection1() {
    // Heading placed above the log of invited friends.
    Text("دوستانی که دعوت کرده‌اید", Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

@Composable
internal fun referralSection3() {
    // Text shown when no one has joined with the user's code.
    Text("هنوز کسی با کد شما عضو نشده است.", color = textSecondary)
}

@Composable
internal fun ReferralBanner(title: String, text: String, link: String, count: Int, totalEarned: Double, tokenName: String) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = BrandNavy),
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = Color.White, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            if (text.isNotBlank()) Text(text, color = Color.White.copy(alpha = 0.85f))
            Row(
                Modifier.fillMaxWidth().background(Color.White.copy(alpha = 0.12f), RoundedCornerShape(12.dp)).padding(start = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Receives this RowScope and returns the link composable, which is invoked
                // immediately.
                ReferralBannerLinkText(this, link)()
                IconButton(onClick = ReferralBannerCopyClick(clipboard, link, context)) {
                    Icon(Icons.Filled.ContentCopy, contentDescription = "کپی لینک دعوت", tint = Color.White)
                }
                IconButton(onClick = ReferralBannerShareClick(context, title, text, link)) {
                    Icon(Icons.Filled.Share, contentDescription = "اشتراک‌گذاری لینک دعوت", tint = Color.White)
                }
            }
            Text(
                "${count.toPersianDigits()} دعوت موفق • ${referralAmount(totalEarned)} توکن $tokenName",
                color = BrandGold,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

@Composable
internal fun ReferralStatsRow(count: Int, totalEarned: Double, bonus: Double, tokenName: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        listOf(
            "دعوت موفق" to count.toPersianDigits(),
            "توکن دریافتی" to referralAmount(totalEarned),
            "پاداش هر دعوت" to "${referralAmount(bonus)} $tokenName",
        ).forEach { (label, value) ->
            Card(Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) {
                Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(label, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

@Composable
internal fun InviteCodeCard(isApplying: Boolean, onApply: (String) -> Unit) {
    // Held in remember, so typed text survives recomposition but not a configuration change. The
    // button stays disabled while a code is being applied or while the text is blank, whitespace
    // included.
    val codeState = remember { mutableStateOf("") }
    CodeOrPhoneCard(
        title = "کد معرف دارید؟",
        hint = "اگر با دعوت یک دوست آمده‌اید، کد او را وارد کنید تا پاداشش را بگیرد.",
        label = "کد معرف",
        state = codeState,
        onChange = InviteCodeChanged(codeState),
        keyboardType = KeyboardType.Text,
    ) {
        // The handler receives the state object itself, so it reads the text as it is at click
        // time.
        Button(
            onClick = InviteCodeApplyClick(onApply, codeState),
            enabled = !isApplying && codeState.value.isNotBlank(),
            content = { InviteCodeApplyLabel(isApplying)(this) },
        )
    }
}

@Composable
internal fun InviteBySmsCard(isSending: Boolean, onSend: (String) -> Unit) {
    // Same pattern as the code card, with a phone keyboard and its own remembered text.
    val phoneState = remember { mutableStateOf("") }
    CodeOrPhoneCard(
        title = "دعوت با پیامک",
        hint = "شماره‌ی موبایل دوستتان را وارد کنید تا لینک دعوت برایش پیامک شود.",
        label = "شماره موبایل دوست",
        state = phoneState,
        onChange = InviteBySmsPhoneChanged(phoneState),
        keyboardType = KeyboardType.Phone,
    ) {
        Button(
            onClick = InviteBySmsSendClick(onSend, phoneState),
            modifier = Modifier.semantics { contentDescription = "ارسال پیامک دعوت" },
            enabled = !isSending && phoneState.value.isNotBlank(),
            content = { InviteBySmsSendIcon(isSending)(this) },
        )
    }
}

@Composable
private fun CodeOrPhoneCard(
    title: String,
    hint: String,
    label: String,
    state: MutableState<String>,
    onChange: (String) -> Unit,
    keyboardType: KeyboardType,
    action: @Composable () -> Unit,
) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(hint, color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = state.value,
                    onValueChange = onChange,
                    modifier = Modifier.weight(1f),
                    label = { Text(label) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                )
                action()
            }
        }
    }
}

@Composable
internal fun ReferralLogRow(item: ReferralLogItem, tokenName: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        Column {
            Text(item.name ?: "—", fontWeight = FontWeight.SemiBold)
            Text(toPersianDigits(item.date.orEmpty()), color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }
        Text("+${referralAmount(item.bonus ?: 0.0)} $tokenName", color = successGreen, fontWeight = FontWeight.Bold)
    }
}

/**
 * Whole amounts print without decimals, and others are rounded to two places. For example, 5.0
 * gives "5" and 2.5 gives "2.50". Locale.US fixes a '.' separator and Latin digits before
 * toPersianDigits converts them.
 */
private fun referralAmount(value: Double): String =
    toPersianDigits(if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(java.util.Locale.US, value))
