/*
 * Models the tiles of a category strip as a closed set: an "all" tile, a starred featured tile,
 * and one tile per taxonomy term.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Domain
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

import com.welrenia.sahandafzar.data.model.TaxonomyTerm

internal sealed class CategoryTile(val label: String, val icon: ImageVector) {
    data class All(val text: String) : CategoryTile(text, Icons.Filled.Domain)
    data class Featured(val text: String) : CategoryTile(text, Icons.Filled.Star)
    /**
     * A null term name gives an empty label, while the icon lookup still gets the raw name.
     */
    data class Type(val term: TaxonomyTerm) : CategoryTile(term.name.orEmpty(), iconForTypeName(term.name))
}
