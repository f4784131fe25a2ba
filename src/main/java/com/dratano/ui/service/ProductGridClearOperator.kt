/*
 * Builds a no-argument handler that calls onOperatorSelected with null.
 */
package com.dratano.ui.service

internal fun ProductGridClearOperator(onOperatorSelected: (String?) -> Unit) =
    { onOperatorSelected(null) }
