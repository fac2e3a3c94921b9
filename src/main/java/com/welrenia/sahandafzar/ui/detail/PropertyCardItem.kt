/*
 * Renders the property's detail sections inside an elevated card used as a lazy-list item. The
 * card holds only the callbacks and visibility flags and hands them to SectionsColumnContent,
 * which draws the sections.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.PropertyDetails
import com.welrenia.sahandafzar.data.model.PropertyPost

internal class PropertyCardItem(private val sectionVisible: List<MutableState<Boolean>>, private val details: PropertyDetails, private val property: PropertyPost, private val onOpenMap: (Double, Double) -> Unit, private val onReportClick: () -> Unit) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // The negative 18 dp vertical offset draws the card up over the item above it, and only the
    // top corners are rounded, so the card reads as a sheet rising over the preceding content.
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background), elevation = CardDefaults.cardElevation(defaultElevation = 6.dp), shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp), modifier = Modifier.fillMaxWidth().offset(y = (-18).dp)) {
      SectionsColumnContent(sectionVisible, details, property, onOpenMap, onReportClick).invoke(this)
    }
  }
}
