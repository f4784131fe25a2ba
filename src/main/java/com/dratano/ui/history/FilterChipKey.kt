package com.dratano.ui.history

object FilterChipKey : (Pair<Int?, String>) -> String {
    override fun invoke(chip: Pair<Int?, String>): String {
        // A null status gives "all"; any other status gives its decimal digits.
        return chip.first?.toString() ?: "all"
    }
}
