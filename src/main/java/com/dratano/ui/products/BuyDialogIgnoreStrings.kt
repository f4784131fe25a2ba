/*
 * A two-string callback that ignores both of its arguments.
 */
package com.dratano.ui.products

private object BuyDialogIgnoreStrings : (String, String) -> Unit {
    override fun invoke(productCode: String, promoCode: String) {
    }
}
