/*
 * Builds the app's navigation graph, starting at "home", and maps each route name to its screen
 * content. Every destination gets the same view model and UI state. The state holders passed in
 * (chosen product, result and receipt order or top-up, logout confirmation) are shared, so a value
 * one destination writes can be read by any other code holding the same holder.
 */
package com.dratano

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.UiState
import com.dratano.ui.account.AccountScreen

// Scaffold content of DrataNoApp: hosts the app's navigation graph.
internal class AppNavHostContent(
    private val navController: NavHostController,
    private val padding: PaddingValues,
    private val viewModel: AppViewModel,
    private val uiState: State<UiState>,
    private val digitalBuyProduct: MutableState<DigitalProductDto?>,
    private val resultOrder: MutableState<OrderDto?>,
    private val resultTopUp: MutableState<TopUpDto?>,
    private val receiptOrder: MutableState<OrderDto?>,
    private val receiptTopUp: MutableState<TopUpDto?>,
    private val confirmLogout: MutableState<Boolean>,
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
) {
    /**
     * Called with the scaffold's inner padding, which supplies only the bottom inset here.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Top padding comes from the constructor's padding and bottom padding from innerPadding,
        // with start and end left at zero; for example, 24dp and 56dp give a 24dp top and a 56dp
        // bottom.
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.padding(top = padding.calculateTopPadding(), bottom = innerPadding.calculateBottomPadding()),
        ) {
            // The builder returns a function that is applied right away to the animated content
            // scope (this) and the back stack entry (it).
            composable("home") {
                homeDestination(viewModel, uiState, navController, digitalBuyProduct)(this, it)
            }
            composable("notifications") {
                notificationsDestination(uiState, navController, viewModel)(this, it)
            }
            // Service and products both receive resultOrder, so an order placed from either route
            // ends up in the same holder.
            composable("service") {
                ServiceRouteContent(viewModel, uiState, navController, digitalBuyProduct, resultOrder)(this, it)
            }
            composable("products") {
                ProductsRouteContent(viewModel, uiState, navController, resultOrder)(this, it)
            }
            composable("transfer") {
                TransferRouteContent(viewModel, uiState, navController)(this, it)
            }
            composable("topup") {
                TopUpRouteContent(navController, viewModel, resultTopUp)
            }
            // History gets the result and receipt holders for both orders and top-ups.
            composable("history") {
                HistoryRouteContent(viewModel, uiState, navController, resultOrder, receiptOrder, resultTopUp, receiptTopUp)
            }
            composable("account") {
                // With a Unit key, this runs once each time the destination enters composition,
                // not on every recomposition.
                LaunchedEffect(Unit) { loadAccountInfoAction(viewModel) }
                // Reading uiState.value here recomposes the screen whenever the state changes.
                val state = uiState.value
                val busy = uiState.value.busy
                // Photo picking only launches the picker with an image MIME filter; the chosen Uri
                // goes to the launcher's registered callback.
                AccountScreen(
                    state = state,
                    busy = busy,
                    onBack = popBackStackAction(navController),
                    onUpdateProfile = { name, username, email, phone ->
                        viewModel.updateProfile(name, username, email, phone)
                    },
                    onChangePassword = viewModel::changePassword,
                    onResendEmail = viewModel::resendEmailVerification,
                    onVerifyEmail = viewModel::verifyEmail,
                    // Logout only opens the confirmation dialog.
                    onLogout = {
                        confirmLogout.value = true
                    },
                    onPickPhoto = { avatarPicker.launch("image/*") },
                    onDeletePhoto = viewModel::deleteAvatar,
                    onSave = setThemeAction(viewModel),
                    onAction = reportBugAction(viewModel),
                )
            }
        }
    }
}
