package com.dratano.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

private val idLocale = Locale("id", "ID")

/** 10000 -> "Rp10.000"; a negative amount keeps its sign: "-Rp5.000". */
fun formatRupiah(amount: Long): String = (if (amount < 0) "-Rp" else "Rp") + formatNumber(kotlin.math.abs(amount))

/** Dot thousands, as Indonesian text writes them: 12345 -> "12.345". */
fun formatNumber(value: Number): String = String.format(Locale.US, "%,d", value.toLong()).replace(',', '.')

/**
 * An ISO-8601 time from the server ("2025-01-31T07:05:00Z", with an offset, fractional seconds or
 * a space instead of the T) as local "31 Jan 2025 14:05"; blank gives "-", anything else is shown
 * as it came.
 */
fun formatIsoDateTime(iso: String?): String {
    if (iso.isNullOrBlank()) return "-"
    val m = Regex("""(\d{4}-\d{2}-\d{2})[T ](\d{2}:\d{2}(?::\d{2})?)(?:\.\d+)?\s*(Z|[+-]\d{2}:?\d{2})?""")
        .matchEntire(iso.trim()) ?: return iso
    val (date, time, zone) = m.destructured
    val parser = SimpleDateFormat(if (time.length == 5) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd HH:mm:ss", Locale.US)
    parser.timeZone = when {
        zone.isEmpty() -> TimeZone.getDefault()
        zone == "Z" -> TimeZone.getTimeZone("UTC")
        else -> TimeZone.getTimeZone("GMT" + zone.take(3) + ":" + zone.takeLast(2))
    }
    val parsed = runCatching { parser.parse("$date $time") }.getOrNull() ?: return iso
    return SimpleDateFormat("dd MMM yyyy HH:mm", idLocale).format(parsed)
}
