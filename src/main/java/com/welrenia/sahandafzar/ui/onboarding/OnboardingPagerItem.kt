/*
 * Renders the entry of pages at the given pager index as page content.
 */
package com.welrenia.sahandafzar.ui.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

@Composable
internal fun PagerScope.OnboardingPagerItem(page: Int) {
    OnboardingPageContent(pages[page])
}
