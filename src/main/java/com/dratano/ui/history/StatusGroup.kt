/*
 * Three outcome buckets, success, pending and failed, declared in that fixed order.
 */
package com.dratano.ui.history

internal enum class StatusGroup {
    SUCCESS,
    PENDING,
    FAILED,
}
