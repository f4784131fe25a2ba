/*
 * Composable row for an applied promo: a green bold label with the code and formatted discount,
 * and a clickable "Hapus" text. Tapping "Hapus" runs a ClearPromoAction, which blanks the shared
 * promo text and then calls the clear callback. The row only reads the validation result. It
 * shares promoCodeState with the other promo actions.
 */
package com.dratano.ui.products

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratano.data.api.PromoValidationDto
import com.dratano.ui.theme.AppError

internal class PromoAppliedRow(
    private val promoValidation: PromoValidationDto,
    private val onClearPromo: () -> Unit,
    private val promoCodeState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier =
                Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A null code prints nothing and a null discount prints "-". For example, code "HEMAT"
            // with no discount gives "✓ HEMAT — diskon -". The weight takes the leftover width, so
            // "Hapus" sits at the row's far end.
            Text(
                "✓ " + (promoValidation.code ?: "") + " — diskon " +
                    (promoValidation.discountFormatted ?: "-"),
                style = MaterialTheme.typography.labelMedium,
                color = Color(0xFF15803D),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            // The action is rebuilt only when onClearPromo changes. promoCodeState is not a key,
            // so the state captured first stays in use.
            val onClear = remember(onClearPromo) { ClearPromoAction(onClearPromo, promoCodeState) }
            Text(
                "Hapus",
                style = MaterialTheme.typography.labelSmall,
                color = AppError,
                fontWeight = FontWeight.Bold,
                modifier =
                    Modifier.clickable(enabled = true, onClick = onClear),
            )
        }
    }
}
