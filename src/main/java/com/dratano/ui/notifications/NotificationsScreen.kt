/*
 * Shows the notifications passed in. A top bar with back and refresh sits above a loading state,
 * an empty state or a list of cards, chosen from busy and whether the list is empty. The screen
 * keeps no state: refresh only calls onRefresh, and the new list and busy flag come from the
 * caller.
 */
package com.dratano.ui.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.NotificationDto
import com.dratano.ui.EmptyState
import com.dratano.ui.LoadingState
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatIsoDateTime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    notifications: List<NotificationDto>,
    busy: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        // The title and back content are shared values. The refresh action is disabled while busy,
        // so a second refresh cannot be requested during one.
        TopAppBar(
            title = notificationsTitle,
            navigationIcon = { IconButton(onClick = onBack, content = notificationsBackIcon) },
            actions = {
                IconButton(onClick = onRefresh, enabled = !busy) {
                    Icon(painterResource(R.drawable.ic_refresh), contentDescription = "Muat ulang")
                }
            },
        )
        // Branch order matters here. The spinner shows only when there is nothing to display yet,
        // so refreshing with 3 items already loaded keeps the list visible instead of blanking it.
        when {
            busy && notifications.isEmpty() -> LoadingState("Memuat notifikasi...")
            notifications.isEmpty() -> EmptyState(message = "Belum ada notifikasi.\nPengumuman dari admin akan muncul di sini.", iconRes = R.drawable.ic_info)
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item(content = notificationsAnnouncementHeader)
                // Items with a null id are keyed by their hashCode, so every item still gets a
                // key. Keys must stay unique within the list.
                items(notifications, key = { it.id ?: it.hashCode() }) { NotificationCard(it) }
            }
        }
    }
}

@Composable
private fun NotificationCard(n: NotificationDto) {
    // Only an explicit true counts as read; false and null both mark the card unread.
    val unread = n.read != true
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (unread) Color(0xFFEFF4FF) else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(n.title ?: "Pengumuman", fontWeight = if (unread) FontWeight.Bold else FontWeight.SemiBold)
                Text(n.message ?: "", style = MaterialTheme.typography.bodySmall)
                Text(formatIsoDateTime(n.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
            // The blue dot appears only on unread cards, beside the text column.
            if (unread) Box(Modifier.padding(start = 8.dp, top = 6.dp).size(8.dp).background(AsnesiaBlue, CircleShape))
        }
    }
}
