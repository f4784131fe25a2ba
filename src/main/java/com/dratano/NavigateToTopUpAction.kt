/*
 * Function object that navigates to the topup route when invoked.
 */
package com.dratano

import androidx.navigation.NavHostController

internal class NavigateToTopUpAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("topup")
    }
}
