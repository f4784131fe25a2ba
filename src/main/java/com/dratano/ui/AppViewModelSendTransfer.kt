/*
 * Private object whose invoke takes a flag, a TransferResponse and a status string, and returns
 * Unit without acting on them.
 */
package com.dratano.ui

import com.dratano.data.api.TransferResponse

private object AppViewModelSendTransfer {
    operator fun invoke(
        value: Boolean,
        response: TransferResponse,
        status: String,
    ) = Unit
}
