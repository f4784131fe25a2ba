/*
 * Holds fixed lowercase route keys as compile-time constants; being private, they can be
 * referenced only inside this file.
 */
package com.dratano

private object Routes {
    const val HOME = "home"
    const val SERVICE = "service"
    const val HISTORY = "history"
    const val ACCOUNT = "account"
    const val TOP_UP = "topup"
    const val PRODUCTS = "products"
    const val TRANSFER = "transfer"
    const val NOTIFICATIONS = "notifications"
}
