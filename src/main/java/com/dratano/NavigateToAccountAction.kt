/*
 * Function object that navigates to the account route when invoked.
 */
package com.dratano

import androidx.navigation.NavHostController

internal class NavigateToAccountAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("account")
    }
}
