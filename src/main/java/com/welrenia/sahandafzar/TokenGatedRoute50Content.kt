/*
 * Gift-code content for a token gate. Its invoke takes a non-null token, like TokenGatedContent's
 * content lambda, and hands it to GiftCodeScreen with a one-entry back.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.giftcode.GiftCodeScreen

internal class TokenGatedRoute50Content(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        token: String,
    ) {
        // The gift-code screen with the token the gate found; back pops this one entry.
        GiftCodeScreen(
            token = token,
            onBack = { navController.popBackStack() },
        )
    }
}
