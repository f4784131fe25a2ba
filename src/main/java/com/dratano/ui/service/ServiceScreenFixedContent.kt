/*
 * Supplies two fixed composable lambdas: a white back icon drawn from a drawable resource with an
 * accessibility description, and bold, small, blue label text for a RowScope slot.
 */
package com.dratano.ui.service

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.dratano.R
import com.dratano.ui.theme.AsnesiaBlue

/**
 * Each lambda is created once as an object property, but painterResource and
 * MaterialTheme.typography are read inside it, so the resource and theme resolve at composition in
 * the caller's context.
 */
internal object ServiceScreenFixedContent {
    /** Back navigation icon. */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = "Kembali",
            tint = Color.White,
        )
    }

    /** Content of the change-brand text button. */
    internal val changeBrandLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Ganti Brand",
            color = AsnesiaBlue,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
