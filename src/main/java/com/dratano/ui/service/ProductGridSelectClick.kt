/*
 * Builds a click handler that stores the given product as selectedProductForBuy's value.
 */
package com.dratano.ui.service

import androidx.compose.runtime.MutableState
import com.dratano.data.api.ProductDto

internal fun ProductGridSelectClick(
    product: ProductDto,
    selectedProductForBuy: MutableState<ProductDto?>,
) = { selectedProductForBuy.value = product }
