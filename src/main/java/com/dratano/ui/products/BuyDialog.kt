/*
 * Shows a product purchase as a bottom sheet: a destination field whose label, example, hint, icon
 * and keyboard depend on the product category, a choice between balance and QRIS, an optional
 * promo code, a price summary and a pay button. The caller owns promo checking: the sheet calls
 * onCheckPromo and onClearPromo, and the caller returns promoValidation, promoChecking and
 * promoError as parameters. An arriving validation marks the promo as applied, and its discount
 * then feeds the total, the balance check, the summary and the pay label. Paying hands everything
 * to onConfirm, and its callback closes the sheet. ValueState adapts plain values and setters for
 * helpers that take a MutableState.
 */
package com.dratano.ui.products

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.R
import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.PromoValidationDto
import com.dratano.ui.ServerBrandBadge
import com.dratano.ui.theme.AppError
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatRupiah

/**
 * Value stored in paymentMethod and passed to onConfirm when QRIS is picked. The balance option
 * uses the literal "balance" inline.
 */
private const val QRIS = "qris"

/**
 * Upper-cases and then trims the category before matching, so " pulsa" also lands in the
 * phone-number branch. A null category falls through to the generic branch, since null is not in
 * the list. Each branch passes a label, an example text, a hint, an icon and a keyboard type, in
 * that order.
 */
private fun getDestinationMeta(category: String?, operator: String?): DestinationMeta {
    // For E_WALLET the label includes the operator name, or "E-Wallet" when operator is null.
    // Every branch from PULSA through PASCABAYAR uses the same phone-number meta.
    return when (category?.uppercase()?.trim()) {
        "VOUCHER_GAME" -> DestinationMeta(
            "User ID & Server ID",
            "Contoh: 12345678 (2022) atau User ID",
            "Pastikan User ID dan Server/Zone ID game sudah sesuai.",
            R.drawable.ic_op_gamepad,
            KeyboardType.Text,
        )

        "TOKEN_PLN" -> DestinationMeta(
            "Nomor Meter / ID Pelanggan PLN",
            "Contoh: 14123456789 (11-12 digit)",
            "Token PLN 20 angka akan tampil di struk transaksi setelah sukses.",
            R.drawable.ic_cat_pln,
            KeyboardType.Number,
        )

        "E_WALLET" -> DestinationMeta(
            "Nomor HP Akun ${operator ?: "E-Wallet"}",
            "Contoh: 081234567890",
            "Pastikan nomor HP tujuan telah terdaftar dan aktif di aplikasi.",
            R.drawable.ic_cat_wallet,
            KeyboardType.Phone,
        )

        in listOf("PULSA", "PAKET_DATA", "PAKET_TELP_SMS", "PASCABAYAR") -> DestinationMeta(
            "Nomor Handphone",
            "Contoh: 081234567890",
            "Ketik nomor telepon aktif tanpa spasi atau tanda hubung.",
            R.drawable.ic_person,
            KeyboardType.Phone,
        )

        else -> DestinationMeta(
            "Nomor Tujuan / ID Akun",
            "Masukkan nomor tujuan atau ID pelanggan",
            "Periksa kembali nomor atau ID tujuan sebelum melanjutkan.",
            R.drawable.ic_receipt_list,
            KeyboardType.Text,
        )
    }
}

/**
 * Holds the dialog's own state (destination, method, loading, typed promo code, applied flag) and
 * derives all amounts on each recomposition from product, balance and the promo inputs. It calls
 * onConfirm at most once per click, and the sheet stays open until onConfirm's callback runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BuyDialog(
    product: ProductDto,
    balance: Long,
    onDismiss: () -> Unit,
    onTopUpClick: (() -> Unit)? = null,
    logoMap: Map<String, String> = emptyMap(),
    promoValidation: PromoValidationDto? = null,
    promoChecking: Boolean = false,
    promoError: String? = null,
    onCheckPromo: (productCode: String, promoCode: String) -> Unit = { _, _ -> },
    onClearPromo: () -> Unit = {},
    onConfirm: (destination: String, orderQty: Int, paymentMethod: String, promoCode: String?, callback: (OrderDto?) -> Unit) -> Unit,
) {
    var destination by remember { mutableStateOf("") }
    // Starts on balance payment. MethodCard compares this against "balance" and QRIS to pick the
    // highlighted card.
    var paymentMethod by remember { mutableStateOf("balance") }
    var loading by remember { mutableStateOf(false) }
    var promoCode by remember { mutableStateOf("") }
    // Only when this is true does the validated discount count. It lets a validation the caller
    // still holds be ignored after the user edits the code.
    var applied by remember { mutableStateOf(false) }

    // Re-runs only when the validated code changes. A new validation sets applied to true, and a
    // validation going back to null sets it to false. A new validation object with the same code
    // does not re-run this effect.
    LaunchedEffect(promoValidation?.code) { applied = promoValidation != null }

    // Keyed on Unit, so it runs once when the sheet enters composition and never on recomposition.
    // It asks the caller to drop any promo state before the user starts.
    LaunchedEffect(Unit) { onClearPromo() }

    // Missing price or admin fee counts as 0. Example: price 10000 and adminFee 1500 give 11500.
    val productPrice = (product.price ?: 0L) + (product.adminFee ?: 0L)
    // With the promo applied and a discount of 2000, the total above becomes 9500. Without
    // applied, the discount is 0 even if promoValidation is set.
    val discount = if (applied) promoValidation?.discount ?: 0L else 0L
    val total = productPrice - discount
    // Compares balance against the discounted total. For example, a balance of 9000 fails against
    // 9500.
    val balanceOk = balance >= total

    // Rebuilt only when category or operator changes, not on every keystroke.
    val meta = remember(product.category, product.operator) {
        getDestinationMeta(product.category, product.operator)
    }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // Fixes the sheet's content at half the screen height. For example, an 800 dp screen gives 400
    // dp.
    val sheetHeight: Dp = (screenHeight * 0.50f).dp

    // Swipes and outside taps are ignored while an order is in flight, so the sheet cannot close
    // before onConfirm's callback.
    ModalBottomSheet(
        onDismissRequest = { if (!loading) onDismiss() },
        sheetState = sheetState,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // Stacks three parts: a fixed header, a scrolling middle and a fixed pay bar, all within
        // sheetHeight.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(sheetHeight),
        ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ServerBrandBadge(product.operator, product.category, logoMap, size = 42.dp)
            Column(modifier = Modifier.weight(1f)) {
                // Falls back from name to code to a fixed title.
                Text(
                    product.name ?: product.code ?: "Beli Produk",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Shows the price plus admin fee before any discount. The discounted amount
                // appears in the summary and on the pay button.
                Text(
                    formatRupiah(productPrice),
                    color = AsnesiaBlue,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Disabled while loading, for the same reason as onDismissRequest.
            IconButton(onClick = onDismiss, enabled = !loading) {
                Icon(Icons.Filled.Close, contentDescription = "Tutup")
            }
        }
        HorizontalDivider(color = Color(0xFFE2E8F0))

        // weight(1f) gives this column whatever height the header and pay bar leave, and
        // verticalScroll lets longer content scroll inside it.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
        Spacer(Modifier.height(2.dp))

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
        ) {
            // Edits write straight back into destination, which canPay and onConfirm read.
            DestinationField(meta, destination) { destination = it }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Stays selectable even when the balance is short. Its subtitle then reads "Saldo
            // kurang", which MethodCard colors as an error, and the warning row below appears.
            MethodCard(
                title = "Saldo DrataNo",
                subtitle = if (balanceOk) "Saldo: ${formatRupiah(balance)}" else "Saldo kurang",
                iconRes = R.drawable.ic_wallet_round,
                selected = paymentMethod == "balance",
                enabled = true,
                onClick = { paymentMethod = "balance" },
                modifier = Modifier.weight(1f),
            )
            MethodCard(
                title = "QRIS",
                subtitle = "E-Wallet & Bank",
                iconRes = R.drawable.ic_qr,
                selected = paymentMethod == QRIS,
                enabled = true,
                onClick = { paymentMethod = QRIS },
                modifier = Modifier.weight(1f),
            )
        }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
        ) {
            // promoChecking is passed twice: once as the spinner flag and once as findingPromo,
            // which disables the check button.
            PromoField(
                promoError = promoError,
                promoValidation = promoValidation,
                promoChecking = promoChecking,
                onCheckPromo = onCheckPromo,
                product = product,
                promoCode = promoCode,
                findingPromo = promoChecking,
                onPromoCodeChange = {
                    promoCode = it
                    applied = false
                    onClearPromo()
                },
                onApplyPromo = { applied = true },
                onClearPromo = {
                    promoCode = ""
                    applied = false
                    onClearPromo()
                },
            )
        }

        // Receives the same productPrice, discount and total that drive the pay button.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFF1F5F9),
        ) {
            PriceSummary(productPrice, discount, total)
        }

        // The warning is shown only for balance payment. QRIS never checks the balance.
        if (paymentMethod == "balance" && !balanceOk) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Saldo tidak cukup. Top up dulu atau pakai QRIS.",
                    modifier = Modifier.weight(1f),
                    color = AppError,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The Top Up button appears only when the caller supplies a handler.
                if (onTopUpClick != null) {
                    OutlinedButton(
                        onClick = onTopUpClick,
                        modifier = Modifier.height(30.dp),
                        shape = RoundedCornerShape(8.dp),
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp),
                    ) {
                        Text("Top Up", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        }

        // Sits outside the scrolling column, so the pay button stays visible.
        // navigationBarsPadding keeps it above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .navigationBarsPadding()
                .padding(horizontal = 18.dp, vertical = 10.dp),
        ) {
            // Blank or whitespace-only destinations block payment. The balance check repeats total
            // here. For example, a balance of 9000 against 9500 disables balance payment but not
            // QRIS.
            val canPay = !loading && destination.isNotBlank() &&
                (paymentMethod != "balance" || balance >= productPrice - discount)
            Button(
                onClick = {
                    loading = true
                    val code = if (applied) promoCode.takeIf { it.isNotBlank() } else null
                    onConfirm(destination, 1, paymentMethod, code) { loading = false; onDismiss() }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = canPay,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue),
            ) {
                // While loading, a spinner replaces the icon and amount.
                if (loading) {
                    CircularProgressIndicator(color = Color.White, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Filled.LockOpen, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(7.dp))
                    Text("Bayar ${formatRupiah(productPrice - discount)}", fontWeight = FontWeight.Bold)
                }
            }
        }
        }
    }
}

/**
 * A selectable card for one payment method. The selected flag swaps the container, border,
 * icon-box and icon colors between blue and light tones.
 */
@Composable
private fun MethodCard(
    title: String,
    subtitle: String,
    @DrawableRes iconRes: Int,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        color = if (selected) Color(0xFFEFF4FF) else Color.White,
        border = BorderStroke(1.2.dp, if (selected) AsnesiaBlue else Color(0xFFE2E8F0)),
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (selected) AsnesiaBlue else Color(0xFFEFF4FF)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = if (selected) Color.White else AsnesiaBlue,
                )
            }
            Column {
                Text(
                    title,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    subtitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (title.startsWith("Saldo") && subtitle.startsWith("Saldo kurang")) AppError else MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    fontSize = 10.sp,
                )
            }
        }
    }
}

/**
 * A MutableState over a value the caller holds: reads give [current], writes go to [onChange].
 * It lets the state-based parts (destination field, promo actions) work on BuyDialog's values.
 */
private class ValueState(private val current: String, private val onChange: (String) -> Unit) : MutableState<String> {
    /**
     * Reads return the value captured when this object was built, even right after a write. The
     * new value shows only once the parent recomposes and builds a new ValueState.
     */
    override var value: String
        get() = current
        set(v) = onChange(v)
    /**
     * Destructuring gives the captured value and the setter lambda.
     */
    override fun component1() = current
    override fun component2() = onChange
}

/**
 * Wraps destination and its setter in a ValueState, passes it with meta to
 * BuyDialogDestinationField, and invokes the result at once.
 */
@Composable
private fun DestinationField(meta: DestinationMeta, destination: String, onDestinationChange: (String) -> Unit) =
    BuyDialogDestinationField(meta, ValueState(destination, onDestinationChange))()

/**
 * Promo code entry: the code field and its "Cek" button with the server's message below, or the
 * applied promo with "Hapus" once the server has validated it.
 */
@Composable
private fun PromoField(
    promoError: String?,
    promoValidation: PromoValidationDto?,
    promoChecking: Boolean,
    onCheckPromo: (String, String) -> Unit,
    product: ProductDto,
    promoCode: String,
    findingPromo: Boolean,
    onPromoCodeChange: (String) -> Unit,
    onApplyPromo: () -> Unit,
    onClearPromo: () -> Unit,
) {
    // Rebuilt on every recomposition, so it always reflects the latest promoCode.
    val codeState = ValueState(promoCode, onPromoCodeChange)
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Kode Promo", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        // Switches on whether the caller holds a validation, not on the applied flag. A held
        // validation replaces the input row with PromoAppliedRow, which gets the clearing action.
        if (promoValidation != null) {
            PromoAppliedRow(promoValidation, onClearPromo, codeState)()
        } else {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = promoCode,
                    onValueChange = PromoCodeInputChanged(codeState),
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    placeholder = { Text("Masukkan kode promo", style = MaterialTheme.typography.bodySmall, color = Color(0xFF94A3B8)) },
                    shape = RoundedCornerShape(12.dp),
                )
                OutlinedButton(
                    onClick = CheckPromoAction(onCheckPromo, product, codeState),
                    enabled = !findingPromo,
                    shape = RoundedCornerShape(12.dp),
                ) { PromoCheckingIndicator(promoChecking)(this) }
            }
            // The server's error is shown only while no validation is held.
            if (promoError != null) Text(promoError, color = AppError, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * The discount row appears only for a positive discount and is formatted as the negated amount.
 * For example, 2000 is passed to formatRupiah as -2000.
 */
@Composable
private fun PriceSummary(productPrice: Long, discount: Long, total: Long) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        PriceRow("Harga produk", formatRupiah(productPrice), MaterialTheme.colorScheme.onSurface)
        if (discount > 0) PriceRow("Diskon promo", formatRupiah(-discount), Color(0xFF15803D))
        HorizontalDivider(color = Color(0xFFE2E8F0))
        PriceRow("Total bayar", formatRupiah(total), AsnesiaBlue)
    }
}

@Composable
private fun PriceRow(label: String, amount: String, color: Color) {
    // SpaceBetween puts the label at the left edge and the amount at the right edge of the full
    // width.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(amount, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, color = color)
    }
}
