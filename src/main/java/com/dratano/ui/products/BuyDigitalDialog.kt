/*
 * Shows a bottom sheet that confirms the purchase of one unit of a digital product, paid either
 * from the user's balance or through QRIS/virtual account. BuyDigitalDialog keeps the chosen
 * method and a local submitting flag in remembered Compose state. On every recomposition it works
 * out stock, price and whether the balance is enough from its inputs, and those values set both
 * whether the buy button is enabled and what it says. PaymentOption is a selectable card drawn
 * twice, and each copy writes the shared method state when tapped. Confirming hands the quantity,
 * the method and a completion callback to the caller, which must run that callback to clear the
 * spinner.
 */
package com.dratano.ui.products

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.DigitalProductDto
import com.dratano.ui.avatarBitmap
import com.dratano.ui.theme.AppSuccess
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatRupiah

/**
 * Konfirmasi pembelian produk digital: produk + stok + catatan,
 * metode bayar (Saldo DrataNo / QRIS virtual-account), total,
 * tombol Stok Kosong / Saldo Tidak Cukup / Beli Sekarang. [onConfirm] receives (qty, method, done);
 * [busy] disables the button while a purchase runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BuyDigitalDialog(
    product: DigitalProductDto,
    balance: Long,
    busy: Boolean = false,
    onDismiss: () -> Unit,
    onTopUpClick: (() -> Unit)? = null,
    onConfirm: (Int, String, (Boolean) -> Unit) -> Unit,
) {
    // skipPartiallyExpanded = true opens the sheet at full height, with no half-open state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Only the literal strings "balance" and "qris" are ever assigned here, and the string is
    // passed unchanged to onConfirm, so callers must match these exact values.
    var method by remember { mutableStateOf("balance") } // balance | qris
    // Set to true by the button and back to false only when the caller runs the done callback
    // given to onConfirm, whatever Boolean it passes. Until then the button stays disabled and
    // shows a spinner.
    var submitting by remember { mutableStateOf(false) }
    // Keyed on product.logo, so the bitmap is decoded again only when the logo value changes, not
    // on every recomposition. A null result shows the gamepad icon instead.
    val logo: Bitmap? = remember(product.logo) { avatarBitmap(product.logo) }
    // A null stock counts as 0, which shows "Stok kosong" and disables buying.
    val stock = product.availableStock ?: 0
    // A null price counts as 0, which makes balanceOk true for any balance of 0 or more.
    val price = product.price ?: 0L
    val useBalance = method == "balance"
    // Compared against the price of a single unit because the quantity is fixed at 1. For example,
    // a balance of 50000 against a price of 50000 passes because the test is >=, while 20000
    // against 25000 fails.
    val balanceOk = balance >= price

    // Swipe or scrim dismissal and the header's close button all call the same onDismiss.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Header: logo + name + stock + close
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                if (logo != null) Image(logo.asImageBitmap(), product.name, contentScale = ContentScale.Crop, modifier = Modifier.size(52.dp).clip(RoundedCornerShape(14.dp)))
                else Box(Modifier.size(52.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFFEFF4FF)), contentAlignment = Alignment.Center) {
                    Icon(painterResource(R.drawable.ic_op_gamepad), null, modifier = Modifier.size(26.dp), tint = AsnesiaBlue)
                }
                // weight(1f) gives the name column the leftover width, which keeps the close
                // button pinned at the right edge.
                Column(Modifier.weight(1f)) {
                    Text(product.name ?: "-", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    // A positive stock shows the count in the success color; zero or a negative
                    // value shows the red empty text.
                    Text(if (stock > 0) "Stok tersedia: $stock" else "Stok kosong", style = MaterialTheme.typography.labelSmall,
                        color = if (stock > 0) AppSuccess else Color(0xFFEF4444), fontWeight = FontWeight.SemiBold)
                }
                IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) { Icon(painterResource(R.drawable.ic_close), "Tutup", modifier = Modifier.size(18.dp)) }
            }

            // Note / description
            product.description?.takeIf { it.isNotBlank() }?.let {
                // Reached only for a non-blank description, because takeIf drops null or
                // whitespace-only text and so no empty card appears.
                Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFF8FAFC)) {
                    Text(it, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            HorizontalDivider(color = Color(0xFFE2E8F0))

            // Jumlah selalu 1 (tanpa pemilih jumlah).

            Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFECFDF5), border = BorderStroke(1.dp, Color(0xFFA7F3D0))) {
                Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(painterResource(R.drawable.ic_info), null, modifier = Modifier.size(18.dp), tint = AsnesiaBlue)
                    Text("Setelah bayar, produk otomatis terkirim di halaman detail order.",
                        style = MaterialTheme.typography.labelSmall, color = AsnesiaBlue)
                }
            }
            // Metode pembayaran
            Text("Metode Pembayaran", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            // The warning shows whenever the balance is short, even while QRIS is selected, so the
            // user can see why balance payment is unavailable.
            PaymentOption(selected = useBalance, onClick = { method = "balance" },
                title = "Saldo DrataNo", subtitle = "Saldo: ${formatRupiah(balance)}", warn = if (!balanceOk) "Saldo kurang — isi dulu" else null)
            // selected is the negation of useBalance, so exactly one of the two cards is
            // highlighted at any time.
            PaymentOption(selected = !useBalance, onClick = { method = "qris" },
                title = "QRIS / Virtual Account", subtitle = "Bayar lewat e-wallet, m-banking, atau bank")

            HorizontalDivider(color = Color(0xFFE2E8F0))

            // Total
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Total Bayar", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(formatRupiah(price), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold, color = AsnesiaBlue)
            }

            // Quantity is always 1. Enabling needs stock, no local or external purchase in flight,
            // and enough balance, but the balance check applies only when paying from balance. For
            // example, with stock 3, balance 10000 and price 15000, the button is disabled under
            // balance and enabled under qris.
            Button(
                onClick = { submitting = true; onConfirm(1, method) { submitting = false } },
                enabled = stock > 0 && !submitting && !busy && (!useBalance || balanceOk),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue),
                modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
            ) {
                // The spinner depends only on submitting, so when busy alone disables the button
                // it still shows its label.
                if (submitting) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                else Text(
                        when {
                            // The order of the branches matters: empty stock outranks a short
                            // balance, so when both apply the label reads "Stok Kosong".
                            stock <= 0 -> "Stok Kosong"
                            useBalance && !balanceOk -> "Saldo Tidak Cukup"
                            else -> "Beli Sekarang"
                        },
                        fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 4.dp))
            }
            // The top-up link appears only while QRIS is selected and the caller has supplied a
            // handler.
            if (!useBalance && onTopUpClick != null) {
                TextButton(onClick = onTopUpClick, modifier = Modifier.fillMaxWidth()) {
                    Text("Tidak ada yang bisa digunakan? Top-up saldo dulu", color = AsnesiaBlue, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

/**
 * Draws one tappable payment card whose background, border and icon switch with selected, plus an
 * orange warning line under the subtitle when warn is non-null. It holds no state of its own; the
 * caller owns the selection and updates it in onClick.
 */
@Composable
private fun PaymentOption(
    selected: Boolean,
    onClick: () -> Unit,
    title: String,
    subtitle: String,
    warn: String? = null,
) {
    val shape = RoundedCornerShape(14.dp)
    // Passing onClick to Surface makes the whole card the tap target, not just the icon or text.
    Surface(shape = shape, color = if (selected) Color(0xFFEFF4FF) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, if (selected) AsnesiaBlue else Color(0xFFE2E8F0)), onClick = onClick) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The check icon marks the selected card; the unselected card shows a grey wallet
            // icon.
            Icon(painterResource(if (selected) R.drawable.ic_check else R.drawable.ic_wallet_round), null, modifier = Modifier.size(18.dp),
                tint = if (selected) AsnesiaBlue else Color(0xFF94A3B8))
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                Text(subtitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                warn?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = Color(0xFFEA580C), fontWeight = FontWeight.SemiBold) }
            }
        }
    }
}
