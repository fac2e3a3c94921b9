package com.welrenia.sahandafzar

import android.net.Uri
import androidx.navigation.NavHostController

/**
 * Write the result before popping, because afterwards previousBackStackEntry no longer refers to
 * the caller.
 */
fun onReturnToListing(navController: NavHostController): (Uri) -> Unit = { uri ->
    // آدرس فایل کروکی روی savedStateHandle مقصد قبلی نوشته می‌شود.
    navController.previousBackStackEntry
        ?.savedStateHandle
        ?.set("croquis_result_uri", uri.toString())
    navController.popBackStack()
}
