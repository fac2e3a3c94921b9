/*
 * Builds a home-screen column with at most one invite tile and an optional promo banner, chosen
 * from a nullable home config, a nullable referral response and the login flag. HomeInfoCard works
 * out what is visible first and emits nothing when nothing qualifies. Otherwise it shows
 * PersonalReferralTile for logged-in users who have a code or link, or GuestInviteTile for guests,
 * and puts PromoBannerSection beneath it. The personal tile copies its share value to the
 * clipboard and hands sharing to shareReferral, which sends plain text through a chooser. Banner
 * taps open the banner link with an ACTION_VIEW intent.
 */
package com.welrenia.sahandafzar.ui.list

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.BannerConfig
import com.welrenia.sahandafzar.data.model.HomeConfigResponse
import com.welrenia.sahandafzar.data.model.InviteConfig
import com.welrenia.sahandafzar.data.model.ReferralResponse
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandGoldLight
import com.welrenia.sahandafzar.ui.theme.BrandGoldSoft
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary

@Composable
fun HomeInfoCard(
    config: HomeConfigResponse?,
    referral: ReferralResponse? = null,
    isLoggedIn: Boolean = false,
    onLoginRequested: () -> Unit = {},
    onReferralClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Comparing with `!= false` treats a null flag as enabled, so only an explicit false hides the
    // invite; a null config or a missing invite also gives null.
    val invite = config?.invite?.takeIf { it.enabled != false }
    // The same null-as-enabled rule applies here, so a null referral response makes
    // referralEnabled true.
    val referralEnabled = referral?.enabled != false
    // This needs login, no explicit disable, and a non-blank link or code. For example, link ""
    // with code "AB12" gives true. A null referral gives false, because isNullOrBlank is true for
    // both fields.
    val showPersonalReferral =
        isLoggedIn && referralEnabled && (!referral?.link.isNullOrBlank() || !referral?.code.isNullOrBlank())
    // A logged-out user sees the guest tile unless the invite is absent or disabled and the
    // referral is also explicitly disabled. With a null referral the tile shows even when invite
    // is null, and it then uses its built-in default texts.
    val showGuestInvite = !isLoggedIn && (invite != null || referralEnabled)
    // The banner is kept only if it is not explicitly disabled and has an image or text to show; a
    // banner with neither is dropped.
    val banner = config?.banner?.takeIf { it.enabled != false && (!it.imageUrl.isNullOrBlank() || !it.text.isNullOrBlank()) }

    // Returning here emits no layout at all, so the caller's modifier is never applied when there
    // is nothing to show.
    if (!showPersonalReferral && !showGuestInvite && banner == null) return

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // showPersonalReferral already implies referral is non-null; the explicit check lets the
        // compiler smart-cast it for the call.
        if (showPersonalReferral && referral != null) {
            PersonalReferralTile(referral = referral, onViewAllClick = onReferralClick)
        } else if (showGuestInvite) {
            GuestInviteTile(config = invite, onLoginRequested = onLoginRequested)
        }

        // The banner is independent of the tiles and can appear alone or under either one.
        banner?.let {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                shape = RoundedCornerShape(18.dp),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 1.dp,
            ) {
                PromoBannerSection(config = it)
            }
        }
    }
}

@Composable
private fun PersonalReferralTile(
    referral: ReferralResponse,
    onViewAllClick: () -> Unit,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Null code and link become empty strings, so the blank checks below and shareReferral work on
    // plain values.
    val code = referral.code.orEmpty()
    val link = referral.link.orEmpty()
    // The link is preferred and the code is the fallback; copyLabel makes the same choice so the
    // caption matches the value shown and copied.
    val shareValue = link.ifBlank { code }
    val copyLabel = if (link.isNotBlank()) "لینک دعوت" else "کد دعوت"
    // Missing stats count as zero, which selects the generic reward sentence below.
    val count = referral.stats?.count ?: 0

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onViewAllClick)
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.Top) {
                InviteIconBadge()
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        text = referral.bannerTitle.orEmpty().ifBlank { "دوستانتان را دعوت کنید" },
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = BrandNavy,
                    )
                    Spacer(Modifier.height(3.dp))
                    // A positive count shows the number of people who joined; zero or less falls
                    // back to the generic reward text.
                    Text(
                        text = if (count > 0) "$count نفر تاکنون با کد شما پیوسته‌اند" else "با هر دعوت موفق، شما و دوستانتان پاداش می‌گیرید",
                        style = MaterialTheme.typography.bodySmall,
                        color = TextSecondary,
                        lineHeight = MaterialTheme.typography.bodySmall.lineHeight,
                    )
                }
                // The auto-mirrored arrow flips with layout direction, so it points toward the
                // reading end in both RTL and LTR.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = "مشاهده کامل و پاداش‌ها",
                    modifier = Modifier.padding(top = 2.dp).size(18.dp),
                    tint = TextSecondary,
                )
            }

            Spacer(Modifier.height(14.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(BrandGoldSoft.copy(alpha = 0.5f))
                    .padding(start = 6.dp, top = 4.dp, end = 12.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f).padding(start = 8.dp, top = 4.dp, bottom = 4.dp)) {
                    Text(
                        text = copyLabel,
                        style = MaterialTheme.typography.labelSmall,
                        color = BrandGold,
                        maxLines = 1,
                    )
                    // Links and codes read left-to-right.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        Text(
                            text = shareValue,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            color = BrandNavy,
                            maxLines = 1,
                        )
                    }
                }
                // This copies exactly the value displayed above, link or code, and confirms with a
                // short toast.
                IconButton(
                    onClick = {
                        clipboard.setText(AnnotatedString(shareValue))
                        Toast.makeText(context, "کپی شد", Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier.size(34.dp),
                ) {
                    Icon(
                        imageVector = Icons.Filled.ContentCopy,
                        contentDescription = "کپی",
                        modifier = Modifier.size(18.dp),
                        tint = BrandGold,
                    )
                }
                // The raw link and code are passed on, and shareReferral repeats the
                // link-over-code choice itself.
                IconButton(
                    onClick = {
                        shareReferral(context = context, referral = referral, link = link, code = code)
                    },
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(BrandGold),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Share,
                        contentDescription = "اشتراک‌گذاری",
                        modifier = Modifier.size(17.dp),
                        tint = MaterialTheme.colorScheme.onPrimary,
                    )
                }
            }
        }
    }
}

/**
 * Builds the share message as the optional bannerText on its own line, followed by the link or, if
 * the link is blank, the code. For example, bannerText "Join", an empty link and code "X9" give
 * "Join\nX9". With no bannerText the message is just the link or code. It is internal, so other
 * files in the module can reuse it.
 */
internal fun shareReferral(
    context: Context,
    referral: ReferralResponse,
    link: String,
    code: String,
) {
    val text = buildString {
        if (!referral.bannerText.isNullOrBlank()) {
            appendLine(referral.bannerText)
        }
        append(link.ifBlank { code })
    }
    // The text/plain MIME type with EXTRA_TEXT lets any text-accepting app receive the message.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // Wrapping the intent in createChooser shows the app picker every time instead of reusing a
    // default target.
    context.startActivity(Intent.createChooser(intent, "دعوت از دوستان"))
}

/**
 * Draws a decorative 36dp gold-tinted circle with a gift icon; its null contentDescription keeps
 * it out of accessibility announcements.
 */
@Composable
private fun InviteIconBadge() {
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(BrandGold.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Filled.CardGiftcard,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = BrandGoldLight,
        )
    }
}

/**
 * Renders the logged-out invite card; a tap on the card calls onLoginRequested. The title and
 * description come from config when non-blank, otherwise from fixed Persian defaults, so a null
 * config still renders fully.
 */
@Composable
private fun GuestInviteTile(
    config: InviteConfig?,
    onLoginRequested: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onLoginRequested)
            .padding(16.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(BrandGold.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Groups,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = BrandGold,
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        text = config?.title?.takeIf { it.isNotBlank() } ?: "دوستانتان را دعوت کنید",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = BrandNavy,
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = config?.description?.takeIf { it.isNotBlank() }
                            ?: "با هر دعوت موفق، شما و دوستانتان پاداش می‌گیرید",
                        style = MaterialTheme.typography.bodySmall,
                        color = TextSecondary,
                        lineHeight = MaterialTheme.typography.bodySmall.lineHeight,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // Alignment.End follows layout direction, so under RTL this pill sits at the left
            // edge. RoundedCornerShape(50) is a percentage, which gives fully rounded ends.
            Surface(
                modifier = Modifier.align(Alignment.End),
                shape = RoundedCornerShape(50),
                color = BrandGold,
            ) {
                Text(
                    text = "دعوت از دوستان",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelLarge,
                    color = Color.White,
                )
            }
        }
    }
}

/**
 * Renders the banner either as a cropped 110dp image with an optional caption, or as text alone.
 * The image or the text-only block becomes tappable only when linkUrl is non-blank; the caption
 * under an image has no click handler.
 */
@Composable
private fun PromoBannerSection(config: BannerConfig) {
    val context = LocalContext.current
    // The enabled flag is false for a null or blank link, so no ripple or click happens without a
    // target.
    val clickModifier = Modifier.clickable(enabled = !config.linkUrl.isNullOrBlank()) {
        // The Elvis return gives a non-null link inside the lambda, even though enabled already
        // rules out a null link.
        val link = config.linkUrl ?: return@clickable
        // runCatching absorbs failures such as no app being able to handle the URI, so a bad link
        // does nothing instead of crashing.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }

    Column {
        if (!config.imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = config.imageUrl,
                contentDescription = config.text ?: "تبلیغ",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .then(clickModifier),
                contentScale = ContentScale.Crop,
            )
            // The caption appears only when text is non-blank, and it gets no click handler.
            if (!config.text.isNullOrBlank()) {
                Text(
                    text = config.text,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = TextSecondary,
                )
            }
        } else if (!config.text.isNullOrBlank()) {
            // This text-only branch is reached only when there is no image and the text is
            // non-blank, which matches the filter in HomeInfoCard.
            Text(
                text = config.text,
                modifier = Modifier
                    .fillMaxWidth()
                    .then(clickModifier)
                    .padding(16.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = BrandNavy,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
