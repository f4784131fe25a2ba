/*
 * Renders the products screen for one navigation destination, feeding it the current UiState and
 * its open product and promo fields. Each user action goes to a small callback object. Consuming
 * the open product, choosing a category, and checking or clearing a promo call the view model.
 * Back pops the navigation stack. Buying creates an order through the view model, and the
 * resulting order is also written to the shared resultOrder state.
 */
package com.dratano

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratano.data.api.OrderDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.products.ProductsScreen

internal class ProductsRouteContent(
    private val viewModel: AppViewModel,
    private val uiState: State<UiState>,
    private val navController: NavHostController,
    private val resultOrder: MutableState<OrderDto?>,
) {
    /**
     * Neither scope nor backStackEntry is read; only the constructor's state holders and
     * controllers feed the screen.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading uiState.value here recomposes this route on each UiState change, and every
        // action object is rebuilt on each pass.
        ProductsScreen(
            state = uiState.value,
            openProduct = uiState.value.openProduct,
            onOpenProductConsumed = ConsumeOpenProductAction(viewModel),
            onBack = PopBackAction(navController),
            onCategorySelected = SelectCategoryAction(viewModel),
            promoValidation = uiState.value.promoValidation,
            promoChecking = uiState.value.promoChecking,
            promoError = uiState.value.promoError,
            onCheckPromo = CheckPromoAction(viewModel),
            onClearPromo = ClearPromoAction(viewModel),
            onBuy = CreateOrderAction(viewModel, resultOrder),
        )
    }
}
