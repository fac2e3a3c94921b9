/*
 * Wraps the list header in an AnimatedVisibility controlled by headerVisible and passes every
 * other argument unchanged to PropertyListAnimatedContent. When the flag becomes true, the header
 * fades in and slides into place over 360 ms.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.data.session.UserSession

/**
 * The LazyItemScope receiver only fixes where this can be called, inside a lazy list item; the
 * body does not use it.
 */
@Composable
internal fun LazyItemScope.PropertyListHeaderSection(
    headerVisible: MutableState<Boolean>,
    viewModel: PropertyListViewModel,
    uiState: () -> ListUiState,
    session: () -> UserSession?,
    showFilterSheet: MutableState<Boolean>,
    showAiSuggestSheet: MutableState<Boolean>,
    showLocationPicker: MutableState<Boolean>,
    compareMode: MutableState<Boolean>,
    onPropertyClick: (Int) -> Unit,
    onMapClick: () -> Unit,
    onLoginRequested: () -> Unit,
    onReferralClick: () -> Unit,
    onPropertySketchClick: () -> Unit,
    onAerialPhotoClick: () -> Unit,
) {
    AnimatedVisibility(
        visible = headerVisible.value,
        enter = fadeIn(animationSpec = tween(360)) + slideInVertically(animationSpec = tween(360), initialOffsetY = { 22 }),
    ) {
        PropertyListAnimatedContent(
            viewModel = viewModel,
            uiState = uiState,
            session = session,
            showFilterSheet = showFilterSheet,
            showAiSuggestSheet = showAiSuggestSheet,
            showLocationPicker = showLocationPicker,
            compareMode = compareMode,
            onPropertyClick = onPropertyClick,
            onMapClick = onMapClick,
            onLoginRequested = onLoginRequested,
            onReferralClick = onReferralClick,
            onPropertySketchClick = onPropertySketchClick,
            onAerialPhotoClick = onAerialPhotoClick,
        )
    }
}
