/*
 * Builds a callback that navigates to the login route each time it runs.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

fun onNavigateToLogin(navController: NavHostController): () -> Unit = { navController.navigate("login") }
