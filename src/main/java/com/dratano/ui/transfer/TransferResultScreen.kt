/*
 * Shows the outcome of a money transfer: a success or failure icon with a message, and, on
 * success, the amount, a details card and a receipt PDF button, followed by a button that either
 * finishes or retries. The caller supplies the outcome flag, the response, an error text and the
 * sender's balance. The screen holds one piece of state, the Uri of an exported PDF, so later taps
 * reopen that file instead of exporting again. On success the receipt is built as plain text lines
 * that repeat the card's rows, and that text is handed to ReceiptPdf.export.
 */
package com.dratano.ui.transfer

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.R
import com.dratano.data.api.TransferResponse
import com.dratano.ui.theme.AppError
import com.dratano.ui.theme.AppSuccess
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.theme.AsnesiaBlueDark
import com.dratano.util.ReceiptPdf
import com.dratano.util.formatRupiah
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * success picks every branch below; result is used only when success is true and it is non-null,
 * and errorMessage is read only on failure, so a success with a null result shows just the header
 * and the Selesai button.
 */
@Composable
fun TransferResultScreen(
    success: Boolean,
    result: TransferResponse?,
    errorMessage: String?,
    senderBalanceAfter: Long?,
    onDone: () -> Unit,
    onRetry: () -> Unit
) {
    val context = LocalContext.current
    // Held with remember, so it lasts across recompositions of this screen; while it is null the
    // receipt button exports, and once it is set the button only reopens that Uri.
    var pdfUri by remember { mutableStateOf<Uri?>(null) }
    // Rebuilt on every recomposition and left empty unless the transfer succeeded, so the PDF
    // always gets the text from the latest composition, with the time read from the device clock
    // rather than taken from the response.
    val receiptText = if (success && result != null) buildString {
        appendLine("BUKTI TRANSFER SALDO RESMI")
        appendLine("DrataNo - Digital Payment")
        appendLine("================================")
        appendLine("No. Referensi : ${result.reference ?: "-"}")
        appendLine("Tanggal/Waktu : ${SimpleDateFormat("dd MMM yyyy HH:mm", Locale("id")).format(Date())}")
        appendLine("--------------------------------")
        appendLine("Penerima      : ${result.recipient?.name ?: "-"}")
        // Identity falls back in order: username with an @ prefix, then the masked phone, then
        // "-"; for example, username budi prints as @budi.
        appendLine("Identitas     : ${result.recipient?.username?.let { "@$it" } ?: result.recipient?.phoneMasked ?: "-"}")
        // The server's preformatted amount wins; otherwise the raw amount is formatted, with a
        // missing amount shown as zero rupiah.
        appendLine("Nominal       : ${result.amountFormatted ?: formatRupiah(result.amount ?: 0L)}")
        appendLine("Biaya Admin   : Gratis (Rp0)")
        // The balance passed in by the caller comes first, then the response's balanceAfter, then
        // zero; the card row below uses the same chain, so both must change together.
        appendLine("Saldo Akhir   : ${formatRupiah(senderBalanceAfter ?: result.balanceAfter ?: 0L)}")
        appendLine("Status        : BERHASIL")
        appendLine("================================")
        appendLine("Simpan struk ini sebagai bukti transfer sah.")
    } else ""

    // The outer column paints the full-screen gradient and then pads for the status and navigation
    // bars, so the content stays clear of the system bars while the gradient runs behind them.
    Column(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(AsnesiaBlue, AsnesiaBlueDark, Color(0xFF0B2A6B))))
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Konten disusun terpusat vertikal dan dapat di-scroll
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Ikon status
            Box(
                Modifier
                    .size(92.dp)
                    .clip(CircleShape)
                    .background(if (success) Color(0xFFECFDF5) else Color(0xFFFEF2F2)),
                contentAlignment = Alignment.Center
            ) {
                // The icon is decorative (no content description); the title text that follows
                // carries the outcome for accessibility.
                Icon(
                    painter = painterResource(if (success) R.drawable.ic_check else R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.size(46.dp),
                    tint = if (success) AppSuccess else AppError
                )
            }
            Spacer(Modifier.height(20.dp))
            Text(
                if (success) "Transfer Berhasil!" else "Transfer Gagal",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold,
                color = Color.White,
                textAlign = TextAlign.Center
            )
            // On failure the caller's message is shown, and a generic retry text is used when that
            // message is null.
            Text(
                if (success) "Saldo sudah masuk ke akun penerima."
                else (errorMessage ?: "Terjadi kesalahan. Coba lagi beberapa saat."),
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White.copy(alpha = 0.8f),
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(24.dp))

            // Both conditions are needed because result is nullable even on success; without it,
            // the card, the amount and the PDF button would have nothing to show.
            if (success && result != null) {
                // Nominal besar
                Text(
                    result.amountFormatted ?: formatRupiah(result.amount ?: 0L),
                    style = MaterialTheme.typography.headlineLarge,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White
                )

                Spacer(Modifier.height(24.dp))

                // Detail transaksi
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = Color.White) {
                    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        ResultRow("Penerima", result.recipient?.name ?: "-")
                        ResultRow("Identitas", result.recipient?.username?.let { "@$it" }
                            ?: result.recipient?.phoneMasked ?: "-")
                        HorizontalDivider(color = Color(0xFFF1F5F9))
                        ResultRow("No. Referensi", result.reference ?: "-")
                        // Formatted in the Indonesian locale and recomputed on each recomposition,
                        // so the shown minute can advance while the screen stays open.
                        ResultRow("Waktu", SimpleDateFormat("dd MMM yyyy HH:mm", Locale("id")).format(Date()))
                        ResultRow("Biaya Admin", "Gratis", valueColor = AppSuccess)
                        HorizontalDivider(color = Color(0xFFF1F5F9))
                        // Bold only here and on Status, to set the balance apart from the
                        // descriptive rows.
                        ResultRow("Saldo Kamu Sekarang", formatRupiah(senderBalanceAfter ?: result.balanceAfter ?: 0L), isBold = true)
                        ResultRow("Status", "BERHASIL", valueColor = AppSuccess, isBold = true)
                    }
                }

                Spacer(Modifier.height(20.dp))

                // Export happens on the first tap only; if ReceiptPdf.export returns null, pdfUri
                // stays null, nothing opens, and the next tap tries again. The file name uses the
                // reference, or the current millis when there is none, stripped of everything
                // except letters, digits and hyphens; for example, reference AB/12 C becomes
                // transfer-AB12C.pdf.
                OutlinedButton(
                    // PDF dibuat sekali lalu dibuka ulang dari Uri yang tersimpan
                    onClick = {
                        val uri = pdfUri ?: ReceiptPdf.export(
                            context,
                            "transfer-${(result.reference ?: System.currentTimeMillis().toString()).replace(Regex("[^A-Za-z0-9-]"), "")}.pdf",
                            receiptText
                        ).also { pdfUri = it }
                        if (uri != null) ReceiptPdf.open(context, uri)
                    },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.5f))
                ) {
                    Icon(painterResource(R.drawable.ic_download), null, Modifier.size(17.dp))
                    Spacer(Modifier.width(8.dp))
                    // Writing pdfUri inside onClick triggers a recomposition, which switches this
                    // label from download to reopen.
                    Text(if (pdfUri != null) "Buka PDF Lagi" else "Unduh Struk PDF", fontWeight = FontWeight.Bold)
                }
            }

            Spacer(Modifier.height(12.dp))
            // The single main button finishes on success and retries on failure; the close icon
            // below gives failure a way out without retrying.
            Button(
                onClick = if (success) onDone else onRetry,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White)
            ) {
                Text(
                    if (success) "Selesai" else "Coba Lagi",
                    fontWeight = FontWeight.Bold, fontSize = 15.sp, color = AsnesiaBlue
                )
            }
            // Shown only on failure, this icon exits through onDone like Selesai does on success;
            // it has no content description.
            if (!success) {
                TextButton(onClick = onDone) {
                    Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color(0xFF64748B))
                }
            }
        }
    }
}

/**
 * Lays out a label and a value on one row, with widths split 1 to 1.4 by weight, so the value gets
 * about 58 percent of the width and wraps inside that share. Top alignment keeps the label beside
 * the value's first line. The value is dark slate and semi-bold unless a color or isBold is
 * passed.
 */
@Composable
private fun ResultRow(label: String, value: String, valueColor: Color = Color(0xFF0F172A), isBold: Boolean = false) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, Modifier.weight(1f), color = Color(0xFF64748B), style = MaterialTheme.typography.bodySmall)
        Text(value, Modifier.weight(1.4f), color = valueColor, fontWeight = if (isBold) FontWeight.Bold else FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.End)
    }
}
