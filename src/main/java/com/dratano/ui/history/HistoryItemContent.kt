/*
 * Renders one history row and picks the card from the selected tab in the shared tab state and
 * from which payload the item carries. Tab 1 with an order shows an order card, and tab 2 with a
 * top-up shows a top-up card. Every other combination falls through to the unified card. Click and
 * cancel lambdas are wrapped in remember, keyed on the item and its handler, so recompositions
 * reuse them until either changes. The busy flag and balance hiding pass straight through to each
 * card.
 */
package com.dratano.ui.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.UiState

internal class HistoryItemContent(
    private val busy: Boolean,
    private val state: UiState,
    private val onOrderClick: (OrderDto) -> Unit,
    private val onCancelOrder: (OrderDto) -> Unit,
    private val onTopUpClick: (TopUpDto) -> Unit,
    private val onCancelTopUp: (TopUpDto) -> Unit,
    private val tabState: MutableIntState,
) {

    @Composable
    operator fun invoke(item: HistoryItem) {
        // Tab 1 with an item that has no order, such as a top-up-only item, skips this branch and
        // lands in the unified card below.
        if (tabState.intValue == 1 && item.order != null) {
            val onClick: () -> Unit = remember(onOrderClick, item) {
                { item.order?.let(onOrderClick) }
            }
            val onCancel: () -> Unit = remember(onCancelOrder, item) {
                { item.order?.let(onCancelOrder) }
            }
            OrderHistoryCard(item.order, busy, state.balanceHidden, onClick, onCancel)
        } else if (tabState.intValue == 2 && item.topUp != null) {
            val onClick: () -> Unit = remember(onTopUpClick, item) {
                { item.topUp?.let(onTopUpClick) }
            }
            val onCancel: () -> Unit = remember(onCancelTopUp, item) {
                { item.topUp?.let(onCancelTopUp) }
            }
            TopUpHistoryCard(item.topUp, busy, state.balanceHidden, onClick, onCancel)
        } else {
            val onClick: () -> Unit = remember(item, onOrderClick, onTopUpClick) {
                {
                    val order = item.order
                    val topUp = item.topUp
                    // An item holding both an order and a top-up sends clicks to the order
                    // handler, and one holding neither makes the click do nothing.
                    if (order != null) {
                        onOrderClick(order)
                    } else if (topUp != null) {
                        onTopUpClick(topUp)
                    }
                }
            }
            // Cancelling is only offered while the payment is still pending.
            val onCancelPending: (() -> Unit)? =
                if (item.order?.paymentStatus == "PENDING") {
                    remember(onCancelOrder, item) {
                        { item.order?.let(onCancelOrder) }
                    }
                } else if (item.topUp?.paymentStatus == "PENDING") {
                    remember(onCancelTopUp, item) {
                        { item.topUp?.let(onCancelTopUp) }
                    }
                } else {
                    // Null leaves the unified card without a cancel action, for example for an
                    // order whose status is not PENDING.
                    null
                }
            UnifiedHistoryCard(item, busy, state.balanceHidden, onClick, onCancelPending)
        }
    }
}
