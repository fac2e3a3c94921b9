/*
 * Builds the account tab as one scrolling Compose column: a profile header, a row of three
 * shortcuts, a long list of menu rows, a dark-mode switch, a support entry, a rating entry and a
 * version footer. The session state from FavoritesViewModel decides what is shown. A null session
 * counts as a guest: the profile and logout rows are hidden, and protected actions go to
 * onLoginRequested. Most rows only forward a click to a callback from the caller, so navigation
 * lives outside this file. The theme switch writes through SettingsManager, the support row
 * fetches its settings lazily through TicketRepository, and the rating row opens a store picker.
 */
package com.welrenia.sahandafzar.ui.favorites

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Architecture
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.Satellite
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.SupportInfoResponse
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.TicketRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.ThemeMode
import com.welrenia.sahandafzar.ui.common.StoreRating
import com.welrenia.sahandafzar.ui.common.StoreRatingPickerDialog
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * Top-level account screen. Every navigation target is a callback, and most have empty defaults,
 * so a caller that omits one gets a row that does nothing when tapped. When no viewModel is
 * passed, the default is built with a factory that wraps sessionManager. The factory is only used
 * when no instance exists yet for the current owner, so later recompositions reuse the same view
 * model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    sessionManager: SessionManager,
    settingsManager: SettingsManager,
    onLoginRequested: () -> Unit,
    onMyPropertiesClick: () -> Unit,
    onWalletClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onSettingsClick: () -> Unit = {},
    onReferralClick: () -> Unit = {},
    onAdNetworkClick: () -> Unit = {},
    onGiftCodeClick: () -> Unit = {},
    onEditProfileClick: () -> Unit = {},
    onAppInfoClick: () -> Unit = {},
    onOpenSupportTickets: () -> Unit = {},
    onSecurityClick: () -> Unit = {},
    onRentCalculatorClick: () -> Unit = {},
    onPropertySketchClick: () -> Unit = {},
    onAerialPhotoClick: () -> Unit = {},
    onSavedSearchClick: () -> Unit = {},
    onSiteReviewsClick: () -> Unit = {},
    onAboutUsClick: () -> Unit = {},
    onAreaSuggestClick: () -> Unit = {},
    onRoadmapClick: () -> Unit = {},
    viewModel: FavoritesViewModel = viewModel(
        factory = FavoritesViewModelFactory(sessionManager),
    ),
) {
    // collectAsState without an initial value reads the current value of the session state, so the
    // first frame already knows whether the user is signed in; the screen recomposes whenever the
    // session changes, including right after logout.
    val session by viewModel.session.collectAsState()
    Scaffold(
        topBar = { TopAppBar(title = { Text("حساب کاربری") }) },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            // All three profile fields are read through the nullable session, so a guest passes
            // nulls and isLoggedIn=false; ProfileHeader then shows the placeholder name and the
            // login pill.
            ProfileHeader(
                displayName = session?.displayName,
                phone = session?.phone,
                avatarUrl = session?.avatarUrl,
                isLoggedIn = session != null,
                onLoginRequested = onLoginRequested,
                onEditProfileClick = onEditProfileClick,
            )

            // These shortcuts duplicate the settings, favorites and my-properties entries further
            // down, and they are shown to guests as well.
            QuickActionsRow(
                onSettingsClick = onSettingsClick,
                onFavoritesClick = onFavoritesClick,
                onMyPropertiesClick = onMyPropertiesClick,
            )

            // A thick tinted band that separates the header area from the menu list.
            SectionDivider()

            if (session != null) {
                // Rows shown only to a signed-in account.
                MenuRow(
                    icon = Icons.Filled.Person,
                    label = "ویرایش اطلاعات کاربری",
                    onClick = onEditProfileClick,
                )
                // Together with the edit-profile row above, this row appears only while session is
                // non-null, so both disappear on logout without any extra state.
                MenuRow(
                    icon = Icons.Filled.Security,
                    label = "امنیت و مدیریت داده",
                    onClick = onSecurityClick,
                )
            }
            // The rows from here to the next divider are shown whatever the login state is; any
            // login gating for them has to happen in the destination behind the callback.
            MenuRow(
                icon = Icons.Filled.Campaign,
                label = "ملک‌های من",
                onClick = onMyPropertiesClick,
            )
            MenuRow(
                icon = Icons.Filled.AccountBalanceWallet,
                label = "کیف پول و اشتراک",
                onClick = onWalletClick,
            )
            MenuRow(
                icon = Icons.Filled.CardGiftcard,
                label = "دعوت دوستان",
                onClick = onReferralClick,
            )
            MenuRow(
                icon = Icons.Filled.MonetizationOn,
                label = "شبکه‌ی تبلیغاتی",
                onClick = onAdNetworkClick,
            )
            MenuRow(
                icon = Icons.Filled.Redeem,
                label = "کد هدیه",
                onClick = onGiftCodeClick,
            )
            MenuRow(
                icon = Icons.Filled.Favorite,
                label = "علاقه‌مندی‌های من",
                onClick = onFavoritesClick,
            )
            // The label and the callback differ in naming (alerts versus saved search), but this
            // row is the only caller of onSavedSearchClick.
            MenuRow(
                icon = Icons.Filled.NotificationsActive,
                label = "هشدارهای من",
                onClick = onSavedSearchClick,
            )
            MenuRow(
                icon = Icons.Filled.Calculate,
                label = "تبدیل رهن به اجاره",
                onClick = onRentCalculatorClick,
            )
            MenuRow(
                icon = Icons.Filled.Architecture,
                label = "کروکی ملک",
                onClick = onPropertySketchClick,
            )
            MenuRow(
                icon = Icons.Filled.Satellite,
                label = "نقشه هوایی",
                onClick = onAerialPhotoClick,
            )
            MenuRow(
                icon = Icons.Filled.TravelExplore,
                label = "پیشنهاد منطقه بر اساس بودجه",
                onClick = onAreaSuggestClick,
            )

            // Second band; the settings-like rows (theme, support, rating, info) follow it.
            SectionDivider()

            // Reads and writes the theme directly through settingsManager instead of a callback,
            // so toggling takes effect without involving the caller.
            DarkModeRow(settingsManager = settingsManager)

            // Support needs the login state so ticket access can fall back to the login flow for
            // guests.
            SupportRow(
                isLoggedIn = session != null,
                onLoginRequested = onLoginRequested,
                onOpenSupportTickets = onOpenSupportTickets,
            )

            // Rate the app on the store it was installed from, if one is detected.
            val context = LocalContext.current
            // remember has no keys, so store detection runs once when this part of the screen
            // first composes and is not repeated on recomposition. A null result means no store
            // was detected.
            val detectedStore = remember { StoreRating.detectStore(context) }
            // Local flag that controls the rating picker; it is not saved, so the picker does not
            // come back after the screen leaves composition.
            var showRatingPicker by remember { mutableStateOf(false) }
            // The label names the detected store when there is one; otherwise the generic label is
            // used and a tap only shows a toast.
            MenuRow(
                icon = Icons.Filled.Star,
                label = detectedStore?.let { "امتیاز به برنامه در ${it.label}" } ?: "امتیاز به برنامه",
                onClick = {
                    if (detectedStore == null) {
                        // Short toast for installs with no detected store; the picker is never
                        // opened in that case.
                        Toast.makeText(
                            context,
                            "این گزینه در نسخه‌ی نصبی از وب‌سایت (بدون فروشگاه) در دسترس نیست.",
                            Toast.LENGTH_SHORT,
                        ).show()
                    } else {
                        // Setting the flag triggers a recomposition that shows the picker dialog
                        // below.
                        showRatingPicker = true
                    }
                },
            )
            // The dialog exists in the tree only while the flag is true, so clearing it is enough
            // to close the dialog.
            if (showRatingPicker) {
                // Both lambdas only reset the flag, so either exit from the picker closes it and
                // leaves no other state behind.
                StoreRatingPickerDialog(
                    null,
                    { showRatingPicker = false },
                    { showRatingPicker = false },
                )
            }
            MenuRow(
                icon = Icons.Filled.Info,
                label = "درباره برنامه",
                onClick = onAppInfoClick,
            )
            MenuRow(
                icon = Icons.Filled.RateReview,
                label = "نظر کاربران ما",
                onClick = onSiteReviewsClick,
            )
            MenuRow(
                icon = Icons.Filled.Groups,
                label = "درباره ما / تماس با ما",
                onClick = onAboutUsClick,
            )
            MenuRow(
                icon = Icons.Filled.Timeline,
                label = "نقشه راه",
                onClick = onRoadmapClick,
            )

            // The logout row and its divider appear only for a signed-in session.
            if (session != null) {
                SectionDivider()
                // Uses the error tint, which MenuRow also applies to the label text;
                // viewModel.logout() is expected to clear the session, which hides this block
                // again.
                MenuRow(
                    icon = Icons.Filled.Logout,
                    label = "خروج از حساب",
                    tint = MaterialTheme.colorScheme.error,
                    onClick = { viewModel.logout() },
                )
            }

            // App version footer, centered below every menu row; the versionName
            // is read from the installed package.
            Spacer(Modifier.height(24.dp))
            // Reads the installed package's version name once per context and shows it centered.
            AppVersionFooter()
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Profile summary row: name and phone or login pill on one side, and a round avatar on the other.
 * The whole row opens profile editing only when isLoggedIn; for guests it is not clickable, so the
 * only tap target is the login pill.
 */
@Composable
private fun ProfileHeader(
    displayName: String?,
    phone: String?,
    avatarUrl: String?,
    isLoggedIn: Boolean,
    onLoginRequested: () -> Unit,
    onEditProfileClick: () -> Unit = {},
) {
    // then() with an empty Modifier adds no click handling for guests, which keeps the modifier
    // chain the same shape in both states.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 20.dp)
            .then(if (isLoggedIn) Modifier.clickable(onClick = onEditProfileClick) else Modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            // A signed-in user with a null display name still sees the placeholder name, the same
            // as a guest.
            Text(
                text = if (isLoggedIn && displayName != null) displayName else "کاربر اپلیکیشن نمونه",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            // The login pill appears whenever this condition fails. A signed-in account with a
            // blank or null phone therefore also sees the login pill instead of a phone line.
            if (isLoggedIn && !phone.isNullOrBlank()) {
                Text(
                    text = phone,
                    modifier = Modifier.padding(top = 4.dp),
                    color = TextSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Outlined pill with a fully rounded shape (50 percent corners) and a transparent
                // fill; tapping it calls onLoginRequested.
                Surface(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .clickable(onClick = onLoginRequested),
                    shape = RoundedCornerShape(50),
                    color = androidx.compose.ui.graphics.Color.Transparent,
                    border = androidx.compose.foundation.BorderStroke(1.dp, BrandNavy),
                ) {
                    Text(
                        text = "ورود / ثبت نام",
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                        color = BrandNavy,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
        // 64dp circle clipped with 50 percent corners; the surfaceVariant background shows behind
        // the fallback icon and while the image is still loading.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(50))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar is loaded from the URL only when signed in with a non-blank value; in
            // every other case the placeholder person icon is drawn.
            if (isLoggedIn && !avatarUrl.isNullOrBlank()) {
                // Crop scaling fills the whole circle, so non-square photos lose their edges
                // instead of leaving gaps.
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = "عکس پروفایل",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = TextSecondary,
                )
            }
        }
    }
}

/**
 * Three equal shortcut cells separated by thin vertical lines.
 */
@Composable
private fun QuickActionsRow(
    onSettingsClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onMyPropertiesClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        QuickAction(Icons.Filled.Settings, "تنظیمات", onClick = onSettingsClick)
        VerticalDivider()
        QuickAction(Icons.Filled.Favorite, "علاقه‌مندی‌ها", onClick = onFavoritesClick)
        VerticalDivider()
        QuickAction(Icons.Filled.Campaign, "ملک‌های من", onClick = onMyPropertiesClick)
    }
}

/**
 * Declared on RowScope so it can call weight(1f); each of the three cells gets one third of the
 * row width. The click area covers the whole cell, including its padding.
 */
@Composable
private fun RowScope.QuickAction(icon: ImageVector, label: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .weight(1f)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon carries the label as its content description, while the text below repeats it
        // on screen.
        Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(24.dp), tint = BrandNavy)
        Text(text = label, modifier = Modifier.padding(top = 6.dp), style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Local 1dp by 40dp line drawn as a filled Box in the outline color.
 */
@Composable
private fun VerticalDivider() {
    Box(
        modifier = Modifier
            .height(40.dp)
            .width(1.dp)
            .background(MaterialTheme.colorScheme.outlineVariant),
    )
}

/**
 * Drawn as an 8dp thick divider with 8dp of space above and below, in surfaceVariant at 40 percent
 * alpha, so each section break takes 24dp of height.
 */
@Composable
private fun SectionDivider() {
    Divider(
        modifier = Modifier.padding(vertical = 8.dp),
        thickness = 8.dp,
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
    )
}

/**
 * Standard menu entry: leading icon, label that fills the remaining width, and a trailing chevron.
 * The whole row is the tap target.
 */
@Composable
private fun MenuRow(
    icon: ImageVector,
    label: String,
    tint: androidx.compose.ui.graphics.Color = BrandNavy,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label next to it already names the row
        // for accessibility.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = tint)
        // The label copies the tint only when the tint equals the theme's error color. Any other
        // custom tint colors the icon alone, and the text stays onSurface.
        Text(
            text = label,
            modifier = Modifier
                .weight(1f)
                .padding(start = 14.dp),
            color = if (tint == MaterialTheme.colorScheme.error) tint else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
        Icon(
            imageVector = Icons.Filled.ChevronLeft,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = TextSecondary,
        )
    }
}

/**
 * Row that toggles between light and dark theme, backed by the themeMode flow in SettingsManager.
 */
@Composable
private fun DarkModeRow(settingsManager: SettingsManager) {
    val coroutineScope = rememberCoroutineScope()
    // SYSTEM is used until the flow emits its first value, so the switch starts off. A stored
    // SYSTEM or LIGHT value also shows as off, because only DARK turns it on.
    val themeMode by settingsManager.themeMode.collectAsState(initial = ThemeMode.SYSTEM)
    val isDark = themeMode == ThemeMode.DARK

    // toggleable on the whole row, together with a Switch whose onCheckedChange is null, means a
    // tap anywhere on the row is handled once, and the row is announced as a single switch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = isDark,
                role = Role.Switch,
                onValueChange = { checked ->
                    coroutineScope.launch {
                        // Writes only DARK or LIGHT, so after the first toggle the row never sets
                        // the mode back to SYSTEM. The write is launched in the composition's
                        // scope because setThemeMode is called from a coroutine, and the switch
                        // follows once the flow emits the new value.
                        settingsManager.setThemeMode(if (checked) ThemeMode.DARK else ThemeMode.LIGHT)
                    }
                },
            )
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.DarkMode,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = BrandNavy,
        )
        Text(
            text = "حالت شب",
            modifier = Modifier
                .weight(1f)
                .padding(start = 14.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
        // The switch here only displays the state; all input goes through the row's toggleable
        // modifier above.
        Switch(checked = isDark, onCheckedChange = null)
    }
}

/**
 * Support entry point. Its behavior depends on settings fetched from the server: open tickets,
 * dial a phone, or ask the user which to use.
 */
@Composable
private fun SupportRow(
    isLoggedIn: Boolean,
    onLoginRequested: () -> Unit,
    onOpenSupportTickets: () -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The repository and the cached supportInfo are remembered, so they last only as long as this
    // row stays in composition; leaving the screen drops the cache, and the next tap fetches
    // again.
    val repository = remember { TicketRepository() }
    var supportInfo by remember { mutableStateOf<SupportInfoResponse?>(null) }
    var showChoiceDialog by remember { mutableStateOf(false) }

    // Guests are sent to login instead of the ticket list, whichever path leads here.
    fun openTickets() {
        if (isLoggedIn) onOpenSupportTickets() else onLoginRequested()
    }

    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
    // needed. A device without a dialer throws ActivityNotFoundException, which is shown as a
    // toast here.
    fun dialPhone(phone: String?) {
        try {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        } catch (exception: android.content.ActivityNotFoundException) {
            Toast.makeText(context, "امکان تماس روی این دستگاه وجود ندارد.", Toast.LENGTH_SHORT).show()
        }
    }

    // Loads the support settings on first use, then routes by their mode.
    fun handleClick() {
        // The first tap fetches the settings and routes in the coroutine; later taps reuse the
        // cached value and route synchronously.
        val info = supportInfo
        if (info == null) {
            coroutineScope.launch {
                // A non-Success ApiResult, or a Success with null data, is turned into an
                // exception with error(), so every failure ends up in onFailure and is not cached.
                runCatching { (repository.getSupportInfo() as? ApiResult.Success)?.data ?: error("support info") }
                    .onSuccess { fetched ->
                        supportInfo = fetched
                        // The rules here are the same as the cached branch below, so a change to
                        // the routing must be made in both places. Example: mode null with phone
                        // present is treated as call and dials; mode both with a blank phone opens
                        // tickets.
                        val mode = fetched.mode ?: "call"
                        val phone = fetched.phone
                        when {
                            mode == "ticket" -> openTickets()
                            mode == "both" && !phone.isNullOrBlank() -> showChoiceDialog = true
                            mode == "both" -> openTickets()
                            // Reached for call or any unknown mode; without a usable phone, the
                            // user falls back to tickets.
                            !phone.isNullOrBlank() -> dialPhone(phone)
                            else -> openTickets()
                        }
                    }
                    .onFailure { openTickets() }
            }
            // Returns before the cached routing, because the routing for this tap happens when the
            // fetch completes.
            return
        }
        val mode = info.mode ?: "call"
        val phone = info.phone
        when {
            mode == "ticket" -> openTickets()
            mode == "both" && !phone.isNullOrBlank() -> showChoiceDialog = true
            mode == "both" -> openTickets()
            !phone.isNullOrBlank() -> dialPhone(phone)
            else -> openTickets()
        }
    }

    // The click delegates to handleClick, so the fetch starts only after the user first taps, not
    // when the screen opens.
    MenuRow(
        icon = Icons.Filled.SupportAgent,
        label = "تماس با پشتیبانی",
        onClick = { handleClick() },
    )

    // The dialog is only shown for mode both with a non-blank phone, so the phone read here comes
    // from the same cached supportInfo that passed that check.
    if (showChoiceDialog) {
        val phone = supportInfo?.phone
        // The confirm button opens tickets and the dismiss button dials. Both clear the flag
        // before acting, and tapping outside simply closes the dialog.
        AlertDialog(
            onDismissRequest = { showChoiceDialog = false },
            title = { Text("تماس با پشتیبانی") },
            text = { Text("چگونه می‌خواهید با پشتیبانی در تماس باشید؟") },
            confirmButton = {
                TextButton(onClick = {
                    showChoiceDialog = false
                    openTickets()
                }) { Text("ارسال تیکت") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showChoiceDialog = false
                    dialPhone(phone)
                }) { Text("تماس تلفنی") }
            },
        )
    }
}

/**
 * Centered footer showing the app's version name.
 */
@Composable
private fun AppVersionFooter() {
    val context = LocalContext.current
    val versionName =
        remember(context) {
            // Any failure in the package lookup, or a null versionName, is caught and leaves the
            // footer with no version after its label instead of crashing the screen.
            runCatching {
                // The two-argument getPackageInfo overload is deprecated on newer API levels; the
                // warning is suppressed here.
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: ""
        }
    Text(
        text = "نسخه برنامه $versionName",
        modifier = Modifier.fillMaxWidth(),
        color = TextSecondary,
        style = MaterialTheme.typography.labelSmall,
        textAlign = TextAlign.Center,
    )
}
