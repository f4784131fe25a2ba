package com.dratano

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratano.data.api.DigitalProductDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.home.HomeScreen

/**
 * Returns the content lambda for the home route. Reading uiState.value inside it makes the
 * screen recompose on each UiState change. Tapping notifications starts loading before navigating,
 * so loading is already under way when the screen opens.
 */
internal fun homeDestination(
    viewModel: AppViewModel,
    uiState: State<UiState>,
    navController: NavHostController,
    digitalBuyProduct: MutableState<DigitalProductDto?>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    // The product selector is kept across recompositions
    val onBuyDigital = remember { DigitalProductSelectHandler(digitalBuyProduct) }
    HomeScreen(
        uiState.value,
        OpenServiceAction(viewModel, navController),
        NavigateToAccountAction(navController),
        LoadHistoryAction(viewModel, navController),
        NavigateToProductsAction(navController),
        NavigateToTopUpAction(navController),
        NavigateToTransferAction(navController),
        viewModel::toggleBalanceHidden,
        viewModel::refreshAll,
        { viewModel.loadNotifications(); navController.navigate("notifications") },
        onBuyDigital,
    )
}
