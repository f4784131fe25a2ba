package com.dratano.ui.history

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.OrderDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.StatusBadge
import com.dratano.ui.iconForCategory
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.toneFor
import com.dratano.util.formatIsoDateTime
import com.dratano.util.formatRupiah

@Composable
internal fun OrderHistoryCard(order: OrderDto, busy: Boolean, balanceHidden: Boolean, onClick: () -> Unit, onCancel: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    HistoryCard(
        icon = iconForCategory(order.category),
        title = order.productName ?: order.productCode ?: "Pembelian",
        subtitle = order.destination,
        createdAt = order.createdAt,
        amountText = if (balanceHidden) HIDDEN_AMOUNT else order.totalPaymentFormatted ?: formatRupiah(order.totalPayment ?: 0L),
        incoming = false,
        refId = order.refId,
        onCopy = { CopyReferenceAction(clipboard, it) },
        onClick = onClick,
        badges = {
            StatusBadge(order.deliveryStatusLabel ?: order.deliveryStatus ?: "-", toneFor(order.deliveryStatus))
            StatusBadge(order.paymentStatusLabel ?: order.paymentStatus ?: "-", toneFor(order.paymentStatus))
        },
        serial = order.serialNumber?.takeIf { it.isNotBlank() }?.let {
            sn -> @Composable { DigitalOrSnLabel(order.category.equals("DIGITAL", ignoreCase = true), sn)() }
        },
        cancel = if (order.paymentStatus == "PENDING") onCancel else null,
        cancelLabel = HistoryScreenFixedContent.orderCancelLabel,
        busy = busy,
    )
}

@Composable
internal fun TopUpHistoryCard(topUp: TopUpDto, busy: Boolean, balanceHidden: Boolean, onClick: () -> Unit, onCancel: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    HistoryCard(
        icon = R.drawable.ic_wallet_round,
        title = "Top Up Saldo",
        subtitle = topUp.paymentMethodLabel ?: topUp.paymentMethod,
        createdAt = topUp.createdAt,
        amountText = if (balanceHidden) HIDDEN_AMOUNT else "+" + (topUp.amountFormatted ?: formatRupiah(topUp.amount ?: 0L)),
        incoming = true,
        refId = topUp.refId,
        onCopy = { TopUpHistoryCardCopyAction(clipboard, it) },
        onClick = onClick,
        badges = { StatusBadge(topUp.paymentStatusLabel ?: topUp.paymentStatus ?: "-", toneFor(topUp.paymentStatus)) },
        serial = null,
        cancel = if (topUp.paymentStatus == "PENDING") onCancel else null,
        cancelLabel = HistoryScreenFixedContent.topUpCancelLabel,
        busy = busy,
    )
}

@Composable
internal fun UnifiedHistoryCard(item: HistoryItem, busy: Boolean, balanceHidden: Boolean, onClick: () -> Unit, onCancelPending: (() -> Unit)?) {
    val clipboard = LocalClipboardManager.current
    val order = item.order
    HistoryCard(
        icon = when (item.kind) {
            HistoryKind.ORDER -> iconForCategory(item.category)
            HistoryKind.TOPUP -> R.drawable.ic_wallet_round
            HistoryKind.TRANSFER -> R.drawable.ic_person
        },
        title = item.title,
        subtitle = item.subtitle,
        createdAt = item.createdAt,
        amountText = if (balanceHidden) HIDDEN_AMOUNT else item.amountText,
        incoming = item.incoming,
        refId = item.refId,
        onCopy = { UnifiedHistoryCardCopyAction(clipboard, it) },
        onClick = onClick,
        badges = {
            val label = when (item.kind) {
                HistoryKind.ORDER -> if (order?.paymentStatus == "PAID") order.deliveryStatusLabel else order?.paymentStatusLabel
                HistoryKind.TOPUP -> item.topUp?.paymentStatusLabel
                HistoryKind.TRANSFER -> "Berhasil"
            }
            StatusBadge(label ?: item.status ?: "-", toneFor(item.status))
        },
        serial = order?.serialNumber?.takeIf { it.isNotBlank() }?.let {
            sn -> @Composable { UnifiedHistoryCardLabel(order.category.equals("DIGITAL", ignoreCase = true), sn)() }
        },
        cancel = onCancelPending,
        cancelLabel = HistoryScreenFixedContent.unifiedCancelLabel,
        busy = busy,
    )
}

/** The frame the three cards share: what it is, when, how much, status, copyable ref, SN and cancel. */
@Composable
private fun HistoryCard(
    @DrawableRes icon: Int,
    title: String,
    subtitle: String?,
    createdAt: String?,
    amountText: String,
    incoming: Boolean,
    refId: String?,
    onCopy: (String) -> () -> Unit,
    onClick: () -> Unit,
    badges: @Composable RowScope.() -> Unit,
    serial: (@Composable () -> Unit)?,
    cancel: (() -> Unit)?,
    cancelLabel: @Composable RowScope.() -> Unit,
    busy: Boolean,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFEFF4FF)) {
                    Icon(painterResource(icon), null, Modifier.padding(8.dp).size(24.dp), tint = AsnesiaBlue)
                }
                Column(Modifier.weight(1f)) {
                    Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (!subtitle.isNullOrBlank()) {
                        Text(subtitle, style = MaterialTheme.typography.labelSmall, color = Color(0xFF64748B), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    Text(formatIsoDateTime(createdAt), style = MaterialTheme.typography.labelSmall, color = Color(0xFF94A3B8))
                }
                Text(
                    amountText,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = if (incoming) Color(0xFF047857) else MaterialTheme.colorScheme.onSurface,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                badges()
                Box(Modifier.weight(1f))
                if (cancel != null) TextButton(onClick = cancel, enabled = !busy, content = cancelLabel)
            }
            if (refId != null) {
                Row(
                    Modifier.clickable(onClick = onCopy(refId)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        "Ref: $refId",
                        style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace),
                        color = Color(0xFF64748B),
                    )
                    Icon(painterResource(R.drawable.ic_copy), "Salin Ref ID", Modifier.size(14.dp), tint = AsnesiaBlue)
                }
            }
            if (serial != null) {
                Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFECFDF5)) { serial() }
            }
        }
    }
}
