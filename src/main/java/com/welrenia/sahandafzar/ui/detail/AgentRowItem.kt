/*
 * Renders a lazy-list item showing the agent link row that opens the owner's profile.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.data.model.PropertyPost

internal class AgentRowItem(private val property: PropertyPost, private val onAgentProfileClick: (Int) -> Unit) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // Falls back to a fixed placeholder name when details or ownerName is null.
    AgentLinkRow(agentName = property.details?.ownerName ?: "مشاور آگهی", onClick = AgentProfileAction(onAgentProfileClick, property))
  }
}
