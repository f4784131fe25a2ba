package com.dratano

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.AppViewModel
import com.dratano.ui.BootSplash
import com.dratano.ui.PopupDialog
import com.dratano.ui.PopupKind
import com.dratano.ui.StatusTone
import com.dratano.ui.account.AccountScreen
import com.dratano.ui.auth.AuthScreen
import com.dratano.ui.history.HistoryScreen
import com.dratano.ui.home.HomeScreen
import com.dratano.ui.iconForPopup
import com.dratano.ui.products.BuyDigitalDialog
import com.dratano.ui.products.OrderResultDialog
import com.dratano.ui.receipt.OrderReceiptDialog
import com.dratano.ui.receipt.TopUpReceiptDialog
import com.dratano.ui.toneForPopup
import com.dratano.ui.wallet.TopUpResultDialog

/**
 * Each route must match a composable route in the NavHost below, and "home" is also the start
 * destination.
 */
internal val BOTTOM_TABS = listOf(
    BottomTab("home", "Beranda", R.drawable.ic_home),
    BottomTab("history", "Riwayat", R.drawable.ic_history),
    BottomTab("account", "Akun", R.drawable.ic_person_filled),
)

@Composable
internal fun DrataNoApp(viewModel: AppViewModel) {
    val state by viewModel.state.collectAsState()
    // Dialog selections live here with remember rather than rememberSaveable, so they are lost if
    // the activity is recreated.
    var resultOrder by remember { mutableStateOf<OrderDto?>(null) }
    var resultTopUp by remember { mutableStateOf<TopUpDto?>(null) }
    var receiptOrder by remember { mutableStateOf<OrderDto?>(null) }
    var receiptTopUp by remember { mutableStateOf<TopUpDto?>(null) }
    var confirmLogout by remember { mutableStateOf(false) }
    var digitalBuyProduct by remember { mutableStateOf<DigitalProductDto?>(null) }
    // GetContent gives null when the picker is cancelled, so an upload only starts for a chosen
    // image.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            viewModel.uploadAvatar(uri)
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        if (state.bootstrapping) {
            BootSplash()
        } else if (!state.loggedIn) {
            AuthScreen(
                state.busy,
                { phone, pin -> viewModel.login(phone, pin) },
                { name, phone, email, pin, referral -> viewModel.register(name, phone, email, pin, referral) },
                { phone -> viewModel.requestPinReset(phone) },
                { phone, otp, pin -> viewModel.resetPin(phone, otp, pin) },
            )
        } else {
            // Created only in the logged-in branch, so logging out drops the controller and the
            // next login starts again on "home".
            val navController = rememberNavController()
            val backStackEntry by navController.currentBackStackEntryAsState()
            // Null until the graph has a destination; then no tab shows as selected.
            val route = backStackEntry?.destination?.route
            Scaffold(
                bottomBar = {
                    NavigationBar {
                        BOTTOM_TABS.forEach { tab ->
                            NavigationBarItem(
                                selected = route == tab.route,
                                onClick = {
                                    navController.navigate(tab.route) {
                                        // Pop back to the start destination, saving its state, so
                                        // tab switches never stack up; launchSingleTop stops a
                                        // repeated tap from adding a copy and restoreState brings
                                        // back the tab's saved screen.
                                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                },
                                icon = { Icon(painterResource(tab.icon), contentDescription = tab.label) },
                                label = { Text(tab.label) },
                            )
                        }
                    }
                },
            ) { innerPadding ->
                NavHost(
                    navController = navController,
                    startDestination = "home",
                    modifier = Modifier.padding(padding).padding(innerPadding),
                ) {
                    composable("home") {
                        HomeScreen(
                            state = state,
                            viewModel = viewModel,
                            onBuyDigital = { digitalBuyProduct = it },
                            onOrderCreated = { resultOrder = it },
                            onTopUpCreated = { resultTopUp = it },
                        )
                    }
                    composable("history") {
                        HistoryScreen(
                            state = state,
                            viewModel = viewModel,
                            onOpenOrder = { receiptOrder = it },
                            onOpenTopUp = { receiptTopUp = it },
                        )
                    }
                    composable("account") {
                        AccountScreen(
                            state = state,
                            viewModel = viewModel,
                            onPickAvatar = { avatarPicker.launch("image/*") },
                            onLogout = { confirmLogout = true },
                        )
                    }
                }
            }
        }
    }

    // A view-model popup and the local dialogs below are independent; more than one can be open at
    // once.
    state.popup?.let { popup ->
        PopupDialog(
            icon = iconForPopup(popup.kind),
            title = popup.title,
            message = popup.message,
            onConfirm = viewModel::dismissPopup,
            tone = toneForPopup(popup.kind),
            confirmLabel = popup.confirmLabel,
            // Only error popups get a separate close button
            dismissLabel = if (popup.kind == PopupKind.ERROR) "Tutup" else null,
            onDismiss = viewModel::dismissPopup,
            busy = false,
        )
    }

    // Confirming is disabled via busy while a request is running.
    if (confirmLogout) {
        PopupDialog(
            icon = R.drawable.ic_logout,
            title = "Keluar dari Akun?",
            message = "Kamu perlu memasukkan nomor HP dan PIN lagi untuk masuk. Saldo dan riwayat transaksi tetap aman di server.",
            onConfirm = {
                // Drop any open result or receipt dialogs before logging out
                confirmLogout = false
                resultOrder = null
                resultTopUp = null
                receiptOrder = null
                receiptTopUp = null
                viewModel.logout()
            },
            tone = StatusTone.FAILED,
            confirmLabel = "Ya, Keluar",
            dismissLabel = "Batal",
            onDismiss = { confirmLogout = false },
            busy = state.busy,
        )
    }

    // Refresh, cancel and poll swap in the updated order; when refId is null these actions do
    // nothing. The receipt opens with the order as this dialog holds it now.
    resultOrder?.let { order ->
        OrderResultDialog(
            order,
            state.busy,
            { resultOrder = null },
            { order.refId?.let { refId -> viewModel.refreshOrder(refId) { updated -> resultOrder = updated } } },
            { order.refId?.let { refId -> viewModel.cancelOrder(refId) { updated -> resultOrder = updated } } },
            { receiptOrder = order },
            { silent -> order.refId?.let { refId -> viewModel.pollOrder(refId, silent) { updated -> resultOrder = updated } } },
        )
    }

    // Same pattern as the order result: updates replace resultTopUp, and a null refId turns the
    // server actions into no-ops.
    resultTopUp?.let { topUp ->
        TopUpResultDialog(
            topUp,
            state.busy,
            { resultTopUp = null },
            { topUp.refId?.let { refId -> viewModel.refreshTopUp(refId) { updated -> resultTopUp = updated } } },
            { topUp.refId?.let { refId -> viewModel.cancelTopUp(refId) { updated -> resultTopUp = updated } } },
            { receiptTopUp = topUp },
            { silent -> topUp.refId?.let { refId -> viewModel.pollTopUp(refId, silent) { updated -> resultTopUp = updated } } },
        )
    }

    // The first callback argument is ignored; both close actions just clear the product.
    digitalBuyProduct?.let { product ->
        BuyDigitalDialog(
            product,
            state.balance,
            state.busy,
            { digitalBuyProduct = null },
            { digitalBuyProduct = null },
            { _, method, onDone ->
                product.code?.let { code ->
                    // Digital products have no target number, so "-" is sent with quantity 1
                    viewModel.createOrder(code, "-", 1, method, onResult = { order ->
                        onDone(order != null)
                        if (order != null) {
                            // Close the buy dialog before showing the result so the two are never
                            // open together; onDone has already been told whether an order came
                            // back.
                            digitalBuyProduct = null
                            resultOrder = order
                        }
                    })
                }
            },
        )
    }

    receiptOrder?.let { order ->
        OrderReceiptDialog(order, { receiptOrder = null })
    }

    receiptTopUp?.let { topUp ->
        TopUpReceiptDialog(topUp, { receiptTopUp = null })
    }

    // state.error is shown apart from state.popup and is cleared through clearError, not
    // dismissPopup.
    state.error?.let { error ->
        PopupDialog(
            icon = R.drawable.ic_warning,
            title = "Tidak Bisa Dilanjutkan",
            message = error,
            onConfirm = viewModel::clearError,
            tone = StatusTone.FAILED,
            confirmLabel = "Mengerti",
            onDismiss = viewModel::clearError,
            busy = false,
        )
    }
}
