/*
 * Lays out the property detail sections in a fixed order inside a padded column, each wrapped in
 * SectionReveal and shown or hidden by its own entry in sectionVisible. Because each flag's value
 * is read during composition, changing one of those states recomposes this column so that section
 * can appear or disappear.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.PropertyDetails
import com.welrenia.sahandafzar.data.model.PropertyPost

/**
 * sectionVisible must hold at least seven flags; indices 0 to 6 map to summary, description,
 * features, facilities, location, map and the report button, and a shorter list throws
 * IndexOutOfBoundsException.
 */
internal class SectionsColumnContent(private val sectionVisible: List<MutableState<Boolean>>, private val details: PropertyDetails, private val property: PropertyPost, private val onOpenMap: (Double, Double) -> Unit, private val onReportClick: () -> Unit) {
  @Composable
  operator fun invoke(scope: ColumnScope) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.padding(16.dp)) {
      SectionReveal(visible = sectionVisible[0].value, content = { SummarySection(details, property).invoke() })
      SectionReveal(visible = sectionVisible[1].value, content = { DescriptionSection(details, property).invoke() })
      SectionReveal(visible = sectionVisible[2].value, content = { FeaturesSection(details).invoke() })
      SectionReveal(visible = sectionVisible[3].value, content = { FacilitiesSection(details).invoke() })
      SectionReveal(visible = sectionVisible[4].value, content = { LocationSection(property).invoke() })
      SectionReveal(visible = sectionVisible[5].value, content = { MapSection(details, onOpenMap).invoke() })
      SectionReveal(visible = sectionVisible[6].value, content = { ReportButtonLambda(onReportClick).invoke() })
    }
  }
}
