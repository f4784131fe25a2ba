package com.dratano.ui.service

/**
 * Shared singleton that accepts two strings and ignores both of them.
 */
private object IgnoredStringPair : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) = Unit
}
