/*
 * Builds a fixed-layout plain-text receipt from a TopUpDto or OrderDto and shows the same data in
 * a Compose alert dialog. The two public dialog wrappers resolve the fallbacks for each field and
 * pass finished strings to ReceiptModernDialog. They also pass the full text from topUpReceiptText
 * or orderReceiptText as rawText. The copy button puts that text on the clipboard and
 * ReceiptPdf.export writes it, so copied and exported receipts follow the text builders, not the
 * on-screen rows. The copied flag and the exported PDF Uri are held in remember, so they are lost
 * when the dialog leaves composition.
 */
package com.dratano.ui.receipt

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.R
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.theme.AppSuccess
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.ReceiptPdf
import com.dratano.util.formatIsoDateTime
import com.dratano.util.formatRupiah

/**
 * SEPARATOR frames the header and footer of the text receipt, and SUB_SEPARATOR divides sections
 * inside it. Labels below are padded with spaces so their colons line up in a monospaced view.
 */
private const val SEPARATOR = "================================"
private const val SUB_SEPARATOR = "--------------------------------"

/**
 * Each nullable field has a fallback chain. Time uses paidAt, then createdAt. Method uses the
 * label, then the raw method code, then "QRIS Instan". Amounts prefer the server-formatted string
 * and otherwise format the number, with null treated as 0L.
 */
fun topUpReceiptText(topUp: TopUpDto): String {
    return buildString {
        appendLine("BUKTI PEMBAYARAN TOP UP RESMI")
        appendLine("DrataNo - Digital Payment")
        appendLine(SEPARATOR)
        appendLine("No. Referensi : ${topUp.refId ?: "-"}")
        appendLine("Tanggal/Waktu : ${formatIsoDateTime(topUp.paidAt ?: topUp.createdAt)}")
        appendLine("Metode        : ${topUp.paymentMethodLabel ?: topUp.paymentMethod ?: "QRIS Instan"}")
        appendLine(SUB_SEPARATOR)
        appendLine("Nominal Saldo : ${topUp.amountFormatted ?: formatRupiah(topUp.amount ?: 0L)}")
        appendLine("Total Bayar   : ${topUp.totalPaymentFormatted ?: formatRupiah(topUp.totalPayment ?: 0L)}")
        // The status line is constant; no field of topUp is checked before it is written.
        appendLine("Status        : BERHASIL / LUNAS")
        appendLine(SEPARATOR)
        appendLine("Simpan struk ini sebagai bukti transaksi sah.")
    }
}

/**
 * Order ID, the serial block and customer name are added only when non-blank, so the number of
 * lines differs from order to order.
 */
fun orderReceiptText(order: OrderDto): String {
    return buildString {
        appendLine("BUKTI PEMBELIAN PRODUK RESMI")
        appendLine("DrataNo - PPOB Digital")
        appendLine(SEPARATOR)
        appendLine("No. Referensi : ${order.refId ?: "-"}")
        if (!order.orderId.isNullOrBlank()) {
            appendLine("Order ID      : ${order.orderId}")
        }
        appendLine("Tanggal/Waktu : ${formatIsoDateTime(order.createdAt)}")
        appendLine(SUB_SEPARATOR)
        appendLine("Produk        : ${order.productName ?: order.productCode ?: "-"}")
        appendLine("Tujuan / ID   : ${order.destination ?: "-"}")
        appendLine("Jumlah        : ${order.quantity ?: 1}")
        appendLine("Harga Satuan  : ${order.amountFormatted ?: formatRupiah(order.amount ?: 0L)}")
        appendLine("Total Bayar   : ${order.totalPaymentFormatted ?: formatRupiah(order.totalPayment ?: 0L)}")
        // Only an exact, case-sensitive "BALANCE" shows the wallet label; any other source shows
        // paymentMethodLabel or "QRIS". OrderReceiptDialog repeats this rule, so change both
        // together.
        val sourceLabel = if (order.paymentSource == "BALANCE") "Saldo DrataNo" else (order.paymentMethodLabel ?: "QRIS")
        appendLine("Sumber Dana   : $sourceLabel")
        // The serial block, with its own sub-separator, appears only for a non-blank serial. A
        // DIGITAL category, matched ignoring case, labels it as account data. A null category
        // makes equals return false, so the SN / Token label is used.
        if (!order.serialNumber.isNullOrBlank()) {
            appendLine(SUB_SEPARATOR)
            if (order.category.equals("DIGITAL", ignoreCase = true)) {
                appendLine("Data Akun     : ${order.serialNumber}")
            } else {
                appendLine("SN / Token    : ${order.serialNumber}")
            }
        }
        // The customer name sits outside the serial block, so with no serial it follows Sumber
        // Dana directly.
        if (!order.customerName.isNullOrBlank()) {
            appendLine("Nama Pelanggan: ${order.customerName}")
        }
        appendLine("Status        : SUKSES / SELESAI")
        appendLine(SEPARATOR)
        appendLine("Terima kasih telah bertransaksi di DrataNo.")
    }
}

/**
 * The top-up dialog has no destination or serial row. Its payment fallback is "QRIS", while the
 * text receipt falls back to "QRIS Instan", so the two differ when both label and method are null.
 */
@Composable
fun TopUpReceiptDialog(topUp: TopUpDto, onDismiss: () -> Unit) {
    ReceiptModernDialog(
        title = "Struk Top Up Saldo",
        refId = topUp.refId ?: "-",
        dateTime = formatIsoDateTime(topUp.paidAt ?: topUp.createdAt),
        itemTitle = "Top Up Saldo DrataNo",
        destination = null,
        paymentMethod = topUp.paymentMethodLabel ?: topUp.paymentMethod ?: "QRIS",
        totalAmount = topUp.totalPaymentFormatted ?: formatRupiah(topUp.totalPayment ?: 0L),
        serialNumber = null,
        rawText = topUpReceiptText(topUp),
        onDismiss = onDismiss
    )
}

@Composable
fun OrderReceiptDialog(order: OrderDto, onDismiss: () -> Unit) {
    val isDigital = order.category.equals("DIGITAL", ignoreCase = true)
    // DIGITAL orders, matched ignoring case, hide the destination row and label the serial as
    // account data; other categories show the destination and the default "Serial Number" label.
    // The serial is passed unchanged, so a blank but non-null value still reaches the dialog,
    // unlike the text builder, which drops blanks.
    ReceiptModernDialog(
        title = "Struk Pembelian",
        refId = order.refId ?: "-",
        dateTime = formatIsoDateTime(order.createdAt),
        itemTitle = order.productName ?: order.productCode ?: "-",
        destination = if (isDigital) null else order.destination,
        paymentMethod = if (order.paymentSource == "BALANCE") "Saldo DrataNo" else (order.paymentMethodLabel ?: "QRIS"),
        totalAmount = order.totalPaymentFormatted ?: formatRupiah(order.totalPayment ?: 0L),
        serialNumber = order.serialNumber,
        serialNumberLabel = if (isDigital) "Data Akun:" else null,
        rawText = orderReceiptText(order),
        onDismiss = onDismiss
    )
}

/**
 * This is the shared layout for both receipt kinds. It takes already resolved strings, and rawText
 * is used only for copying and PDF export.
 */
@Composable
private fun ReceiptModernDialog(
    title: String,
    refId: String,
    dateTime: String,
    itemTitle: String,
    destination: String?,
    paymentMethod: String,
    totalAmount: String,
    serialNumber: String?,
    serialNumberLabel: String? = null,
    rawText: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // copied only ever becomes true, so the button keeps its "Disalin" label until the dialog
    // leaves composition.
    var copied by remember { mutableStateOf(false) }
    // This holds the Uri from the first export, and null means no PDF yet. ensurePdf below names
    // the file from refId with every character except letters, digits and hyphen removed. For
    // example, "AB/12 C" becomes "struk-dratano-AB12C.pdf", and a "-" refId uses the current epoch
    // milliseconds instead.
    var pdfUri by remember { mutableStateOf<Uri?>(null) }

    // Exports the receipt PDF once and reuses the cached Uri afterwards
    fun ensurePdf() = pdfUri ?: ReceiptPdf.export(
        context,
        "struk-dratano-${if (refId != "-") refId.replace(Regex("[^A-Za-z0-9-]"), "") else System.currentTimeMillis()}.pdf",
        rawText
    ).also { pdfUri = it }
    
    val dialogShape = RoundedCornerShape(26.dp)
    
    // Tapping outside, pressing back and tapping Selesai all call onDismiss. The caller must stop
    // showing the dialog, since nothing here hides it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue)
            ) {
                Text("Selesai")
            }
        },
        dismissButton = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // This copies rawText, not the visible rows, so changing the dialog layout does
                // not change the copied receipt.
                OutlinedButton(
                    onClick = {
                        clipboardManager.setText(AnnotatedString(rawText))
                        copied = true
                    },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text(if (copied) "Disalin" else "Salin", fontSize = 12.sp)
                }
                // With no cached Uri this path only exports, and no viewer is launched on that
                // same tap.
                OutlinedButton(
                    onClick = {
                        pdfUri?.let { ReceiptPdf.open(context, it) } ?: ensurePdf()
                    },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // The label changes once a Uri is cached. Later taps open that PDF without
                    // exporting again.
                    Text(if (pdfUri != null) "Buka PDF" else "Buat PDF", fontSize = 12.sp)
                }
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Success Checkmark
                Box(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .size(54.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFECFDF5)),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is decorative, so contentDescription is null and accessibility
                    // services skip it.
                    Icon(
                        painter = painterResource(R.drawable.ic_check),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = AppSuccess
                    )
                }

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        text = "Transaksi Berhasil",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF0F172A)
                    )
                    Text(
                        text = "Bukti Pembayaran Resmi DrataNo",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // The total is the largest text in the dialog and shows the string resolved by the
                // caller, with no recalculation here.
                Text(
                    text = totalAmount,
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.ExtraBold,
                    color = AsnesiaBlue
                )

                // Details card box
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = Color(0xFFF8FAFC),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Row order is fixed. Tujuan is inserted only for a non-null destination,
                        // which OrderReceiptDialog sets to null for DIGITAL products and
                        // TopUpReceiptDialog always sets to null.
                        ReceiptRow("No. Referensi", refId)
                        ReceiptRow("Waktu Bayar", dateTime)
                        ReceiptRow("Produk / Layanan", itemTitle)
                        if (destination != null) {
                            ReceiptRow("Tujuan", destination)
                        }
                        ReceiptRow("Metode Bayar", paymentMethod)
                        
                        // Only null hides this section. An empty serial still draws the divider
                        // and a row with an empty value. A null label falls back to "Serial
                        // Number".
                        if (serialNumber != null) {
                            HorizontalDivider(color = Color(0xFFE5E7EB), thickness = 1.dp, modifier = Modifier.padding(vertical = 2.dp))
                            ReceiptRow(serialNumberLabel ?: "Serial Number", serialNumber, valueColor = AsnesiaBlue, isBold = true)
                        }
                    }
                }

                Text(
                    text = "🔒 Simpan struk ini sebagai bukti pembayaran sah.",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    fontSize = 11.sp
                )
            }
        },
        shape = dialogShape
    )
}

@Composable
private fun ReceiptRow(
    label: String,
    value: String,
    valueColor: Color = Color(0xFF1E293B),
    isBold: Boolean = false
) {
    // Label and value share the width 1 : 1.4, so the value gets about 58% of the row (1.4 / 2.4).
    // Long values wrap inside that share and stay right-aligned, and SpaceBetween keeps the label
    // at the start edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // isBold only chooses between Bold and SemiBold, so a value is never drawn at normal
        // weight.
        Text(
            text = value,
            modifier = Modifier.weight(1.4f),
            style = MaterialTheme.typography.bodySmall,
            color = valueColor,
            fontWeight = if (isBold) FontWeight.Bold else FontWeight.SemiBold,
            textAlign = TextAlign.End
        )
    }
}

/**
 * This wraps the receipt text in an ACTION_SEND intent typed text/plain, with a fixed subject
 * line, so the receiving app gets both subject and body.
 */
private fun shareReceipt(context: Context, text: String) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "Bukti Pembayaran Resmi DrataNo")
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // createChooser shows the system picker each time instead of letting a default app take the
    // send.
    val shareIntent = Intent.createChooser(sendIntent, "Bagikan Bukti Pembayaran")
    context.startActivity(shareIntent)
}
