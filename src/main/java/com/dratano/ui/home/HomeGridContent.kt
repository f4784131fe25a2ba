/*
 * Builds the home screen's lazy grid by being applied to a LazyGridScope, appending rows in a
 * fixed order: header, search bar, services title and header, categories, optional digital
 * products, then history and top-up. Every row except the category tiles spans the full width. It
 * keeps only the UiState snapshot and callbacks it was given and forwards them to composables.
 */
package com.dratano.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import com.dratano.data.api.DigitalProductDto
import com.dratano.ui.UiState

/**
 * Implementing the function type lets an instance be passed wherever grid content lambdas are
 * expected.
 */
internal class HomeGridContent(
    private val state: UiState,
    private val onAccountClick: () -> Unit,
    private val onHistoryClick: () -> Unit,
    private val onTopUpClick: () -> Unit,
    private val onTransferClick: () -> Unit,
    private val onToggleBalance: () -> Unit,
    private val onNotificationsClick: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val onServiceClick: (String) -> Unit,
    private val onDigitalProductClick: (DigitalProductDto) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        // maxLineSpan makes the item fill the whole row whatever the column count.
        grid.item(span = { GridItemSpan(maxLineSpan) }) {
            HomeHeader(
                state = state,
                onAccountClick = onAccountClick,
                onHistoryClick = onHistoryClick,
                onTopUpClick = onTopUpClick,
                onTransferClick = onTransferClick,
                onToggleBalance = onToggleBalance,
                onNotificationsClick = onNotificationsClick,
            )
        }

        grid.item(span = { GridItemSpan(maxLineSpan) }) {
            SearchBar(onSearchClick = onSearchClick)
        }

        grid.item(span = { GridItemSpan(maxLineSpan) }) {
            ServicesTitle(state = state)
        }

        grid.item(span = { GridItemSpan(maxLineSpan) }) {
            ServicesHeader(state = state)
        }

        // An empty category list gets one full-width placeholder instead of no row.
        if (state.categories.isEmpty()) {
            grid.item(span = { GridItemSpan(maxLineSpan) }) {
                EmptyCategories()
            }
        } else {
            grid.items(
                items = state.categories,
                key = { category -> category.category ?: category.hashCode() },
            ) { category ->
                ServiceTile(category = category, onClick = onServiceClick)
            }
        }

        // Title and product row appear together, only when products exist.
        if (state.digitalProducts.isNotEmpty()) {
            grid.item(span = { GridItemSpan(maxLineSpan) }) {
                DigitalProductsTitle()
            }
            grid.item(span = { GridItemSpan(maxLineSpan) }) {
                DigitalProducts(state = state, onProductClick = onDigitalProductClick)
            }
        }

        grid.item(span = { GridItemSpan(maxLineSpan) }) {
            History(onHistoryClick = onHistoryClick)
        }

        grid.item(span = { GridItemSpan(maxLineSpan) }) {
            TopUp(state = state, onTopUpClick = onTopUpClick)
        }
    }
}
