/*
 * Adapts a profile-click callback into a no-argument click action.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal class AgentProfileAction(private val onAgentProfileClick: (Int) -> Unit, private val property: PropertyPost) : Function0<Unit> {
  override fun invoke() {
    // Throws NullPointerException when details or ownerId is null.
    onAgentProfileClick(property.details?.ownerId!!)
  }
}
