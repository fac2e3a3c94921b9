/*
 * Renders the sections of a listing's detail page from PropertyDetails and PropertyPost. Each
 * section is a small class holding its data and drawn by calling it through invoke. Most sections
 * return early, drawing nothing, when their data is blank. SectionTitle and SpecRow give the
 * shared heading and label-value row, and labelIn maps API choice values to the Persian labels of
 * the submit form's enums. SectionReveal wraps a section so it animates in when its visible flag
 * turns true.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.PropertyDetails
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.model.stripHtml
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatArea
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.submit.Amenity
import com.welrenia.sahandafzar.ui.submit.ConditionStatus
import com.welrenia.sahandafzar.ui.submit.DeedStatus
import com.welrenia.sahandafzar.ui.submit.Facing
import com.welrenia.sahandafzar.ui.submit.Flooring
import com.welrenia.sahandafzar.ui.submit.HeatingCooling
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary

/** Fades and unfolds a section in when [visible] turns true. */
@Composable
internal fun SectionReveal(visible: Boolean, content: @Composable () -> Unit) {
    // Only the entry is given; when visible turns false AnimatedVisibility uses its default exit.
    AnimatedVisibility(visible = visible, enter = fadeIn() + expandVertically()) {
        // The bottom padding lives inside the animated block, so a hidden section leaves no gap.
        Column(Modifier.padding(bottom = 16.dp)) { content() }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(bottom = 8.dp))
}

@Composable
private fun SpecRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = textSecondary)
        // Only the value is converted to Persian digits; the label is shown as given.
        Text(toPersianDigits(value), fontWeight = FontWeight.SemiBold)
    }
}

/** Kind, title and place, the price and the main figures. */
internal class SummarySection(private val details: PropertyDetails, private val property: PropertyPost) {
    @Composable
    operator fun invoke() {
        // The info block from PropertyDetailInfoLambda is built and invoked in place, ahead of the
        // price.
        PropertyDetailInfoLambda(details, property)()
        // Prefers the server's formatted price when it is non-blank, converting only its digits;
        // otherwise details.price goes through formatPriceToman.
        Text(
            details.priceFormatted?.takeIf { it.isNotBlank() }?.let(::toPersianDigits) ?: formatPriceToman(details.price),
            color = brandGold,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(top = 12.dp),
        )
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Area and rooms each show only when non-blank; with both blank the Row stays in the
            // layout but is empty.
            if (!details.area.isNullOrBlank()) Text(details.area.formatArea())
            if (!details.rooms.isNullOrBlank()) Text(toPersianDigits("${details.rooms} خواب"))
        }
        HorizontalDivider(Modifier.padding(top = 12.dp))
    }
}

/** The listing's text as the owner wrote it. */
internal class DescriptionSection(private val details: PropertyDetails, private val property: PropertyPost) {
    @Composable
    operator fun invoke() {
        // Strips HTML from the body and falls back to the excerpt when the result is blank; if
        // both are blank the section draws nothing, title included.
        val text = property.contentHtml.stripHtml().ifBlank { property.excerptText }
        if (text.isBlank()) return
        SectionTitle("توضیحات")
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The figures of the building and the deed, each row only when given; choices by their Persian labels. */
internal class FeaturesSection(private val details: PropertyDetails) {
    @Composable
    operator fun invoke() {
        // Each row pairs a Persian label with an optional value, and the filter drops null or
        // blank values while keeping this order. Floor joins floor and total floors with « از »:
        // "3" and "5" give "3 از 5", only "3" gives "3", and neither gives "", which ifBlank turns
        // to null so the row is dropped. The label maps for labelIn are rebuilt on every call.
        val rows = listOf(
            "متراژ زمین" to details.area?.takeIf { it.isNotBlank() }?.formatArea(),
            "زیربنا" to details.buildingArea?.takeIf { it.isNotBlank() }?.formatArea(),
            "تعداد خواب" to details.rooms,
            "طبقه" to listOfNotNull(details.floor?.takeIf { it.isNotBlank() }, details.totalFloors?.takeIf { it.isNotBlank() })
                .joinToString(" از ").ifBlank { null },
            "سال ساخت" to details.yearBuilt,
            "سرویس بهداشتی" to details.bathrooms,
            "پارکینگ" to details.parkingCount,
            "جهت" to details.facing.labelIn(Facing.entries.associate { it.apiValue to it.label }),
            "وضعیت" to details.conditionStatus.labelIn(ConditionStatus.entries.associate { it.apiValue to it.label }),
            "کف" to details.flooring.labelIn(Flooring.entries.associate { it.apiValue to it.label }),
            "سرمایش و گرمایش" to details.heatingCooling.labelIn(HeatingCooling.entries.associate { it.apiValue to it.label }),
            "ارتفاع سقف" to details.ceilingHeight,
            "تعداد بر" to details.frontageCount,
            "موقعیت" to details.locationTypeLabel,
            "نوع انبار" to details.warehouseTypeLabel,
            "سند" to details.deedStatus.labelIn(DeedStatus.entries.associate { it.apiValue to it.label }),
        ).filter { !it.second.isNullOrBlank() }
        // With every value blank the whole section, title included, is skipped.
        if (rows.isEmpty()) return
        SectionTitle("مشخصات")
        // The filter above keeps only non-blank values, so the !! cannot meet a null.
        rows.forEach { (label, value) -> SpecRow(label, value!!) }
    }
}

/** A chosen value by its Persian label in [labels] (apiValue to label), as sent where none matches; null when blank. */
private fun String?.labelIn(labels: Map<String, String>) = this?.takeIf { it.isNotBlank() }?.let { labels[it] ?: it }

/** The amenities as chips, by their Persian names. */
internal class FacilitiesSection(private val details: PropertyDetails) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        // A null list counts as empty and hides the section.
        val amenities = details.amenities.orEmpty()
        if (amenities.isEmpty()) return
        SectionTitle("امکانات")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each key is looked up among Amenity entries by apiValue, and an unknown key is shown
            // raw. The chips' onClick is empty, so tapping them does nothing.
            amenities.forEach { key ->
                AssistChip(onClick = {}, label = { Text(Amenity.entries.firstOrNull { it.apiValue == key }?.label ?: key) })
            }
        }
    }
}

/** Province, city, neighbourhood and address. */
internal class LocationSection(private val property: PropertyPost) {
    @Composable
    operator fun invoke() {
        // Without details there is no location section at all.
        val d = property.details ?: return
        // Blank parts are removed and repeats collapse, so "A", "A", "B" gives "A، B".
        val place = listOfNotNull(d.province, d.city, d.neighborhood).filter { it.isNotBlank() }.distinct().joinToString("، ")
        // The section is skipped only when both the joined place and the address are blank.
        if (place.isBlank() && d.address.isNullOrBlank()) return
        SectionTitle("موقعیت")
        if (place.isNotBlank()) Text(place)
        if (!d.address.isNullOrBlank()) Text(d.address, color = textSecondary, style = MaterialTheme.typography.bodyMedium)
    }
}

/** "See on the map", only for a listing with a valid location. */
internal class MapSection(private val details: PropertyDetails, private val onOpenMap: (Double, Double) -> Unit) {
    @Composable
    operator fun invoke() {
        val lat = details.latitude
        val lng = details.longitude
        // Both coordinates are required; hasValidLocation hides the button only when it is exactly
        // false, so null passes.
        if (lat == null || lng == null || details.hasValidLocation == false) return
        // The click passes the coordinates already checked for null above; ShowOnMapLabel fills
        // the button.
        OutlinedButton(onClick = { onOpenMap(lat, lng) }, modifier = Modifier.fillMaxWidth(), content = ShowOnMapLabel)
    }
}
