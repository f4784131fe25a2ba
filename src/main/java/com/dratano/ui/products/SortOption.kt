/*
 * Three sort choices, each carrying its own display label text.
 */
package com.dratano.ui.products

internal enum class SortOption(val label: String) {
    TERMURAH("Termurah"),
    TERMAHAL("Termahal"),
    NAMA("Nama A-Z")
}
