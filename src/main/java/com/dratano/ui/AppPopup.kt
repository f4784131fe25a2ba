package com.dratano.ui

/**
 * Popup semantik global (sukses/gagal/info).
 */
data class AppPopup(
    val kind: PopupKind,
    val title: String,
    val message: String,
    val confirmLabel: String = "Oke",
)
