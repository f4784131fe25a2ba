/*
 * Handles back on the service screen in two stages, using the selected operator in shared UI state
 * to choose between clearing it and leaving.
 */
package com.dratano

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState

internal class ServiceBackHandler(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val uiState: State<UiState>
) : Function0<Unit> {
    override fun invoke() {
        // Back first leaves the selected operator, then the service screen itself
        if (uiState.value.selectedOperator != null) {
            // The screen stays open; only the operator choice is cleared.
            viewModel.selectServiceOperator(null)
        } else {
            viewModel.closeService()
            navController.popBackStack()
        }
    }
}
