/*
 * Renders the terms destination as LegalDocumentScreen in its TERMS mode, with back wired to
 * TermsPopBack.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.ui.legal.LegalDocKind
import com.welrenia.sahandafzar.ui.legal.LegalDocumentScreen

internal class TermsRoute(private val navController: NavHostController) {
    /**
     * The scope and back-stack entry are unused, because this screen reads no route arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LegalDocumentScreen(
            kind = LegalDocKind.TERMS,
            onBack = TermsPopBack(navController),
        )
    }
}
