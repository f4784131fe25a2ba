package com.dratano.ui.history

/** Jenis sumber entri riwayat. */
internal enum class HistoryKind {
    /**
     * HistoryItem.kind is non-null, so every entry needs one of these.
     */
    ORDER,
    TOPUP,
    TRANSFER,
}
