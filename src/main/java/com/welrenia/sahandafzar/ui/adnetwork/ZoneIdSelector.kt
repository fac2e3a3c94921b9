/*
 * Selector that returns a zone's id, typed as Any.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdZone

private val ZoneIdSelector: (AdZone) -> Any = { it.id }
