/*
 * Private object whose invoke takes a TopUpDto and returns Unit, doing nothing else.
 */
package com.dratano.ui

import com.dratano.data.api.TopUpDto

private object AppViewModelRefreshTopUp {
    operator fun invoke(dto: TopUpDto) = Unit
}
