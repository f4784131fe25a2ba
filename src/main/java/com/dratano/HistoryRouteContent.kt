/*
 * Connects the history screen to the shared view model and navigation. It reads the current UI
 * state, sends refresh and cancel actions to the view model, and writes a tapped order or top-up
 * into one of four caller-owned MutableState holders, choosing a payment result or a receipt.
 */
package com.dratano

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.history.HistoryScreen

@Composable
internal fun HistoryRouteContent(
    viewModel: AppViewModel,
    uiState: State<UiState>,
    navController: NavHostController,
    resultOrder: MutableState<OrderDto?>,
    receiptOrder: MutableState<OrderDto?>,
    resultTopUp: MutableState<TopUpDto?>,
    receiptTopUp: MutableState<TopUpDto?>,
) {
    HistoryScreen(
        state = uiState.value,
        busy = uiState.value.busy,
        onBack = { navController.popBackStack() },
        onRefresh = viewModel::loadHistory,
        // Pending entries reopen the payment result, finished ones show the receipt.
        onOrder = remember<(OrderDto) -> Unit> {
            { order ->
                if (order.paymentStatus == "PENDING") resultOrder.value = order else receiptOrder.value = order
            }
        },
        onTopUp = remember<(TopUpDto) -> Unit> {
            { topUp ->
                if (topUp.paymentStatus == "PENDING") resultTopUp.value = topUp else receiptTopUp.value = topUp
            }
        },
        onCancelOrder = { order -> order.refId?.let { viewModel.cancelOrder(it) { viewModel.loadHistory() } } },
        onCancelTopUp = { topUp -> topUp.refId?.let { viewModel.cancelTopUp(it) { viewModel.loadHistory() } } },
    )
}
