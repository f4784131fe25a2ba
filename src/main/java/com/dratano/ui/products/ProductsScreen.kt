/*
 * Shows a searchable, sortable product catalog and, separately, a dialog that tracks one order
 * until payment and delivery settle. Products come from state.products. The search text filters
 * them through matchesQuery, groupProducts then buckets and sorts the result, and the LazyColumn
 * draws each bucket under a sticky header. Category choice is owned by the caller through
 * onCategorySelected and state.selectedCategory, while search, sort and the selected product live
 * in local state. A non-null selected product opens BuyDialog, and OrderResultDialog keeps calling
 * onPoll for as long as either status of the order is "PENDING".
 */
package com.dratano.ui.products

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.PromoValidationDto
import com.dratano.ui.EmptyState
import com.dratano.ui.IconBadge
import com.dratano.ui.LoadingState
import com.dratano.ui.PopupDialog
import com.dratano.ui.QrPanel
import com.dratano.ui.StatusBadge
import com.dratano.ui.StatusTone
import com.dratano.ui.UiState
import com.dratano.ui.iconForCategory
import com.dratano.ui.labelForCategory
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.toneFor
import com.dratano.util.formatIsoDateTime
import com.dratano.util.formatNumber
import com.dratano.util.formatRupiah
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Delay between polls in OrderResultDialog. Together with POLL_PROVIDER_EVERY = 4, every poll is 4
 * s apart and the provider flag comes up every 16 s.
 */
private const val POLL_INTERVAL_MS = 4000L
/**
 * The onPoll flag is true on ticks divisible by this value, so ticks 4, 8 and 12 pass true, at
 * about 16 s, 32 s and 48 s after the loop starts.
 */
private const val POLL_PROVIDER_EVERY = 4
/**
 * Matched exactly, and case-sensitively, against order.paymentMethod to choose the QR panel over
 * the plain payment-number box.
 */
private const val QRIS = "qris"
/**
 * Bottom color of the header gradient, which starts at AsnesiaBlue at the top.
 */
private val HeaderBg = Color(0xFF0B2A6B)

/**
 * Screen entry point. Purchase is handed to onBuy with a completion callback, and the dialog state
 * is only cleared from that callback once an order comes back.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductsScreen(
    state: UiState,
    openProduct: ProductDto?,
    onOpenProductConsumed: () -> Unit,
    onBack: () -> Unit,
    onCategorySelected: (String?) -> Unit,
    promoValidation: PromoValidationDto? = null,
    promoChecking: Boolean = false,
    promoError: String? = null,
    onCheckPromo: (String, String) -> Unit = { _, _ -> },
    onClearPromo: () -> Unit = {},
    onBuy: (code: String, destination: String, quantity: Int, method: String, promo: String?, onDone: (OrderDto?) -> Unit) -> Unit
) {
    // Held with remember rather than a saveable state, so the query resets whenever this
    // composable leaves composition.
    val search = remember { mutableStateOf("") }
    // The default sort puts the lowest unit price first inside each category group.
    val sort = remember { mutableStateOf(SortOption.TERMURAH) }
    // When non-null, BuyDialog is shown for this product at the end of the composable. It is set
    // by a list tap or by openProduct.
    val selected = remember { mutableStateOf<ProductDto?>(null) }

    // Keyed on openProduct, so the effect runs again only when a different value arrives. Calling
    // onOpenProductConsumed right after copying the value lets the caller reset its request, so
    // the dialog does not reopen from the same value after it is dismissed.
    LaunchedEffect(openProduct) {
        if (openProduct != null) {
            selected.value = openProduct
            onOpenProductConsumed()
        }
    }

    // Search is applied on the client on top of whatever state.products holds. It is recomputed
    // only when the list instance or the query text changes.
    val displayed = remember(state.products, search.value) {
        state.products.filter { matchesQuery(it, search.value) }
    }
    // Recomputed when either the filtered list or the sort option changes, so every keystroke also
    // regroups and resorts.
    val grouped = remember(displayed, sort.value) { groupProducts(displayed, sort.value) }
    // Total semua kategori untuk chip "Semua"
    val totalAll = remember(state.categories) {
        // A null productCount counts as 0; for example, counts 12, null and 5 give 17. The value
        // comes from the category metadata, not from displayed, so it does not shrink while
        // searching.
        state.categories.sumOf { it.productCount ?: 0 }.toLong()
    }

    // The header and the chip rows stay fixed. Only the list below them scrolls.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // ── Header biru fixed ────────────────────────────────────────────────
        Box(
            Modifier.fillMaxWidth()
                .background(Brush.verticalGradient(listOf(AsnesiaBlue, HeaderBg)))
                .padding(bottom = 14.dp)
        ) {
            // statusBarsPadding keeps the title and search field below the status bar while the
            // gradient box still paints behind it.
            Column(
                Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp)
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(
                            painterResource(R.drawable.ic_arrow_back),
                            "Kembali",
                            tint = Color.White
                        )
                    }
                    // weight(1f) gives the title column all the width left after the back button.
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Katalog Produk",
                            style = MaterialTheme.typography.titleMedium,
                            color = Color.White,
                            fontWeight = FontWeight.Bold
                        )
                        // Counts the filtered list, not totalAll. For example, a query "xl"
                        // matching 3 products reads: 3 hasil untuk "xl".
                        val countLabel = when {
                            search.value.isBlank() -> "${formatNumber(displayed.size)} produk siap dibeli"
                            else -> "${formatNumber(displayed.size)} hasil untuk \"${search.value}\""
                        }
                        Text(
                            countLabel,
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.White.copy(alpha = 0.7f)
                        )
                    }
                }
                // Search bar
                OutlinedTextField(
                    value = search.value,
                    onValueChange = { search.value = it },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                    placeholder = { Text("Cari pulsa, data, listrik, game…", color = Color.White.copy(alpha = 0.55f)) },
                    leadingIcon = {
                        Icon(
                            painterResource(R.drawable.ic_search),
                            null,
                            tint = Color.White.copy(alpha = 0.7f),
                            modifier = Modifier.size(18.dp)
                        )
                    },
                    trailingIcon = {
                        if (search.value.isNotBlank()) {
                            // Setting the query to "" makes matchesQuery accept every product
                            // again.
                            IconButton(onClick = { search.value = "" }) {
                                Icon(
                                    painterResource(R.drawable.ic_close),
                                    null,
                                    tint = Color.White.copy(alpha = 0.7f),
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color.White.copy(alpha = 0.10f),
                        unfocusedContainerColor = Color.White.copy(alpha = 0.08f),
                        focusedBorderColor = Color.White.copy(alpha = 0.4f),
                        unfocusedBorderColor = Color.White.copy(alpha = 0.2f),
                        cursorColor = Color.White
                    )
                )
            }
        }
        // ── End header biru ───────────────────────────────────────────────────

        Column(Modifier.fillMaxWidth().offset(y = (-6).dp)) {
            // Chip kategori: "Semua" + setiap kategori (backend key, bukan operator)
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // "Semua" is selected when no category is chosen, and tapping it sends null back
                // to the caller.
                FilterChip(
                    selected = state.selectedCategory == null,
                    onClick = { onCategorySelected(null) },
                    label = {
                        Text(
                            "Semua (${formatNumber(totalAll)})",
                            style = MaterialTheme.typography.labelMedium
                        )
                    },
                    shape = RoundedCornerShape(999.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = AsnesiaBlue,
                        selectedLabelColor = Color.White
                    )
                )
                // Each chip is selected by comparing backend category keys. The label prefers the
                // server-sent label and falls back to labelForCategory.
                state.categories.forEach { c ->
                    FilterChip(
                        selected = state.selectedCategory == c.category,
                        onClick = { onCategorySelected(c.category) },
                        label = {
                            Text(
                                "${c.label ?: labelForCategory(c.category)} (${formatNumber(c.productCount ?: 0)})",
                                style = MaterialTheme.typography.labelMedium
                            )
                        },
                        leadingIcon = {
                            Icon(
                                painterResource(iconForCategory(c.category)),
                                null,
                                Modifier.size(16.dp)
                            )
                        },
                        shape = RoundedCornerShape(999.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = AsnesiaBlue,
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }

            // Sort chip
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Urutkan:",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Chips follow the enum declaration order. Tapping one only changes local sort,
                // which recomputes grouped through its remember key.
                SortOption.values().forEach { option ->
                    FilterChip(
                        selected = sort.value == option,
                        onClick = { sort.value = option },
                        label = { Text(option.label, style = MaterialTheme.typography.labelSmall) },
                        shape = RoundedCornerShape(999.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = Color(0xFFEFF4FF),
                            selectedLabelColor = AsnesiaBlue
                        )
                    )
                }
            }
            HorizontalDivider(Modifier.padding(top = 4.dp), color = Color(0xFFF1F5F9))
        } // end Column(offset)

        when {
            // The spinner shows only when loading and nothing can be displayed. A refresh with
            // products already on screen keeps the list visible.
            state.busy && displayed.isEmpty() -> LoadingState("Memuat katalog produk...")
            // The message depends on whether a search is active, so it can tell a search miss
            // apart from an empty category.
            displayed.isEmpty() -> EmptyState(
                message = when {
                    search.value.isNotBlank() ->
                        "Tidak ada produk yang cocok dengan \"${search.value}\".\nCoba kata kunci lain atau pilih kategori berbeda."
                    else -> "Belum ada produk untuk kategori ini."
                },
                iconRes = R.drawable.ic_search
            )
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 32.dp)) {
                // Each group emits one sticky header followed by its products. A null category key
                // becomes "lainnya" in the header key.
                grouped.forEach { group ->
                    stickyHeader(key = "header-${group.category ?: "lainnya"}") { GroupHeader(group) }
                    items(group.products.size, key = LazyItemKey(ProductKey, group.products)) {
                        LazyProductItem(group.products, selected)(this, it)
                    }
                }
            }
        }
    }
    // Copied to a local so the lambdas below keep using this product's code even if selected
    // changes while the purchase is in flight.
    val current = selected.value
    if (current != null) {
        // The promo fields given to the dialog come from state, and the promo callbacks are passed
        // straight through.
        BuyDialog(
            product = current,
            balance = state.balance,
            onDismiss = { selected.value = null },
            logoMap = state.operatorLogos,
            promoValidation = state.promoValidation,
            promoChecking = state.promoChecking,
            promoError = state.promoError,
            onCheckPromo = onCheckPromo,
            onClearPromo = onClearPromo,
            onConfirm = { destination, quantity, method, promo, onDone ->
                onBuy(current.code ?: "", destination, quantity, method, promo) { order ->
                    if (order != null) selected.value = null
                    // A missing product code is sent to onBuy as "". The dialog closes only when a
                    // non-null order comes back, and onDone is always called, with null too, so
                    // BuyDialog can handle a failed attempt itself.
                    onDone(order)
                }
            }
        )
    }
}

/**
 * Renders a category's sticky header. The opaque Surface background keeps rows that scroll
 * underneath from showing through.
 */
@Composable
private fun GroupHeader(group: ProductGroup) {
    Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxWidth()) {
            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painterResource(iconForCategory(group.category)),
                    null,
                    Modifier.size(18.dp),
                    tint = AsnesiaBlue
                )
                // weight(1f) pushes the count pill to the right edge.
                Text(
                    group.label,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold
                )
                // Counts the group's products after search filtering, not the category's total.
                Surface(shape = RoundedCornerShape(999.dp), color = Color(0xFFEFF4FF)) {
                    Text(
                        "${formatNumber(group.products.size)} produk",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = AsnesiaBlue
                    )
                }
            }
            HorizontalDivider(color = Color(0xFFF1F5F9))
        }
    }
}

/**
 * A tappable product card with a category icon, name, operator line and unit price. The caller's
 * modifier is applied before fillMaxWidth.
 */
@Composable
internal fun ProductRow(product: ProductDto, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 0.5.dp,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Row(
            Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconBadge(iconForCategory(product.category), size = 42.dp)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                // Falls back from name to code to "-", and clips long names at two lines.
                Text(
                    product.name ?: product.code ?: "-",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // A blank operator counts as missing, and the category label is shown instead.
                Text(
                    product.operator?.takeIf { it.isNotBlank() } ?: labelForCategory(product.category),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Shows the unit price, which is price plus admin fee; for example, 10000 with a
                // 1500 fee shows 11500.
                Text(
                    formatRupiah(unitPriceOf(product)),
                    style = MaterialTheme.typography.titleMedium,
                    color = AsnesiaBlue,
                    fontWeight = FontWeight.Bold
                )
                Icon(
                    painterResource(R.drawable.ic_chevron_right),
                    null,
                    Modifier.size(16.dp),
                    tint = Color(0xFF94A3B8)
                )
            }
        }
    }
}

// Harga satuan = harga + biaya admin
internal fun unitPriceOf(product: ProductDto): Long =
    (product.price ?: 0L) + (product.adminFee ?: 0L)

/**
 * A product matches when any of its name, operator, code or category label contains the query,
 * after both sides go through normalized. For example, "Pulsa 10" becomes "pulsa10" and matches
 * the name "Pulsa 10.000", which becomes "pulsa10000". Null fields are dropped before the check.
 */
private fun matchesQuery(product: ProductDto, query: String): Boolean {
    val q = normalized(query)
    // A query with no letters or digits, such as " - ", normalizes to empty and matches every
    // product.
    if (q.isEmpty()) return true
    return listOfNotNull(
        product.name,
        product.operator,
        product.code,
        labelForCategory(product.category)
    ).any { normalized(it).contains(q) }
}

// Lowercase, letters and digits only
private fun normalized(text: String): String =
    text.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }

/**
 * Sorting applies only inside each category group.
 */
private fun groupProducts(products: List<ProductDto>, sort: SortOption): List<ProductGroup> {
    val comparator: Comparator<ProductDto> = when (sort) {
        // Equal prices are ordered by name, with a null name treated as "".
        SortOption.TERMURAH -> compareBy<ProductDto>({ unitPriceOf(it) }, { it.name ?: "" })
        // With prices 5000 and 10000, the 10000 item comes first. Equal prices fall back to
        // ascending name.
        SortOption.TERMAHAL -> compareByDescending<ProductDto> { unitPriceOf(it) }.thenBy { it.name ?: "" }
        // Sorts by name, falling back to code. It has no tie-breaker, but sortedWith is stable, so
        // ties keep their incoming order.
        SortOption.NAMA -> compareBy { it.name ?: it.code ?: "" }
    }
    // groupBy keeps the order in which categories first appear, so groups follow the incoming
    // product order whatever the sort option. Each group also records its lowest unit price as the
    // last ProductGroup argument.
    return products.groupBy { it.category }.map { (key, value) ->
        ProductGroup(
            key,
            labelForCategory(key),
            value.sortedWith(comparator),
            value.minOfOrNull { unitPriceOf(it) } ?: 0L
        )
    }
}

/**
 * A dialog showing an order's status. Its buttons change with the payment and delivery states, and
 * it polls through onPoll while either state is pending.
 */
@Composable
fun OrderResultDialog(
    order: OrderDto,
    busy: Boolean,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onCancel: () -> Unit,
    onShowReceipt: () -> Unit,
    onPoll: (Boolean) -> Unit
) {
    // Statuses are compared as exact strings, so null or any other value counts as not pending.
    val paymentPending = order.paymentStatus == "PENDING"
    val delivering = order.deliveryStatus == "PENDING"
    // Decides both whether polling runs and whether the "Tutup" button appears.
    val moving = paymentPending || delivering
    val confirmCancel = remember { mutableStateOf(false) }

    // Any change to the order id or either status restarts the effect and resets tick to 0. The
    // loop never exits on its own; it stops when the effect is cancelled by a key change or when
    // the dialog leaves composition.
    LaunchedEffect(order.refId, order.paymentStatus, order.deliveryStatus) {
        // Settled orders return at once, so no poll is scheduled.
        if (!moving) return@LaunchedEffect
        var tick = 0
        while (true) {
            // The first poll comes only after one full interval, not immediately.
            delay(POLL_INTERVAL_MS)
            tick++
            // true on every POLL_PROVIDER_EVERY-th tick
            onPoll(tick % POLL_PROVIDER_EVERY == 0)
        }
    }

    // The confirm button checks pending payment before pending delivery. Only the final state
    // offers a plain "Selesai" that just dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (paymentPending) {
                // Disabled while busy so repeated taps do not stack refresh calls.
                Button(
                    onClick = onRefresh,
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    enabled = !busy,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue)
                ) {
                    Text("Cek Pembayaran")
                }
            } else if (delivering) {
                Button(
                    onClick = onRefresh,
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    enabled = !busy,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue)
                ) {
                    Text("Cek Status")
                }
            } else {
                // Settled orders have nothing left to check, so this button dismisses without
                // looking at busy.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue)
                ) {
                    Text("Selesai")
                }
            }
        },
        dismissButton = {
            if (paymentPending || delivering) {
                // A secondary close appears only while the order is still moving, because the
                // settled state already closes through the confirm button.
                TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                    Text("Tutup")
                }
            }
        },
        title = {
            Text(
                when {
                    // Checked top-down: a cancelled payment wins over any delivery status, and any
                    // status not listed gets the generic title.
                    order.paymentStatus == "CANCELLED" -> "Pesanan Dibatalkan"
                    order.deliveryStatus == "SUCCESS" -> "Pembelian Berhasil \uD83C\uDF89"
                    order.deliveryStatus == "REFUNDED" -> "Dana Dikembalikan"
                    order.deliveryStatus == "FAILED" -> "Pembelian Gagal"
                    else -> "Status Transaksi"
                },
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each badge prefers the server label, then the raw status, then "-". Its tone
                // always comes from the raw status.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    StatusBadge(
                        order.deliveryStatusLabel ?: order.deliveryStatus ?: "-",
                        toneFor(order.deliveryStatus)
                    )
                    StatusBadge(
                        order.paymentStatusLabel ?: order.paymentStatus ?: "-",
                        toneFor(order.paymentStatus)
                    )
                }
                Surface(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = Color(0xFFF8FAFC),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    OrderSummary(order)
                }
                // Copied to a local so the null and blank check below smart-casts it for QrPanel.
                val paymentNumber = order.paymentNumber
                // Payment details show only while the payment is pending and a non-blank number
                // exists.
                if (paymentPending && !paymentNumber.isNullOrBlank()) {
                    // A QRIS payment renders the payment string as a QR code, and any other method
                    // shows it as text.
                    if (order.paymentMethod == QRIS) {
                        QrPanel(paymentNumber)
                    } else {
                        Surface(
                            Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFFF1F5F9)
                        ) {
                            OrderPaymentNumber(paymentNumber)
                        }
                    }
                }
                // The deadline is hidden once payment is no longer pending, even if the field is
                // still set.
                val expiredAt = order.paymentExpiredAt
                if (paymentPending && expiredAt != null) {
                    Text(
                        "Batas bayar: ${formatIsoDateTime(expiredAt)}",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // A blank serial counts as absent, so the panel is skipped.
                val serial = order.serialNumber?.takeIf { it.isNotBlank() }
                if (serial != null) {
                    Surface(
                        Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFECFDF5)
                    ) {
                        OrderSerial(serial)
                    }
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(onClick = onShowReceipt) {
                        Text("Lihat Struk")
                    }
                    // Cancelling is offered only before payment. The button opens a confirmation
                    // instead of calling onCancel directly.
                    if (paymentPending) {
                        TextButton(onClick = { confirmCancel.value = true }, enabled = !busy) {
                            Text("Batalkan Pesanan")
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(26.dp)
    )

    // The flag is cleared before onCancel, so the popup closes even if cancelling fails. busy is
    // forwarded so the popup can reflect an operation in progress.
    if (confirmCancel.value) {
        PopupDialog(
            R.drawable.ic_warning,
            "Batalkan Pesanan?",
            "Pesanan ini belum dibayar. Yakin ingin membatalkan transaksi ini?",
            onConfirm = {
                confirmCancel.value = false
                onCancel()
            },
            tone = StatusTone.FAILED,
            confirmLabel = "Ya, Batalkan",
            dismissLabel = "Kembali",
            onDismiss = { confirmCancel.value = false },
            busy = busy
        )
    }
}

/**
 * A summary card for an order: product, destination, original and paid prices, both statuses and
 * the reference id.
 */
@Composable
private fun OrderSummary(order: OrderDto) {
    Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
        // Falls back from product name to product code to a generic "Produk".
        Text(order.productName ?: order.productCode ?: "Produk", fontWeight = FontWeight.Bold)
        Text("Tujuan: ${order.destination ?: "-"}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        // A null amount is shown as 0.
        Text("Harga awal: ${formatRupiah(order.amount ?: 0)}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Shows the total paid, or 0 when the server sent none.
        Text(
            "Harga dibayar: ${formatRupiah(order.totalPayment ?: 0)}",
            color = AsnesiaBlue,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Text("Status: ${order.deliveryStatusLabel ?: order.deliveryStatus ?: "-"}", style = MaterialTheme.typography.labelSmall, color = toneFor(order.deliveryStatus).textColor)
        Text("Pembayaran: ${order.paymentStatusLabel ?: order.paymentStatus ?: "-"}", style = MaterialTheme.typography.labelSmall, color = toneFor(order.paymentStatus).textColor)
        Text("Ref: ${order.refId}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Shows a non-QRIS payment code or virtual-account number with its caption.
 */
@Composable
private fun OrderPaymentNumber(number: String) {
    Row(
        Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text("Kode bayar / nomor VA", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(number, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Shows a delivered token or serial number in monospace, cut off after three lines, next to a copy
 * icon.
 */
@Composable
private fun OrderSerial(serialNumber: String) {
    Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(painterResource(R.drawable.ic_check_circle), null, Modifier.size(18.dp), tint = Color(0xFF1B8A5A))
            Text("Token / Serial Number", style = MaterialTheme.typography.labelMedium, color = Color(0xFF1B8A5A))
        }
        Row(
            Modifier.fillMaxWidth().background(Color(0xFFF8FDF8)).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                serialNumber,
                modifier = Modifier.weight(1f),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
            Icon(
                painterResource(R.drawable.ic_copy),
                "Salin",
                Modifier.size(18.dp),
                tint = Color(0xFF1B8A5A)
            )
        }
    }
}
