package com.dratano.ui.history

object FilterChipLabel : (Pair<Int?, String>) -> String {
    override fun invoke(it: Pair<Int?, String>): String {
        val first = it.first
        // A null month gives "all"; any other month gives its decimal digits.
        return first?.toString() ?: "all"
    }
}
