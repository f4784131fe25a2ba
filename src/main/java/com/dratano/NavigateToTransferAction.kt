/*
 * Function object that opens the transfer route when it is called.
 */
package com.dratano

import androidx.navigation.NavHostController

internal class NavigateToTransferAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("transfer")
    }
}
