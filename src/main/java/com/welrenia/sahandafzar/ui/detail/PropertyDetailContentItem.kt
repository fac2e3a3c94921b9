/*
 * Draws the top of a property detail list item: an image gallery with an optional video, overlaid
 * at its top-left by colored highlight badges. The constructor fixes the image list and nullable
 * details, and every composition of invoke reads them. When details is null, the gallery gets no
 * video and no badges appear.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.PropertyDetails
import com.welrenia.sahandafzar.ui.common.Badge
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.dangerRed
import com.welrenia.sahandafzar.ui.theme.infoBlue
import com.welrenia.sahandafzar.ui.theme.successGreen

/**
 * Instances are called like functions inside a lazy list item, so the same images and details feed
 * each recomposition.
 */
internal class PropertyDetailContentItem(
    private val images: List<String>,
    private val details: PropertyDetails?,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // Box stacks its children in order, so the badge row, drawn after the gallery, is painted
        // on top of it.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // The safe call passes null both when details is absent and when its videoUrl is null.
            GalleryPager(images, details?.videoUrl)
            
            // Badge row is only shown when at least one highlight flag is set
            if (details?.isFeatured == true || details?.isUrgentSale == true || 
                details?.isUnderMarketValue == true || details?.isBumped == true) {
                // The row aligns to the top-left and pads 14dp so the badges sit inset from the
                // gallery corner, spaced 6dp apart.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Badges keep a fixed order: featured, urgent sale, under market value,
                    // bumped. Each test uses == true, so a null details object counts as unset.
                    if (details?.isFeatured == true) {
                        Badge("\u0648\u06cc\u0698\u0647", brandGold)
                    }
                    if (details?.isUrgentSale == true) {
                        Badge("\u0641\u0631\u0648\u0634 \u0641\u0648\u0631\u06cc", dangerRed)
                    }
                    if (details?.isUnderMarketValue == true) {
                        Badge("\u0632\u06cc\u0631 \u0642\u06cc\u0645\u062a \u0628\u0627\u0632\u0627\u0631", successGreen)
                    }
                    if (details?.isBumped == true) {
                        Badge("\u0646\u0631\u062f\u0628\u0627\u0646", infoBlue)
                    }
                }
            }
        }
    }
}
