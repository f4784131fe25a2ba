package com.dratano.ui.products

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratano.R

internal object ComposableSingletonsProductsScreenKt5 {
    @Composable
    operator fun invoke() {
        val painter = painterResource(R.drawable.ic_close)
        val tint = Color.White.copy(alpha = 0.7f)
        // This icon has a description so screen readers can name it. At 18dp and 70% white it
        // stays below the search icon's 20dp and 80%.
        Icon(
            painter = painter,
            contentDescription = "Hapus",
            modifier = Modifier.size(18.dp),
            tint = tint
        )
    }
}
