/*
 * Builds the app's single activity and its root Compose tree. On creation the activity schedules
 * the background notification worker, asks for the notification permission on Android 13 and
 * later, and themes the content from the view model's state. DrataNoApp shows a splash while
 * bootstrapping, the auth screen while logged out, and otherwise a bottom-tab navigation shell.
 * Dialog visibility lives in remembered MutableState holders, and the holders themselves go to the
 * nav content and to callback objects so those can open or update dialogs from outside this
 * function. Dialogs are composed after the main Scaffold in a fixed order, ending with the error
 * popup.
 */
package com.dratano

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.push.NotifyWorker
import com.dratano.ui.AppViewModel
import com.dratano.ui.BootSplash
import com.dratano.ui.PopupDialog
import com.dratano.ui.PopupKind
import com.dratano.ui.StatusTone
import com.dratano.ui.auth.AuthScreen
import com.dratano.ui.iconForPopup
import com.dratano.ui.products.BuyDigitalDialog
import com.dratano.ui.products.OrderResultDialog
import com.dratano.ui.receipt.OrderReceiptDialog
import com.dratano.ui.receipt.TopUpReceiptDialog
import com.dratano.ui.theme.DrataNoTheme
import com.dratano.ui.toneForPopup
import com.dratano.ui.wallet.TopUpResultDialog

/** The launcher activity: the app in its theme, and the background notification check scheduled. */
class MainActivity : ComponentActivity() {
    /**
     * Scoped to the activity by viewModels(), so the same instance survives configuration changes
     * and is shared with DrataNoApp.
     */
    private val viewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after a configuration change.
        NotifyWorker.schedule(this)
        // Notifier posts only with this permission where the platform asks for it (Android 13+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        // State is collected here only to pick the theme; DrataNoApp collects the same flow again
        // for everything else.
        setContent {
            val state by viewModel.state.collectAsState()
            DrataNoTheme(state.theme) { DrataNoApp(viewModel) }
        }
    }
}

/**
 * One bottom-bar entry: its navigation route, its visible label and its icon drawable.
 */
internal data class BottomTab(val route: String, val label: String, @DrawableRes val iconRes: Int)

/**
 * Each route must match a composable route in AppNavHostContent's NavHost, and "home" is also the
 * start destination.
 */
internal val BOTTOM_TABS = listOf(
    BottomTab("home", "Beranda", R.drawable.ic_home),
    BottomTab("history", "Riwayat", R.drawable.ic_history),
    BottomTab("account", "Akun", R.drawable.ic_person_filled),
)

/**
 * Root composable. It only reads view-model state and routes user actions back to the view model
 * or into the local dialog holders.
 */
@Composable
internal fun DrataNoApp(viewModel: AppViewModel) {
    /**
     * The State object itself is kept because AppNavHostContent takes it, while `state` below is
     * the delegated value read in this function.
     */
    val uiState = viewModel.state.collectAsState()
    val state by uiState
    /**
     * Each dialog has a holder plus a delegated var. A non-null value shows the dialog, and null
     * hides it.
     */
    val resultOrderState = remember { mutableStateOf<OrderDto?>(null) }
    var resultOrder by resultOrderState
    val resultTopUpState = remember { mutableStateOf<TopUpDto?>(null) }
    var resultTopUp by resultTopUpState
    val receiptOrderState = remember { mutableStateOf<OrderDto?>(null) }
    var receiptOrder by receiptOrderState
    val receiptTopUpState = remember { mutableStateOf<TopUpDto?>(null) }
    var receiptTopUp by receiptTopUpState
    val confirmLogoutState = remember { mutableStateOf(false) }
    var confirmLogout by confirmLogoutState
    val digitalBuyProductState = remember { mutableStateOf<DigitalProductDto?>(null) }
    var digitalBuyProduct by digitalBuyProductState
    /**
     * GetContent hands back a null Uri when the user leaves the picker without choosing, so an
     * upload starts only for a real pick.
     */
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
            // Takes priority over the login check, so nothing else shows until bootstrapping ends.
            BootSplash()
        } else if (!state.loggedIn) {
            AuthScreen(
                state.busy,
                LoginAction(viewModel),
                RegisterAction(viewModel),
                ForgotPasswordAction(viewModel),
                ResetPasswordAction(viewModel),
            )
        } else {
            // Created only inside the logged-in branch, so after logging out and back in a fresh
            // controller, and with it a fresh back stack, is remembered.
            val navController = rememberNavController()
            val backStackEntry by navController.currentBackStackEntryAsState()
            // Null until the graph has a destination; BottomBarContent shows no bar then.
            val route = backStackEntry?.destination?.route
            // The outer padding is passed into AppNavHostContent, and the inner Scaffold's padding
            // is applied by calling the lambda it returns.
            Scaffold(
                bottomBar = { BottomBarContent(route, navController) },
            ) { innerPadding ->
                AppNavHostContent(
                    navController, padding, viewModel, uiState, digitalBuyProductState, resultOrderState,
                    resultTopUpState, receiptOrderState, receiptTopUpState, confirmLogoutState, avatarPicker,
                )(innerPadding)
            }
        }
    }

    /**
     * Confirm and dismiss both call dismissPopup, so closing the popup either way clears it from
     * state.
     */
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

    /**
     * Set only through confirmLogoutState, which goes to AppNavHostContent.
     */
    if (confirmLogout) {
        // Confirm stays disabled through busy while a view-model operation is running.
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

    /**
     * Refresh, cancel and poll do nothing when the order has no refId. Their setter objects write
     * the returned order back into resultOrderState, which redraws this dialog.
     */
    resultOrder?.let { order ->
        OrderResultDialog(
            order,
            state.busy,
            { resultOrder = null },
            { order.refId?.let { refId -> viewModel.refreshOrder(refId, ResultOrderSetter(resultOrderState)) } },
            { order.refId?.let { refId -> viewModel.cancelOrder(refId, CancelledResultOrderSetter(resultOrderState)) } },
            { receiptOrder = order },
            { silent -> order.refId?.let { refId -> viewModel.pollOrder(refId, silent, OrderRefreshCallback(resultOrderState)) } },
        )
    }

    /**
     * Mirrors the order result flow above: each action needs a refId and writes its result back
     * into resultTopUpState.
     */
    resultTopUp?.let { topUp ->
        TopUpResultDialog(
            topUp,
            state.busy,
            { resultTopUp = null },
            { topUp.refId?.let { refId -> viewModel.refreshTopUp(refId, TopUpResultCallback(resultTopUpState)) } },
            { topUp.refId?.let { refId -> viewModel.cancelTopUp(refId, CancelledTopUpResultCallback(resultTopUpState)) } },
            { receiptTopUp = topUp },
            { silent -> topUp.refId?.let { refId -> viewModel.pollTopUp(refId, silent, TopUpRefreshCallback(resultTopUpState)) } },
        )
    }

    /**
     * Both close callbacks clear the product. If the product has no code, the purchase callback
     * starts no order and never calls onDone.
     */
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
                    viewModel.createOrder(
                        code, "-", 1, method,
                        onFinished = DigitalProductPurchaseCallback(onDone, digitalBuyProductState, resultOrderState),
                    )
                }
            },
        )
    }

    /**
     * Gets the order object that the result dialog held when its receipt button was pressed.
     */
    receiptOrder?.let { order ->
        OrderReceiptDialog(order, { receiptOrder = null })
    }

    /**
     * Gets the top-up object that the result dialog held when its receipt button was pressed.
     */
    receiptTopUp?.let { topUp ->
        TopUpReceiptDialog(topUp, { receiptTopUp = null })
    }

    /**
     * Composed last among the dialogs. Confirm and dismiss both clear the error through
     * clearError.
     */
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
