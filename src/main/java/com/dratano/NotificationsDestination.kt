/*
 * Supplies the notifications route's content: notifications and busy flag from shared UI state, a
 * back action that pops the stack, and the view model's reload.
 */
package com.dratano

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.notifications.NotificationsScreen

/**
 * Reading uiState.value inside the lambda recomposes the screen on each state change.
 */
internal fun notificationsDestination(
    uiState: State<UiState>,
    navController: NavHostController,
    viewModel: AppViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    NotificationsScreen(
        uiState.value.notifications,
        uiState.value.busy,
        { navController.popBackStack() },
        viewModel::loadNotifications,
    )
}
