package com.dratano.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.data.api.TopUpDto
import com.dratano.ui.QrPanel
import com.dratano.ui.StatusBadge
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.toneFor
import com.dratano.util.formatIsoDateTime
import com.dratano.util.formatRupiah
import kotlinx.coroutines.delay

/** Like OrderResultDialog: polls every 4 s while payment is pending, asking the provider every 4th time. */
@Composable
fun TopUpResultDialog(
    topUp: TopUpDto,
    busy: Boolean,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onCancel: () -> Unit,
    onShowReceipt: () -> Unit,
    onPoll: (Boolean) -> Unit,
) {
    val pending = topUp.paymentStatus == "PENDING"
    LaunchedEffect(topUp.refId, topUp.paymentStatus) {
        if (!pending) return@LaunchedEffect
        var tick = 0
        while (true) {
            delay(4000L)
            tick++
            onPoll(tick % 4 == 0)
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = if (pending) onRefresh else onDismiss,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                enabled = !(pending && busy),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue),
            ) {
                Text(if (pending) "Cek Pembayaran" else "Selesai")
            }
        },
        dismissButton = {
            if (pending) TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Tutup") }
        },
        title = {
            Text(
                when (topUp.paymentStatus) {
                    "PAID" -> "Top Up Berhasil"
                    "CANCELLED" -> "Top Up Dibatalkan"
                    "PENDING" -> "Menunggu Pembayaran"
                    else -> "Status Top Up"
                },
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                StatusBadge(topUp.paymentStatusLabel ?: topUp.paymentStatus ?: "-", toneFor(topUp.paymentStatus))
                Text(topUp.amountFormatted ?: formatRupiah(topUp.amount ?: 0L), color = AsnesiaBlue, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
                Text("Total bayar: ${topUp.totalPaymentFormatted ?: formatRupiah(topUp.totalPayment ?: 0L)}", style = MaterialTheme.typography.labelMedium)
                Text("Metode: ${topUp.paymentMethodLabel ?: topUp.paymentMethod ?: "-"}", style = MaterialTheme.typography.labelSmall)
                Text("Ref: ${topUp.refId ?: "-"}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                val number = topUp.paymentNumber
                if (pending && !number.isNullOrBlank()) {
                    if (topUp.paymentMethod == "qris") {
                        QrPanel(number)
                    } else {
                        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = Color(0xFFF1F5F9)) {
                            Column(Modifier.padding(12.dp)) {
                                Text("Kode bayar / nomor VA", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                Text(number, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                val expiredAt = topUp.paymentExpiredAt
                if (pending && expiredAt != null) {
                    Text("Batas bayar: ${formatIsoDateTime(expiredAt)}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    if (topUp.paymentStatus == "PAID") TextButton(onClick = onShowReceipt) { Text("Lihat Struk") }
                    if (pending) TextButton(onClick = onCancel, enabled = !busy) { Text("Batalkan Top Up") }
                }
            }
        },
        shape = RoundedCornerShape(26.dp),
    )
}
