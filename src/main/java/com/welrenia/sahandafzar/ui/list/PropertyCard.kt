/*
 * Renders one property listing as a tappable card: a square thumbnail beside a fixed-height text
 * column that holds promotion badges, the title, a detail line and a time/price footer.
 * PropertyCard plays an enter animation around PropertyCardContent. PropertyCardContent works out
 * the photo count, thumbnail URL, badge flag and tap behavior from the post and its nullable
 * details, then hands the thumbnail state to PropertyThumb. Compare mode changes two things at
 * once: a tap on the card toggles selection instead of opening the post, and the thumbnail shows a
 * selection dot instead of the favorite heart.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.ui.common.Badge
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.formatRelativeTime
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.infoBlue
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textSecondary
import kotlinx.coroutines.delay

// Side length of the square thumbnail; the text column uses the same height.
private val THUMB_SIZE = 108.dp

// Fades and slides in shortly after first composition. The visibility state is
// keyed by the property id only, so toggling favorite/compare doesn't replay it.
@Composable
fun PropertyCard(
    property: PropertyPost,
    onClick: () -> Unit,
    isFavorite: Boolean = false,
    onToggleFavorite: (() -> Unit)? = null,
    compareMode: Boolean = false,
    isSelectedForCompare: Boolean = false,
    onToggleCompare: (() -> Unit)? = null,
) {
    // Starts false so AnimatedVisibility has a hidden-to-visible change to animate; starting true
    // would show the card without the enter effect. A slot reused for a different post id gets a
    // fresh false and animates again.
    var visible by remember(property.id) { mutableStateOf(false) }
    // The short delay gives the hidden state a chance to be drawn before it flips to true. Because
    // the effect is keyed on the id alone, recompositions for new favorite or compare flags do not
    // restart it.
    LaunchedEffect(property.id) { delay(30); visible = true }
    // The slide starts one eighth of the content height below its final place. For example, a 120
    // px card begins 15 px low and rises while fading in, both over 320 ms.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(320)) + slideInVertically(tween(320)) { it / 8 },
    ) {
        // All flags and callbacks pass through unchanged; only the wrapper above owns animation
        // state.
        PropertyCardContent(
            property = property,
            onClick = onClick,
            isFavorite = isFavorite,
            onToggleFavorite = onToggleFavorite,
            compareMode = compareMode,
            isSelectedForCompare = isSelectedForCompare,
            onToggleCompare = onToggleCompare,
        )
    }
}

@Composable
private fun PropertyCardContent(
    property: PropertyPost,
    onClick: () -> Unit,
    isFavorite: Boolean,
    onToggleFavorite: (() -> Unit)?,
    compareMode: Boolean,
    isSelectedForCompare: Boolean,
    onToggleCompare: (() -> Unit)?,
) {
    // Every read through d uses safe calls, so a post without details still renders a title, a
    // time and whatever the price formatter returns for null.
    val post = property
    val d = post.details
    // Uses the gallery size when the gallery is non-empty, otherwise 1 if there is a featured
    // image, else 0. A 5-item gallery gives 5, an empty gallery plus a featured image gives 1, and
    // neither gives 0. The featured image is not added to the gallery count.
    val photoCount = d?.gallery?.size?.takeIf { it > 0 }
        ?: if (post.featuredImageUrl != null) 1 else 0
    // Prefers the featured image and falls back to the first gallery item's full URL. A null
    // result makes PropertyThumb draw its placeholder instead of loading anything.
    val thumbUrl = post.featuredImageUrl ?: d?.gallery?.firstOrNull()?.full
    // Promotion flags shown as badges above the title.
    val hasBadges = d?.isFeatured == true || d?.isUrgentSale == true ||
            d?.isUnderMarketValue == true || d?.isBumped == true
    // Same shape for the card and its border so the outline follows the card's corners.
    val cardShape = RoundedCornerShape(20.dp)
    // In compare mode a tap toggles the selection (and does nothing without a
    // handler); otherwise it opens the property.
    val onCardClick: () -> Unit = remember(compareMode, onToggleCompare, onClick) {
        { if (compareMode) onToggleCompare?.invoke() else onClick() }
    }
    // Padding comes before border in the chain, so the 16/6 dp margin lies outside the outline,
    // and the outline wraps only the visible card.
    Card(
        onClick = onCardClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            // Subtle outline in the theme's outline color at half alpha.
            .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), cardShape),
        shape = cardShape,
        // Flat: no elevation, also none when pressed.
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
    ) {
        // Both children are THUMB_SIZE tall and aligned to the top, so the thumbnail and the text
        // column start and end level.
        Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Receives both the favorite and the compare handlers; PropertyThumb alone decides
            // which overlay appears, based on compareMode.
            PropertyThumb(
                imageUrl = thumbUrl,
                photoCount = photoCount,
                isFavorite = isFavorite,
                onToggleFavorite = onToggleFavorite,
                compareMode = compareMode,
                isSelectedForCompare = isSelectedForCompare,
                onToggleCompare = onToggleCompare,
                // Fixed thumbnail box.
                modifier = Modifier.size(THUMB_SIZE),
            )
            // Content column as tall as the thumbnail: badges, title, detail line,
            // then the bottom row.
            Column(modifier = Modifier.weight(1f).height(THUMB_SIZE)) {
                // ── Header: badges and title. ───────────────────────────────────
                if (hasBadges) {
                    // Lays the badges out in a single row with 4 dp gaps; badges whose flag is off
                    // take no space.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Each badge needs its flag to be exactly true, so a null details object
                        // or a null flag hides it. The checks repeat the ones in hasBadges, so
                        // this row is never empty when it is shown.
                        if (d?.isFeatured == true)        Badge("ویژه", brandGold)
                        if (d?.isUrgentSale == true)      Badge("فروش فوری", dangerRed)
                        if (d?.isUnderMarketValue == true) Badge("زیر قیمت بازار", successGreen)
                        if (d?.isBumped == true)          Badge("نردبان", infoBlue)
                    }
                    // This gap exists only with badges, so a title without badges starts at the
                    // very top of the column.
                    Spacer(Modifier.height(6.dp))
                }
                // Since the column height is fixed, limiting the title's lines keeps the header,
                // detail line and footer inside THUMB_SIZE.
                Text(
                    text = post.titleText,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = if (hasBadges) 1 else 2, // a badge row already takes a line
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Right,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Fixed gap between the title and the detail line.
                Spacer(Modifier.height(5.dp))
                // Single detail line: property type · location (city, province) ·
                // size (m²) · bedrooms.
                val detailParts = listOfNotNull(
                    d?.kindLabel?.takeIf(String::isNotBlank),
                    listOfNotNull(d?.city, d?.province).distinct().joinToString("، ").takeIf(String::isNotBlank),
                    d?.area?.takeIf(String::isNotBlank)?.let { "$it متر".toPersianDigits() },
                    d?.rooms?.takeIf(String::isNotBlank)?.let { "${it.toPersianDigits()} خواب" },
                )
                // Null and blank parts are dropped before joining, so no separator is left
                // dangling. For example, kind "Villa", city and province both "Shiraz", area "200"
                // and no rooms gives "Villa · Shiraz · " followed by the area with a metre suffix.
                // distinct() collapses the equal city and province into one name. The whole area
                // string is converted to Persian digits, but for rooms only the number is
                // converted.
                val detailLine = detailParts.joinToString(" · ")
                // When every part is missing, the line is skipped and the weighted spacer takes
                // its height.
                if (detailLine.isNotBlank()) {
                    Text(
                        text = detailLine,
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Right,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                // Push the footer to the bottom of the column.
                Spacer(Modifier.weight(1f))
                // ── Footer: time + price. ───────────────────────────────────────
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // Relative time of post.date, placed at the row's start by SpaceBetween.
                    Text(
                        text = formatRelativeTime(post.date),
                        style = MaterialTheme.typography.labelSmall,
                        color = textSecondary,
                    )
                    // The price may be null; what is shown then depends on formatPriceToman. A
                    // single ellipsized line keeps a long price from wrapping past the fixed
                    // column height.
                    Text(
                        text = formatPriceToman(d?.price),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = brandNavy,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Right,
                    )
                }
            }
        }
    }
}

// Photo-count corner badge + favorite-toggle / compare-select overlay on the thumbnail.
@Composable
private fun PropertyThumb(
    imageUrl: String?,
    photoCount: Int,
    isFavorite: Boolean,
    onToggleFavorite: (() -> Unit)?,
    compareMode: Boolean,
    isSelectedForCompare: Boolean,
    onToggleCompare: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Clipping the outer Box cuts the image, placeholder and both overlays to the same 16 dp
    // rounded corners.
    Box(modifier = modifier.clip(RoundedCornerShape(16.dp))) {
        // Any non-null URL goes to AsyncImage. Crop fills the square by trimming the excess
        // instead of letterboxing.
        if (imageUrl != null) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // Placeholder for posts without any image: a faint navy fill with a centered home
            // icon.
            Box(
                modifier = Modifier.fillMaxSize().background(brandNavy.copy(alpha = 0.08f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Home,
                    contentDescription = null,
                    tint = brandNavy.copy(alpha = 0.35f),
                    modifier = Modifier.size(28.dp),
                )
            }
        }
        // Shown only for two or more photos; a count of 0 or 1 draws no badge.
        if (photoCount > 1) {
            // Photo count lives bottom-start so it never collides with the
            // overlay control pinned to the top-start corner.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(6.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // Camera glyph at 10 dp, sized to sit beside the small count text.
                Icon(
                    Icons.Filled.PhotoCamera,
                    contentDescription = "تعداد عکس‌ها",
                    tint = Color.White,
                    modifier = Modifier.size(10.dp),
                )
                // The raw Int is shown via toString(), without the digit conversion used in the
                // detail line.
                Text(
                    text = photoCount.toString(),
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // Top-start overlay corner. In compare mode it shows the selection
        // indicator (tapping the card toggles it); otherwise the favorite
        // heart. Only one of the two is ever shown per card.
        if (compareMode) {
            // The indicator has no click handler of its own. A tap falls through to the card,
            // which calls onToggleCompare in compare mode. It is filled gold when selected and
            // translucent dark when not.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(6.dp)
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(if (isSelectedForCompare) brandGold else Color.Black.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center,
            ) {
                // The check mark is drawn only when selected; an unselected card shows an empty
                // circle.
                if (isSelectedForCompare) {
                    Icon(Icons.Filled.Check, contentDescription = "انتخاب‌شده برای مقایسه", tint = Color.White, modifier = Modifier.size(13.dp))
                }
            }
        } else if (onToggleFavorite != null) {
            // Shown only outside compare mode and only when a favorite handler was passed; with a
            // null handler the corner stays empty.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(4.dp)
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.35f)),
                contentAlignment = Alignment.Center,
            ) {
                // Own click target, so tapping the heart toggles the favorite
                // instead of triggering the card's click.
                IconButton(
                    onClick = onToggleFavorite,
                    modifier = Modifier.size(26.dp),
                ) {
                    // The glyph, the accessibility description and the tint all switch on
                    // isFavorite together, so what is seen and what is announced always match.
                    Icon(
                        imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (isFavorite) "حذف از علاقه‌مندی‌ها" else "افزودن به علاقه‌مندی‌ها",
                        tint = if (isFavorite) Color(0xFFFF6B6B) else Color.White,
                        modifier = Modifier.size(14.dp),
                    )
                }
            }
        }
    }
}
