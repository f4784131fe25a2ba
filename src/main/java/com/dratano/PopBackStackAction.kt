/*
 * Builds a callback that pops the top back-stack entry each time it is invoked.
 */
package com.dratano

import androidx.navigation.NavHostController

internal fun popBackStackAction(navController: NavHostController): () -> Unit =
    { navController.popBackStack() }
