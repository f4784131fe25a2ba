/*
 * Function object that asks the view model to load history, then opens the history route.
 */
package com.dratano

import androidx.navigation.NavHostController

import com.dratano.ui.AppViewModel

internal class LoadHistoryAction(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        viewModel.loadHistory()
        navController.navigate("history")
    }
}
