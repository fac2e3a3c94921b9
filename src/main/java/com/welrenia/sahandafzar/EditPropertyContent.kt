/*
 * Supplies the destination content for editing an existing property: it reads the propertyId
 * argument, watches the entry's saved state for a sketch URI returned under croquis_result_uri,
 * and passes both to SubmitPropertyScreen with navigation callbacks. A successful submit pops this
 * form before opening the detail route for the returned id.
 */
package com.welrenia.sahandafzar

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.submit.SubmitPropertyScreen

/**
 * A missing arguments bundle or a missing propertyId key yields 0.
 */
internal fun editPropertyContent(
    sessionManager: SessionManager,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val propertyId = backStackEntry.arguments?.getInt("propertyId") ?: 0
    val croquisUri by backStackEntry.savedStateHandle
        .getStateFlow<String?>("croquis_result_uri", null)
        .collectAsState()

    // Consume the sketch result so it is delivered only once.
    LaunchedEffect(croquisUri) {
        // The effect restarts on each change of croquisUri; after clearing, the flow emits null,
        // and this check stops that rerun from writing again.
        if (croquisUri != null) {
            backStackEntry.savedStateHandle["croquis_result_uri"] = null
        }
    }
    SubmitPropertyScreen(
        sessionManager = sessionManager,
        onBack = { navController.popBackStack() },
        onSubmitSuccess = { id ->
            navController.popBackStack()
            navController.navigate(Routes.detail(id))
        },
        onOpenLogin = { navController.navigate("login") },
        onWalletPlanLimit = { navController.navigate(Routes.walletPlanLimit()) },
        editPropertyId = propertyId,
        prefilledCroquisUri = croquisUri?.let { Uri.parse(it) },
        onAddCroquis = { navController.navigate(Routes.propertySketch(true)) },
        onAddAerialPhoto = { navController.navigate(Routes.aerialPhoto(true)) },
    )
}
