/*
 * Private object whose invoke takes an OrderDto and returns Unit, doing nothing else.
 */
package com.dratano.ui

import com.dratano.data.api.OrderDto

private object AppViewModelCancelOrder {
    operator fun invoke(dto: OrderDto) = Unit
}
