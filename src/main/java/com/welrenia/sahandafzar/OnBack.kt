/*
 * Builds a callback that pops the top back stack entry when invoked.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

fun onBack(navController: NavHostController): () -> Unit = { navController.popBackStack() }
