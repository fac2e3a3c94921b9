/*
 * Called per list position, it looks up the entry, compares it with the shared savingFor and
 * generatingFor ids to set the card's busy flags, and passes callbacks already bound to the
 * entry's id.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welrenia.sahandafzar.data.model.AdCampaignItem

// Renders the campaign card at a list index, with its callbacks bound to the entry's property id.
class CampaignItemContent(
    private val items: List<AdCampaignItem>,
    private val tokenName: String,
    private val aiEnabled: Boolean,
    private val minCpc: Double,
    private val maxCpc: Double,
    private val savingFor: Int?,
    private val generatingFor: Int?,
    private val onSave: Function4<Int, Boolean, Double, Double, Unit>,
    private val onGenerateAi: Function1<Int, Unit>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws for an index outside items, so the list count must come from this same list.
        val item = items.get(index)
        // For example savingFor = 7 marks only the card with property id 7, and null marks none.
        val isSaving = savingFor != null && savingFor == item.propertyId
        val isGeneratingAi = generatingFor != null && generatingFor == item.propertyId
        // Remembered by handler and entry, so recomposition reuses the same callback objects until
        // either one changes.
        val saveCallback = remember(onSave, item) { CampaignSaveCallback(onSave, item) }
        val generateAiCallback = remember(onGenerateAi, item) { CampaignGenerateAiCallback(onGenerateAi, item) }
        CampaignCard(
            item = item,
            tokenName = tokenName,
            aiEnabled = aiEnabled,
            minCpc = minCpc,
            maxCpc = maxCpc,
            isSaving = isSaving,
            isGeneratingAi = isGeneratingAi,
            onSave = saveCallback,
            onGenerateAi = generateAiCallback,
        )
    }
}
