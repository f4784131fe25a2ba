/*
 * Builds the wallet home page. HomeScreen wraps a four-column LazyVerticalGrid in pull-to-refresh
 * and takes the grid's content from HomeGridContent. The internal composables here draw the page's
 * sections: a gradient header with balance and shortcuts, a search entry, banners, service tiles,
 * digital products, and the history and top-up cards. None of them keeps state of its own; each
 * reads the one UiState and reports taps through callbacks, so whoever owns the state decides
 * refresh, balance hiding and navigation. The header and the top-up card share balanceText, so a
 * hidden balance is masked in both at once.
 */
package com.dratano.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.CategoryDto
import com.dratano.data.api.DigitalProductDto
import com.dratano.ui.IconBadge
import com.dratano.ui.UiState
import com.dratano.ui.avatarBitmap
import com.dratano.ui.balanceCardIcon
import com.dratano.ui.iconForCategory
import com.dratano.ui.labelForCategory
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.theme.AsnesiaBlueDark
import com.dratano.util.formatRupiah

/**
 * Only sets up refresh and layout. state.busy drives the indicator, and every callback is passed
 * on to HomeGridContent by position. That order differs from this parameter list: onNotifications
 * comes before onProducts and onOpenService. Any change to either signature must keep the argument
 * order matched.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    state: UiState,
    onOpenService: (String) -> Unit,
    onAccount: () -> Unit,
    onHistory: () -> Unit,
    onProducts: () -> Unit,
    onTopUp: () -> Unit,
    onTransfer: () -> Unit,
    onToggleBalance: () -> Unit,
    onRefresh: () -> Unit,
    onNotifications: () -> Unit,
    onBuyDigital: (DigitalProductDto) -> Unit,
) {
    // The indicator follows state.busy, so it also shows for busy work that no pull started, and
    // it stays up until the owner clears busy. A pull only calls onRefresh.
    PullToRefreshBox(isRefreshing = state.busy, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp),
            content = HomeGridContent(
                state, onAccount, onHistory, onTopUp, onTransfer, onToggleBalance, onNotifications,
                onProducts, onOpenService, onBuyDigital,
            ),
        )
    }
}

/**
 * Masks the amount when balanceHidden is true, so a balance of 150000 renders as "Rp ••••••".
 * Otherwise the raw balance goes through formatRupiah.
 */
private fun balanceText(state: UiState) = if (state.balanceHidden) "Rp ••••••" else formatRupiah(state.balance)

/**
 * onAccountClick is wired twice, to the greeting and to the Akun shortcut, so both taps lead to
 * the same handler.
 */
@Composable
internal fun HomeHeader(
    state: UiState,
    onAccountClick: () -> Unit,
    onHistoryClick: () -> Unit,
    onTopUpClick: () -> Unit,
    onTransferClick: () -> Unit,
    onToggleBalance: () -> Unit,
    onNotificationsClick: () -> Unit,
) {
    // background comes before padding, so the gradient and its 28dp rounded bottom also cover the
    // padded area. Swapping the two would leave an unpainted 20dp border.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(AsnesiaBlue, AsnesiaBlueDark)), RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) takes the free width, which pushes the bell to the right edge. The whole
            // greeting column is the tap target for the account.
            Column(Modifier.weight(1f).clickable(onClick = onAccountClick)) {
                Text("Halo,", color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.labelMedium)
                Text(state.userName ?: "-", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            }
            IconButton(onClick = onNotificationsClick) {
                // The badge appears only for a positive count and prints the count in full, so 120
                // unread shows "120". A count of zero leaves the bell plain.
                BadgedBox(badge = {
                    if (state.unreadNotifications > 0) Badge { Text("${state.unreadNotifications}") }
                }) {
                    Icon(Icons.Outlined.Notifications, contentDescription = "Notifikasi", tint = Color.White)
                }
            }
        }
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White, modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Saldo DrataNo", color = Color(0xFF64748B), style = MaterialTheme.typography.labelMedium)
                        Text(balanceText(state), fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
                    }
                    // The tap only calls onToggleBalance. The flag read by balanceText and
                    // balanceCardIcon changes only when the owner supplies a new UiState.
                    IconButton(onClick = onToggleBalance) { balanceCardIcon(state.balanceHidden) }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                    Shortcut(R.drawable.ic_wallet_round, "Top Up", onTopUpClick)
                    Shortcut(R.drawable.ic_refresh, "Transfer", onTransferClick)
                    Shortcut(R.drawable.ic_history, "Riwayat", onHistoryClick)
                    Shortcut(R.drawable.ic_person, "Akun", onAccountClick)
                }
            }
        }
    }
}

/**
 * icon is a drawable resource id handed to IconBadge. clip comes before clickable so the press
 * ripple is rounded. padding comes after clickable so the 6dp margin is part of the touch area.
 */
@Composable
private fun Shortcut(icon: Int, label: String, onClick: () -> Unit) {
    Column(
        Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        IconBadge(icon, size = 40.dp)
        Text(label, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Looks like a search field but is a clickable Surface with a fixed hint. Nothing is typed here;
 * every tap just calls onSearchClick.
 */
@Composable
internal fun SearchBar(onSearchClick: () -> Unit) {
    // The padding in this modifier sits outside the Surface's shape and click area. It acts as an
    // outer margin and does not enlarge the tap target.
    Surface(
        onClick = onSearchClick,
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(R.drawable.ic_search), contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFF64748B))
            Spacer(Modifier.width(10.dp))
            Text("Cari pulsa, paket data, token...", color = Color(0xFF64748B), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
internal fun ServicesTitle(state: UiState) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Layanan", Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text("${state.categories.size} kategori", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
    }
}

/** Banners above the service tiles; those without an id are skipped, image and title are optional. */
@Composable
internal fun ServicesHeader(state: UiState) {
    // Ids become the LazyRow keys below, so banners with a null id are dropped. The remaining ids
    // must be distinct, because a lazy list rejects duplicate keys.
    val banners = state.banners.mapNotNull { b -> b.id?.let { BannerUi(it, b.image, b.title) } }
    if (banners.isEmpty()) return
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        items(banners, key = { it.id }) { banner ->
            Box(
                Modifier.width(260.dp).height(110.dp).clip(RoundedCornerShape(16.dp)).background(AsnesiaBlueDark),
                contentAlignment = Alignment.BottomStart,
            ) {
                // The image is drawn only when avatarBitmap returns a bitmap. Otherwise the dark
                // blue box background stays visible behind the title.
                avatarBitmap(banner.image)?.let {
                    Image(it.asImageBitmap(), banner.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
                banner.title?.let { Text(it, Modifier.padding(12.dp), color = Color.White, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/**
 * Shown when there are no categories. The text asks the user to pull down to reload, which matches
 * the PullToRefreshBox in HomeScreen.
 */
@Composable
internal fun EmptyCategories() {
    Text(
        "Belum ada layanan tersedia. Tarik ke bawah untuk memuat ulang.",
        Modifier.fillMaxWidth().padding(24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * A tap passes category.category to onClick, so a tile whose category is null still ripples but
 * calls nothing. The label uses category.label and falls back to labelForCategory.
 */
@Composable
internal fun ServiceTile(category: CategoryDto, onClick: (String) -> Unit) {
    // The outer 4dp padding comes before clip and clickable, so it spaces the tiles apart without
    // being tappable. The inner 8dp vertical padding is part of the touch area.
    Column(
        Modifier.padding(4.dp).clip(RoundedCornerShape(14.dp)).clickable { category.category?.let(onClick) }.padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        IconBadge(iconForCategory(category.category), size = 42.dp)
        Text(
            category.label ?: labelForCategory(category.category),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        ServiceTilePriceLabel(category)()
    }
}

@Composable
internal fun DigitalProductsTitle() {
    Text(
        "Produk Digital",
        Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * A horizontal strip of 160dp cards. Keys come from DigitalProductKey. Each card's click handler
 * is built by DigitalProductClickAction from onProductClick and the product, and
 * DigitalProductItem draws the body.
 */
@Composable
internal fun DigitalProducts(state: UiState, onProductClick: (DigitalProductDto) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        items(state.digitalProducts, key = DigitalProductKey) { product ->
            Surface(
                onClick = DigitalProductClickAction(onProductClick, product),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 1.dp,
                modifier = Modifier.width(160.dp),
            ) {
                DigitalProductItem(product)
            }
        }
    }
}

@Composable
internal fun History(onHistoryClick: () -> Unit) {
    Surface(
        onClick = onHistoryClick,
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            IconBadge(R.drawable.ic_receipt_list, size = 40.dp)
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text("Riwayat Transaksi", fontWeight = FontWeight.Bold)
                Text("Pembelian, top up, dan transfer kamu", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
            Icon(painterResource(R.drawable.ic_chevron_right), contentDescription = null, modifier = Modifier.size(18.dp))
        }
    }
}

/**
 * Only the button is clickable; the surrounding Surface has no onClick. The subtitle reuses
 * balanceText, so with a hidden balance it reads "Saldo sekarang Rp ••••••".
 */
@Composable
internal fun TopUp(state: UiState, onTopUpClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFEFF4FF),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Isi Saldo", fontWeight = FontWeight.Bold, color = AsnesiaBlue)
                Text("Saldo sekarang ${balanceText(state)}", style = MaterialTheme.typography.labelSmall, color = Color(0xFF64748B))
            }
            Button(onClick = onTopUpClick, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue)) {
                Text("Isi Sekarang")
            }
        }
    }
}
