package com.welrenia.sahandafzar.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// The main screen's tabs, in the bar's order; SUBMIT opens the submit form instead of a tab.
enum class Melk365Tab(val label: String, val icon: ImageVector) {
    LISTINGS("آگهی‌ها", Icons.Filled.Home),
    FAVORITES("علاقه‌مندی‌ها", Icons.Filled.Favorite),
    SUBMIT("ثبت آگهی", Icons.Filled.AddCircle),
    MESSAGES("پیام‌ها", Icons.AutoMirrored.Filled.Chat),
    ACCOUNT("حساب", Icons.Filled.Person),
}

// The bottom bar of the main screen: one item a tab, [current] shown selected.
@Composable
fun Melk365BottomBar(
    current: Melk365Tab,
    onTabSelected: (Melk365Tab) -> Unit,
) {
    NavigationBar {
        Melk365Tab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == current,
                onClick = { onTabSelected(tab) },
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(tab.label) },
            )
        }
    }
}
