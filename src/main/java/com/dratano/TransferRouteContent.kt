/*
 * Renders the transfer screen from the current UiState. It wires back to the navigation
 * controller, and recipient lookup, recipient clearing and sending to the view model through small
 * callback objects.
 */
package com.dratano

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.transfer.TransferScreen

internal class TransferRouteContent(
    private val viewModel: AppViewModel,
    private val uiState: State<UiState>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The screen counts as busy while either a general operation or a recipient lookup runs.
        // For example, busy false with transferLookupBusy true still passes true.
        TransferScreen(
            state = uiState.value,
            busy = uiState.value.busy || uiState.value.transferLookupBusy,
            onBack = TransferPopBackAction(navController),
            onLookupRecipient = LookupTransferRecipientAction(viewModel),
            onClearRecipient = ClearTransferRecipientAction(viewModel),
            onSend = SendTransferAction(viewModel),
        )
    }
}
