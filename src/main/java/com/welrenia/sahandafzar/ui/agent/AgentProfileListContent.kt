/*
 * Fills the agent profile's lazy list from one profile response and the screen's state. The class
 * is itself the LazyListScope content function, so an instance can be passed straight to a lazy
 * column as its content. The profile and its reviews are fixed at construction, but the listings
 * are read from uiState each time the content is built. The token, the review-sheet flag and the
 * login callback are handed to the write-review action, which lets that button work with the
 * screen's own state.
 */
package com.welrenia.sahandafzar.ui.agent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.AgentProfileResponse
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits

/**
 * Builds the agent profile list in a fixed order: header, optional bio, stats, listings, reviews
 * header, then reviews.
 */
internal class AgentProfileListContent(
    private val profile: AgentProfileResponse,
    private val uiState: State<AgentProfileUiState>,
    private val viewModel: AgentProfileViewModel,
    private val onPropertyClick: (Int) -> Unit,
    private val onLoginRequested: () -> Unit,
    private val token: MutableState<String?>,
    private val showReviewSheet: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    /**
     * Each call adds every item again; the listings come from uiState.value at call time, so new
     * listings appear only when the content is rebuilt.
     */
    override fun invoke(lazyColumn: LazyListScope) {
                    with(lazyColumn) {
                        item {
                            AgentProfileHeader(profile)
                        }
                        // A null, empty or whitespace-only bio adds no item at all.
                        if (!profile.bio.isNullOrBlank()) {
                            item {
                                AgentBio(profile)
                            }
                        }
                        item {
                            // Stats and phone are always added, whatever the bio or listings hold.
                            AgentStatsAndPhone(profile, uiState, viewModel)
                        }
                        // ─── Listings ───────────────────────────────────────────
                        if (uiState.value.listings.isNotEmpty()) {
                            item {
                                AgentListingsTitle(profile)
                            }
                            item {
                                AgentListingsRow(uiState, onPropertyClick)
                            }
                        }
                        // ─── Reviews Section Header ──────────────────────────────
                        item {
                            // The divider and the header row share one item, so they scroll
                            // together and count as a single list entry.
                            Divider(
                                modifier = Modifier.padding(vertical = 16.dp)
                            )
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The count shows profile.ratingCount in Persian digits, so 12 is
                                // shown as ۱۲.
                                Text(
                                    "نظرات کاربران (${profile.ratingCount.toPersianDigits()})",
                                    style = MaterialTheme.typography.titleSmall,
                                    fontWeight = FontWeight.Bold
                                )
                                // Keyed on onLoginRequested, so the action is rebuilt only when
                                // that callback changes; token and showReviewSheet are not keys.
                                OutlinedButton(
                                    onClick = remember(onLoginRequested) {
                                        WriteReviewAction(onLoginRequested, token, showReviewSheet)
                                    },
                                    content = AgentProfileScreenLabels.writeReviewLabel
                                )
                            }
                        }
                        // ─── Reviews ────────────────────────────────────────────
                        if (profile.reviews.isEmpty()) {
                            // With no reviews, a single placeholder item takes the place of the
                            // review list.
                            item(content = AgentProfileScreenLabels.noReviewsText)
                        } else {
                            // Review ids must be unique within the list, because duplicate keys
                            // make the lazy list throw.
                            items(profile.reviews, key = { it.id }) { review ->
                                com.welrenia.sahandafzar.ui.agent.AgentReviewCard(review)
                            }
                        }
                    }
    }

}
