/*
 * Opens a service screen. The view model gets the chosen category first, and then the service
 * route is opened.
 */
package com.dratano

import androidx.navigation.NavHostController

import com.dratano.ui.AppViewModel

internal class OpenServiceAction(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(category: String) {
        viewModel.openService(category)
        navController.navigate("service")
    }
}
