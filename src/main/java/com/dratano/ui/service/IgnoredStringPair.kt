/*
 * A two-string callback that ignores both arguments and does nothing.
 */
package com.dratano.ui.service

private object IgnoredStringPair : (String, String) -> Unit {
    override fun invoke(productCode: String, promoCode: String) = Unit
}
