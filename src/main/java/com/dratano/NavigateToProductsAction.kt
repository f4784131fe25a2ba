/*
 * Function object that opens the products route when it is called.
 */
package com.dratano

import androidx.navigation.NavHostController

internal class NavigateToProductsAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("products")
    }
}
