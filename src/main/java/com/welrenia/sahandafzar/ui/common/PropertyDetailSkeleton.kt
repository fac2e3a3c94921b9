package com.welrenia.sahandafzar.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The loading placeholder of the property detail: the gallery, then title, price and text lines.
@Composable
fun PropertyDetailSkeleton() {
    val brush = shimmerBrush()
    Column {
        Box(Modifier.fillMaxWidth().height(300.dp).background(brush))
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            listOf(0.7f, 0.4f, 1f, 1f, 0.8f, 0.6f).forEach { width ->
                Box(Modifier.fillMaxWidth(width).height(18.dp).background(brush, RoundedCornerShape(6.dp)))
            }
        }
    }
}
