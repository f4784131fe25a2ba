/*
 * Connects the top-up screen to the view model, feeding it payment methods from collected
 * view-model state and handling back navigation and top-up creation.
 */
package com.dratano

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import com.dratano.data.api.TopUpDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.wallet.TopUpScreen

@Composable
internal fun TopUpRouteContent(
    navController: NavHostController,
    viewModel: AppViewModel,
    resultTopUp: MutableState<TopUpDto?>,
) {
    TopUpScreen(
        methods = viewModel.state.collectAsState().value.methods,
        onBack = { navController.popBackStack() },
        onCreate = { amount, methodId, onReady ->
            viewModel.createTopUp(amount, methodId) { topUp -> resultTopUp.value = topUp; onReady(topUp) }
        },
    )
}
