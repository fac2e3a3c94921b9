/*
 * Renders a property's detail header as a composable column: an optional kind badge, the post
 * title, and an optional location row. The class holds the nullable details and the post, and
 * invoke reads both on each composition. When details is null, only the title is drawn. Callers
 * call the instance like a function from inside a composable scope.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.PropertyDetails
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

internal class PropertyDetailInfoLambda(
    private val details: PropertyDetails?,
    private val post: PropertyPost
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A missing or blank kindLabel becomes null, which skips both the badge and the spacer
            // below it, so no gap is left above the title.
            val kindLabel = details?.kindLabel?.takeIf { it.isNotBlank() }
            if (kindLabel != null) {
                // The badge aligns to the column's end edge, unlike the other children, which
                // follow the column's Start alignment.
                Box(
                    modifier = Modifier
                        .align(Alignment.End)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = kindLabel,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The title is drawn whether or not details is present, and TextAlign.Right is a fixed
            // right edge that ignores layout direction.
            Text(
                text = post.titleText,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Right,
                style = MaterialTheme.typography.titleLarge
            )

            val locationParts = listOf(details?.city, details?.province, details?.neighborhood)
            // The row appears when at least one of city, province or neighborhood is non-blank; if
            // all three are null or blank, it is hidden.
            val hasLocation = locationParts.all { it.isNullOrBlank() }.not()
            if (hasLocation) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Show most specific first: neighborhood, city, province
                    val ordered = listOfNotNull(details?.neighborhood, details?.city, details?.province).distinct()
                    // Nulls are dropped and equal names are merged before joining with an Arabic
                    // comma; for example, neighborhood "A", city "B" and province "B" become "A،
                    // B".
                    Text(
                        text = ordered.joinToString(separator = "، "),
                        modifier = Modifier.padding(end = 4.dp),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // A null contentDescription makes accessibility services skip the icon, since
                    // the text beside it already gives the location.
                    Icon(
                        imageVector = Icons.Filled.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = textSecondary
                    )
                }
            }
        }
    }
}
