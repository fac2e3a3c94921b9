/*
 * Shows a horizontally scrolling row of pill chips for filtering properties: a fixed "all" chip, a
 * "featured" chip, then one chip per taxonomy term. PropertyCategoryGrid holds no state of its
 * own; it works out each chip's highlight from selectedTypeId and featuredSelected and reports
 * taps through the callbacks, so the caller must feed the new values back in. CategoryChip turns
 * one highlighted flag into animated colour, scale and border. iconForTypeName maps a type name to
 * an icon by keyword.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Construction
import androidx.compose.material.icons.filled.Domain
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.House
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Warehouse
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandGoldLight
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary

private val ChipRowPadding = PaddingValues(horizontal = 16.dp)

// Picks an icon by matching Persian keywords in the property type name.
internal fun iconForTypeName(name: String?): ImageVector {
    // A null name becomes empty, matches no branch and falls through to the Domain icon.
    val n = name ?: ""
    // Branches are tested top to bottom and the first hit wins, so a name holding keywords from
    // two branches gets the icon of the earlier one.
    return when {
        n.contains("آپارتمان") -> Icons.Filled.Apartment
        n.contains("ویلا") -> Icons.Filled.House
        n.contains("باغ") -> Icons.Filled.Grass
        n.contains("زمین") || n.contains("کلنگی") -> Icons.Filled.Landscape
        n.contains("مغازه") || n.contains("تجاری") -> Icons.Filled.Store
        n.contains("اداری") || n.contains("دفتر") -> Icons.Filled.Business
        n.contains("انبار") || n.contains("سوله") || n.contains("صنعتی") -> Icons.Filled.Warehouse
        n.contains("رهن") || n.contains("اجاره") -> Icons.Filled.Key
        // Unlike the other branches, this one needs both words present, not either one.
        n.contains("پیش") && n.contains("فروش") -> Icons.Filled.Construction
        n.contains("خانه") || n.contains("منزل") -> Icons.Filled.House
        else -> Icons.Filled.Domain
    }
}

@Composable
fun PropertyCategoryGrid(
    types: List<TaxonomyTerm>,
    selectedTypeId: Int?,
    featuredSelected: Boolean,
    onTypeSelected: (TaxonomyTerm?) -> Unit,
    onFeaturedSelected: (Boolean) -> Unit,
    onMapClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tiles = buildList {
        add(CategoryTile.All("همه ملک\u200cها"))
        add(CategoryTile.Featured("ملک\u200cهای ویژه"))
        addAll(types.map { CategoryTile.Type(it) })
    }

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = ChipRowPadding,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Terms are keyed by their Int id and the fixed tiles by strings, so the keys cannot
        // collide. Compose rejects duplicate keys, so each term id in types must be unique.
        items(
            items = tiles,
            key = {
                when (it) {
                    is CategoryTile.All -> "all"
                    is CategoryTile.Featured -> "featured"
                    is CategoryTile.Type -> it.term.id
                }
            },
        ) { tile ->
            val selected = tile is CategoryTile.Type && tile.term.id == selectedTypeId
            // "All" is highlighted only when neither a type nor featured is active. The featured
            // chip can be highlighted together with a type chip, because the two filters are
            // tracked separately.
            val isAllSelected = tile is CategoryTile.All && selectedTypeId == null && !featuredSelected
            val isFeatured = tile is CategoryTile.Featured
            val isFeaturedActive = isFeatured && featuredSelected
            // A type chip toggles: tapping the selected one sends null, and tapping any other
            // sends its term. "All" sends null to onTypeSelected and leaves the featured flag to
            // the caller. Featured flips the current flag.
            CategoryChip(
                label = tile.label,
                icon = tile.icon,
                highlighted = selected || isAllSelected || isFeaturedActive,
                onClick = {
                    when (tile) {
                        is CategoryTile.All -> onTypeSelected(null)
                        is CategoryTile.Featured -> onFeaturedSelected(!featuredSelected)
                        is CategoryTile.Type -> onTypeSelected(if (selected) null else tile.term)
                    }
                },
                emphasizedWhenIdle = isFeatured,
            )
        }
    }
}

@Composable
private fun CategoryChip(
    label: String,
    icon: ImageVector,
    highlighted: Boolean,
    onClick: () -> Unit,
    emphasizedWhenIdle: Boolean = false,
) {
    // There are three states. Highlighted is solid navy. An idle featured chip gets a faint gold
    // tint at 12% alpha. Any other idle chip uses the theme surface.
    val containerTarget =
        when {
            highlighted -> BrandNavy
            emphasizedWhenIdle -> BrandGold.copy(alpha = 0.12f)
            else -> MaterialTheme.colorScheme.surface
        }
    val containerColor by animateColorAsState(
        targetValue = containerTarget,
        animationSpec = tween(220),
        label = "category-chip-bg",
    )
    // The low damping ratio of 0.5 makes the grow to 1.03 overshoot slightly before settling.
    val chipScale by animateFloatAsState(
        targetValue = if (highlighted) 1.03f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
        label = "category-chip-scale",
    )

    // The scale is applied in graphicsLayer, so it changes only drawing and not layout, and
    // neighbouring chips do not move when one grows. RoundedCornerShape(50) is a percentage, which
    // gives a full pill. Clip and clickable share that shape, so the ripple stays inside it.
    Row(
        modifier =
            Modifier
                .graphicsLayer(scaleX = chipScale, scaleY = chipScale)
                .clip(RoundedCornerShape(50))
                .background(containerColor)
                .border(
                    width = if (highlighted) 0.dp else 1.dp,
                    color =
                        if (emphasizedWhenIdle) {
                            // A zero width hides the border while highlighted. When idle, the
                            // featured chip gets a half-alpha gold outline instead of the theme
                            // outline.
                            BrandGold.copy(alpha = 0.5f)
                        } else {
                            MaterialTheme.colorScheme.outline
                        },
                    shape = RoundedCornerShape(50),
                )
                .clickable(onClick = onClick)
                .padding(start = 14.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The start padding of 14 is larger than the end padding of 8 because the icon at the end
        // carries its own circular background. With maxLines = 1, long labels stay on one line.
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color =
                when {
                    highlighted -> Color.White
                    emphasizedWhenIdle -> BrandNavy
                    else -> TextSecondary
                },
            fontWeight = if (emphasizedWhenIdle && !highlighted) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
        )
        // The icon has no content description because the label next to it already names the chip.
        // 28dp minus 5dp padding on each side leaves an 18dp glyph inside the circle.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier =
                Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        if (highlighted) {
                            // On navy the circle becomes a faint white wash. When idle it is a
                            // faint gold one.
                            Color.White.copy(alpha = 0.14f)
                        } else {
                            BrandGold.copy(alpha = 0.12f)
                        },
                    )
                    .padding(5.dp),
            tint = if (highlighted) BrandGoldLight else BrandGold,
        )
    }
}
