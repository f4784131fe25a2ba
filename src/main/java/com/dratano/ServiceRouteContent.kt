/*
 * Renders the service screen for one navigation destination. It passes the screen the open
 * category, operators, products, digital products, logos, balance, busy flag and promo fields of
 * the current UiState. User actions go to separate callback objects built from the constructor's
 * collaborators: the view model, the navigation controller and the UiState holder. Two shared
 * mutable states are also handed out, digitalBuyProduct to the digital product handler and
 * resultOrder to the order creator. Back pops the navigation stack directly.
 */
package com.dratano

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.OrderDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.service.ServiceScreen

/**
 * Both MutableState fields come from the caller, so anything written into them is seen by all
 * other code holding the same state objects.
 */
internal class ServiceRouteContent(
    private val viewModel: AppViewModel,
    private val uiState: State<UiState>,
    private val navController: NavHostController,
    private val digitalBuyProduct: MutableState<DigitalProductDto?>,
    private val resultOrder: MutableState<OrderDto?>,
) {
    /**
     * Neither scope nor backStackEntry is read. Busy here is the plain UiState.busy flag, without
     * the recipient lookup flag that the transfer route adds.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading uiState.value here makes this route recompose on every UiState change.
        // Only the digital product handler is remembered, so it keeps one instance across
        // recompositions, while every other callback is rebuilt each time.
        ServiceScreen(
            category = uiState.value.openServiceCategory,
            operators = uiState.value.serviceOperators,
            selectedOperator = uiState.value.selectedOperator,
            products = uiState.value.serviceProducts,
            loading = uiState.value.serviceLoading,
            balanceRaw = uiState.value.balance,
            busy = uiState.value.busy,
            onClose = ServiceBackHandler(viewModel, navController, uiState),
            onSelectOperator = ServiceOperatorSelector(viewModel),
            onBack = PopBackAction(navController),
            operatorLogos = uiState.value.operatorLogos,
            promoValidation = uiState.value.promoValidation,
            promoChecking = uiState.value.promoChecking,
            promoError = uiState.value.promoError,
            digitalProducts = uiState.value.digitalProducts,
            onSelectDigitalProduct = remember { DigitalProductSelectHandler(digitalBuyProduct) },
            onCheckPromo = PromoChecker(viewModel),
            onClearPromo = PromoClearer(viewModel),
            onCreateOrder = OrderCreator(viewModel, resultOrder),
        )
    }
}
