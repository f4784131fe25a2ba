/*
 * Lays out the history screen as one column: a summary card of totals, a search field, tabs with
 * counts, a status filter row, and then either an empty-state message or a month-grouped list.
 * Query, tab and status filter live in mutable states passed in from outside. The handlers built
 * here write back into those same states, so each change recomposes the screen. This class only
 * reads filteredItems and does not apply the query, tab or filter itself. The totals are
 * recomputed from state on every composition.
 */
package com.dratano.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dratano.R
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.EmptyState
import com.dratano.ui.UiState

/**
 * Receives item lists and counts already computed, plus the shared query, tab and status-filter
 * states. The click and cancel callbacks are passed unchanged to every list row.
 */
internal class HistoryScreenContent(
    private val state: UiState,
    private val queryState: MutableState<String>,
    private val filteredItems: List<HistoryItem>,
    private val tabState: MutableIntState,
    private val allItems: List<HistoryItem>,
    private val orderCount: Int,
    private val topUpCount: Int,
    private val transferCount: Int,
    private val statusFilterState: MutableState<Int?>,
    private val busy: Boolean,
    private val onOrderClick: (OrderDto) -> Unit,
    private val onCancelOrder: (OrderDto) -> Unit,
    private val onTopUpClick: (TopUpDto) -> Unit,
    private val onCancelTopUp: (TopUpDto) -> Unit,
) {
    /**
     * Takes the enclosing BoxScope so the caller can invoke it from inside a Box, where the column
     * fills the whole box.
     */
    @Composable
    operator fun invoke(scope: BoxScope) {
        with(scope) {
            // Top-ups count toward the totals only when paymentStatus is PAID. Orders count when
            // paid or when deliveryStatus is SUCCESS. Null amounts count as 0. Only negative
            // TRANSFER amounts count, negated to positive, so -5000 and +2000 give transferTotal
            // 5000. Each handler is remembered against its state object, so the same instance is
            // reused until that state object changes.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    val topUpTotal = state.topUps.filter { it.paymentStatus == "PAID" }.sumOf { it.amount ?: 0L }
                    val orderTotal = state.orders.filter { it.paymentStatus == "PAID" || it.deliveryStatus == "SUCCESS" }.sumOf { it.totalPayment ?: 0L }
                    // Outgoing transfers are stored as negative amounts
                    val transferTotal = state.mutations.filter { it.type == "TRANSFER" && (it.amount ?: 0L) < 0L }.sumOf { -(it.amount ?: 0L) }
                    SummaryCard(topUpTotal = topUpTotal, orderTotal = orderTotal, transferTotal = transferTotal, hidden = state.balanceHidden)
                    SearchField(query = queryState.value, onQueryChange = remember(queryState) { QueryChangeHandler(queryState) }, filteredCount = filteredItems.size)
                    HistoryTabs(
                        selected = tabState.intValue,
                        onSelect = remember(tabState) { TabChangeHandler(tabState) },
                        allCount = allItems.size,
                        orderCount = orderCount,
                        topUpCount = topUpCount,
                        transferCount = transferCount,
                    )
                    FilterChipsRow(
                        selected = statusFilterState.value,
                        onSelect = remember(statusFilterState) { StatusFilterHandler(statusFilterState) },
                    )
                    if (filteredItems.isEmpty()) {
                        // An empty result gets a "nothing yet" message only when the query is
                        // blank and the status filter is null. Otherwise it gets a "no match" hint
                        // to change the keyword or filter. The QR icon appears only on tab 2.
                        EmptyState(
                            message = if (queryState.value.isBlank() && statusFilterState.value == null) {
                                // The tab index picks the category message. Any index other than
                                // 1, 2 or 3, including the initial 0, falls through to the general
                                // message.
                                when (tabState.intValue) {
                                    // Index 1 covers product purchases.
                                    1 -> "Belum ada pembelian produk.\nTransaksi Anda akan muncul di sini."
                                    // Index 2 covers balance top-ups.
                                    2 -> "Belum ada riwayat top up saldo.\nIsi saldo Anda untuk bertransaksi lebih cepat."
                                    // Index 3 covers balance transfers between users.
                                    3 -> "Belum ada transfer saldo.\nKirim & terima saldo antar pengguna muncul di sini."
                                    else -> "Belum ada transaksi.\nSemua aktivitas Anda akan muncul di sini."
                                }
                            } else {
                                "Tidak ada transaksi yang cocok.\nCoba ubah kata kunci atau filter."
                            },
                            iconRes = if (tabState.intValue == 2) R.drawable.ic_qr else R.drawable.ic_receipt_list,
                        )
                    } else {
                        // Headers show the month. Each row gets the current busy flag
                        // and state, so a busy flag set here reaches every row.
                        GroupedList(
                            items = filteredItems,
                            key = GroupedListKeySelector,
                            grouping = GroupedListGrouping,
                            header = HistoryScreenFixedContent.monthHeader,
                            content = { item ->
                                HistoryItemContent(
                                    busy = busy,
                                    state = state,
                                    onOrderClick = onOrderClick,
                                    onCancelOrder = onCancelOrder,
                                    onTopUpClick = onTopUpClick,
                                    onCancelTopUp = onCancelTopUp,
                                    tabState = tabState,
                                )(item)
                            },
                        )
                    }
                },
            )
        }
    }
}
