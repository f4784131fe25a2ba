/*
 * Renders a destination input: an icon-and-label row, an outlined single-line text field and a
 * helper line, all taken from a DestinationMeta. The field reads and writes a MutableState owned
 * by the caller, so the caller sees each edit and a change to that state recomposes the field.
 * Each edit passes through a cleanup chosen by the meta's keyboard type before it is stored. A
 * clear button empties the state directly. Because the class is a composable function type, an
 * instance can be passed wherever a composable lambda is expected.
 */
package com.dratano.ui.products

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.R
import com.dratano.ui.theme.AsnesiaBlue

/**
 * Holds no state of its own; all text lives in destinationState, so two instances sharing one
 * state always show the same value.
 */
internal class BuyDialogDestinationField(
    private val meta: DestinationMeta,
    private val destinationState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The icon has no content description, so accessibility services read only the
                // label text next to it.
                Icon(
                    painter = painterResource(meta.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AsnesiaBlue,
                )
                Text(
                    meta.label,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
            // The shown value is always destinationState.value, so any input the cleanup drops
            // never appears on screen.
            OutlinedTextField(
                value = destinationState.value,
                onValueChange = { raw ->
                    // Numeric keyboards keep only digits and '+'
                    val cleaned = when (meta.keyboardType) {
                        // Phone and Number filter first and then cap the length. For example, "+62
                        // 812-3456" becomes "+628123456". A '+' is kept at any position, not only
                        // at the start.
                        KeyboardType.Phone, KeyboardType.Number -> {
                            // The cap applies after filtering, so a long paste keeps its first 25
                            // digits or '+' signs and silently drops the rest.
                            raw.filter { it.isDigit() || it == '+' }.take(25)
                        }

                        else -> raw.take(40)
                    }
                    destinationState.value = cleaned
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = meta.keyboardType),
                placeholder = {
                    Text(
                        meta.placeholder,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF94A3B8),
                    )
                },
                trailingIcon = {
                    if (destinationState.value.isNotBlank()) {
                        // Clearing writes "" straight into the state and skips onValueChange. The
                        // button shows only while the value is not blank, so a value made only of
                        // spaces has no clear button.
                        IconButton(onClick = { destinationState.value = "" }) {
                            Icon(
                                painterResource(R.drawable.circle_x),
                                contentDescription = "Hapus tujuan",
                                modifier = Modifier.size(18.dp),
                                tint = Color(0xFF9CA3B8),
                            )
                        }
                    }
                },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = AsnesiaBlue,
                    unfocusedBorderColor = Color(0xFFCBD5E1),
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                ),
            )
            // The helper text is always shown below the field, whatever the current value.
            Text(
                meta.helperText,
                style = MaterialTheme.typography.labelSmall,
                fontSize = 10.5.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
