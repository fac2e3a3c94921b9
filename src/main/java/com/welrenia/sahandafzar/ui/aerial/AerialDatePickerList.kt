/*
 * Fills a lazy list with a date picker for aerial imagery: a caller-supplied header first, then an
 * optional row for the current image, then a bold heading for each year followed by one selectable
 * row per date. Tapping a row passes the matching AerialDate to onSelect. The row that compares
 * equal to selected is shown as checked.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.brandNavy

/**
 * Works as a LazyListScope builder, so it is called once to emit its items in order.
 */
internal class AerialDatePickerList(private val allowCurrent: Boolean, private val groups: Map<Int, List<String>>, private val selected: AerialDate, private val onSelect: Function1<AerialDate, Unit>, private val header: @Composable LazyItemScope.() -> Unit) : Function1<LazyListScope, Unit> {
    public override fun invoke(scope: LazyListScope) {
        // Leading item shown above the dates
        scope.item(content = header)
        // The `is` check marks this row as selected for any Current value, not only one particular
        // instance.
        if (allowCurrent) {
	        scope.item {
	            DateRow(
	                "امروز (آخرین تصویر)",
	                selected is AerialDate.Current,
	                { onSelect(AerialDate.Current) },
	            )
	        }
    	}
    	// Years appear in the iteration order of the map that was passed in.
    	for (group in groups) {
	        val yr: Int = group.component1()
	        val dates: List<String> = group.component2()
	        scope.item(key = "year_$yr") {
	            Text(
	                text = "سال ${yr.toString().toPersianDigits()}",
	                modifier = Modifier.padding(top = 10.dp, bottom = 2.dp),
	                color = brandNavy,
	                fontWeight = FontWeight.Bold,
	                style = MaterialTheme.typography.titleSmall,
	            )
	        }
	        // Keys come only from the date string, so each date must appear only once across all
	        // groups.
	        scope.items(
	            items = dates,
	            key = { d -> "d_$d" },
	        ) { d ->
	            // Dates without a known release are not shown
	            val rel = WaybackReleases.releaseFor(d) ?: return@items
	            // The row is highlighted only when selected equals this newly built value, which
	            // carries the same date and release.
	            val entry = AerialDate.Historical(d, rel)
	            DateRow(
	                WaybackReleases.formatJalali(d),
	                selected == entry,
	                { onSelect(entry) },
	            )
        	}
    	}
    }
}
