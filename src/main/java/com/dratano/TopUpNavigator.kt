/*
 * Callable that navigates to the "topup" route each time it runs.
 */
package com.dratano

import androidx.navigation.NavHostController

internal class TopUpNavigator(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("topup")
    }
}
