package com.dratano.ui.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.dratano.R

/** Judul top bar layar notifikasi. */
internal val notificationsTitle: @Composable () -> Unit = {
    Text("Notifikasi", fontWeight = FontWeight.Bold)
}

/** Ikon tombol kembali pada top bar. */
internal val notificationsBackIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_back), contentDescription = "Kembali")
}

/** Keterangan di atas daftar notifikasi. */
internal val notificationsAnnouncementHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Pengumuman dari admin DrataNo",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall,
    )
}
