/*
 * Places the related-properties section into a lazy list as one item, forwarding the list and the
 * Int click callback unchanged.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.data.model.PropertyPost

internal class RelatedPropertiesItem(private val relatedProperties: List<PropertyPost>, private val onRelatedPropertyClick: (Int) -> Unit) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    RelatedPropertiesSection(relatedProperties = relatedProperties, onRelatedPropertyClick = onRelatedPropertyClick)
  }
}
