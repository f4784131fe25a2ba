/*
 * Pops the navigation back stack as a no-argument callback, ignoring whether anything was popped.
 */
package com.dratano

import androidx.navigation.NavHostController

internal class PopBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
