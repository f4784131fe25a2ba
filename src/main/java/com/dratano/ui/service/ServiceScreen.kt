/*
 * Holds one piece of state: the product whose BuyDialog is open. The chosen brand, the lists, the
 * loading flag and the promo results all come from the caller, and changes go back through
 * callbacks. Visible products are filtered locally from products. Grid keys, content types and
 * cells come from the OperatorGrid, ProductGrid and DigitalProduct helpers built from those lists.
 * The cards at the end share GridCard, so every tile has the same shape and border.
 */
package com.dratano.ui.service

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.DigitalProductDto
import com.dratano.data.api.OperatorGroupDto
import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.PromoValidationDto
import com.dratano.ui.EmptyState
import com.dratano.ui.IconBadge
import com.dratano.ui.LoadingState
import com.dratano.ui.ServerBrandBadge
import com.dratano.ui.avatarBitmap
import com.dratano.ui.labelForCategory
import com.dratano.ui.labelForOperator
import com.dratano.ui.products.BuyDialog
import com.dratano.ui.products.unitPriceOf
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.theme.AsnesiaBlueDark
import com.dratano.util.formatRupiah

/**
 * One service category: its brands (operators) first; a chosen brand, or "Lainnya" for products
 * without one, narrows the grid to its products, each opening [BuyDialog]. The DIGITAL category
 * also lists the digital products, which open the digital buy sheet. Back (header or system)
 * goes through [onClose]: it clears the chosen brand first, then closes the service.
 */
@Composable
fun ServiceScreen(
    category: String?,
    operators: List<OperatorGroupDto>,
    selectedOperator: String?,
    products: List<ProductDto>,
    loading: Boolean,
    balanceRaw: Long,
    busy: Boolean,
    onClose: () -> Unit,
    onSelectOperator: (String?) -> Unit,
    onBack: () -> Unit,
    operatorLogos: Map<String, String>,
    promoValidation: PromoValidationDto?,
    promoChecking: Boolean,
    promoError: String?,
    digitalProducts: List<DigitalProductDto>,
    onSelectDigitalProduct: (DigitalProductDto) -> Unit,
    onCheckPromo: (String, String) -> Unit,
    onClearPromo: () -> Unit,
    onCreateOrder: (String, String, Int, String, String?, (OrderDto?) -> Unit) -> Unit,
) {
    // The product whose BuyDialog is open, or null when no dialog is open. It is handed to
    // ProductGridItem and to OrderDoneCallback, and the dialog's onDismiss resets it. It uses
    // plain remember, so the value is lost on a configuration change.
    val selectedProductForBuy = remember { mutableStateOf<ProductDto?>(null) }
    // System back and the header arrow both call onClose, so both back paths behave the same.
    BackHandler(onBack = onClose)
    // Recomputed only when products or selectedOperator change. With no brand chosen the list is
    // empty, because brand cards show instead. "LAINNYA" keeps products whose operator is null or
    // blank. Any other value must match operator exactly. For example, operators "A", null and ""
    // give one product for "A" and two for "LAINNYA".
    val shown = remember(products, selectedOperator) {
        when (selectedOperator) {
            null -> emptyList()
            "LAINNYA" -> products.filter { it.operator.isNullOrBlank() }
            else -> products.filter { it.operator == selectedOperator }
        }
    }
    // Uses the same null-or-blank rule as LAINNYA. The Lainnya card appears only when this count
    // is above zero.
    val unbranded = remember(products) { products.count { it.operator.isNullOrBlank() } }
    // The comparison ignores case, so "digital" also qualifies. A null category never matches, and
    // every other category ignores digitalProducts.
    val digital = if (category.equals("DIGITAL", ignoreCase = true)) digitalProducts else emptyList()

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            Modifier.fillMaxWidth()
                .background(Brush.verticalGradient(listOf(AsnesiaBlue, AsnesiaBlueDark)))
                .statusBarsPadding().padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onClose, content = ServiceScreenFixedContent.backIcon)
            Column(Modifier.weight(1f)) {
                Text(labelForCategory(category), style = MaterialTheme.typography.titleMedium, color = Color.White, fontWeight = FontWeight.Bold)
                // Shows "Pilih brand" until a brand is chosen, then the filtered count, so 12
                // matching products give "12 produk". The count is taken from shown even while
                // loading.
                Text(
                    if (selectedOperator == null) "Pilih brand" else "${shown.size} produk",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White.copy(alpha = 0.7f),
                )
            }
        }
        if (selectedOperator != null) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // LAINNYA has a fixed title. Otherwise the title is the matching group's label,
                // falling back to labelForOperator when no group matches or its label is null.
                Text(
                    if (selectedOperator == "LAINNYA") "Lainnya"
                    else operators.firstOrNull { it.operator == selectedOperator }?.label ?: labelForOperator(selectedOperator),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                )
                TextButton(onClick = ProductGridClearOperator(onSelectOperator), content = ServiceScreenFixedContent.changeBrandLabel)
            }
        }
        when {
            // This branch is checked first, so while loading is true the spinner replaces the grid
            // even if the lists are already filled.
            loading -> LoadingState("Memuat layanan...")
            // The empty state needs all three lists empty. With no operators but two brandless
            // products, the grid shows only the Lainnya card.
            operators.isEmpty() && products.isEmpty() && digital.isEmpty() ->
                EmptyState(message = "Belum ada produk untuk layanan ini.", iconRes = R.drawable.ic_search)
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(if (selectedOperator == null) 3 else 2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Three columns for brands and two for products, matching the columns argument
                // above. All cells share one grid, so keys must be distinct across brands,
                // products, Lainnya and digital items.
                if (selectedOperator == null) {
                    items(
                        count = operators.size,
                        key = OperatorGridItemKey(operators, OperatorKey),
                        contentType = OperatorGridContentType(operators, OperatorGridNoContentType),
                        itemContent = OperatorGridItem(operators, operatorLogos, onSelectOperator),
                    )
                    if (unbranded > 0) item(key = "LAINNYA") { OperatorGridOtherCard(unbranded, onSelectOperator) }
                } else {
                    items(
                        count = shown.size,
                        key = ProductGridItemKey(shown, ProductCodeKey),
                        contentType = ProductGridContentType(shown, ProductGridNoContentType),
                        itemContent = ProductGridItem(shown, selectedProductForBuy),
                    )
                }
                if (digital.isNotEmpty()) {
                    // maxLineSpan makes the heading take a whole row, whether the grid has three
                    // columns or two.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Text("Produk Digital", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    }
                    // Each cell builds a DigitalProductGridItem from the list and callback, then
                    // calls it with the grid item scope and the index. The key is
                    // DigitalProductKey applied to the item at that index.
                    items(count = digital.size, key = { DigitalProductKey(digital[it]) }) { DigitalProductGridItem(digital, onSelectDigitalProduct)(this, it) }
                }
            }
        }
    }

    // Drawn after the column, so the dialog sits over the screen. onConfirm passes the buyer's
    // inputs to onCreateOrder along with this product's code, or an empty string when the code is
    // null. It wraps onDone in OrderDoneCallback together with the selection state.
    selectedProductForBuy.value?.let { product ->
        BuyDialog(
            product = product,
            balance = balanceRaw,
            onDismiss = { selectedProductForBuy.value = null },
            logoMap = operatorLogos,
            promoValidation = promoValidation,
            promoChecking = promoChecking,
            promoError = promoError,
            onCheckPromo = onCheckPromo,
            onClearPromo = onClearPromo,
            onConfirm = { destination, quantity, method, promo, onDone ->
                onCreateOrder(product.code ?: "", destination, quantity, method, promo, OrderDoneCallback(onDone, selectedProductForBuy))
            },
        )
    }
}

/**
 * The whole Surface is the click target, with a 1dp light border and a centred column around the
 * caller's content. All four cards below use it.
 */
@Composable
private fun GridCard(onClick: () -> Unit, content: @Composable () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Column(
            Modifier.fillMaxWidth().padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) { content() }
    }
}

@Composable
private fun CardTitle(text: String) =
    Text(text, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)

@Composable
internal fun OperatorCard(group: OperatorGroupDto, logoMap: Map<String, String>, onClick: () -> Unit) = GridCard(onClick) {
    ServerBrandBadge(group.operator, group.category, logoMap, size = 42.dp)
    CardTitle(group.label ?: labelForOperator(group.operator))
    OperatorPriceLabel(group)
}

@Composable
internal fun OtherCard(unbranded: Int, onClick: () -> Unit) = GridCard(onClick) {
    IconBadge(R.drawable.ic_cat_lainnya, size = 42.dp)
    CardTitle("Lainnya")
    OtherProductCountLabel(unbranded)
}

/**
 * The title falls back from name to code to "-". The price comes from unitPriceOf, not from a raw
 * field.
 */
@Composable
internal fun ProductCard(product: ProductDto, onClick: () -> Unit) = GridCard(onClick) {
    CardTitle(product.name ?: product.code ?: "-")
    Text(formatRupiah(unitPriceOf(product)), color = AsnesiaBlue, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
}

@Composable
internal fun DigitalProductCard(product: DigitalProductDto, onBuy: () -> Unit) = GridCard(onBuy) {
    // The decode is remembered per logo value, so it reruns only when product.logo changes. A null
    // result shows the gamepad badge instead.
    val logo = remember(product.logo) { avatarBitmap(product.logo) }
    if (logo != null) Image(logo.asImageBitmap(), product.name, Modifier.size(42.dp).clip(RoundedCornerShape(12.dp)))
    else IconBadge(R.drawable.ic_op_gamepad, size = 42.dp)
    CardTitle(product.name ?: "-")
    Text(formatRupiah(product.price ?: 0L), color = AsnesiaBlue, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
    // A null stock counts as 0, so the label gets false and 0. A stock of 3 gives true and 3.
    val stock = product.availableStock ?: 0
    DigitalProductStockLabel(stock > 0, stock)
}
