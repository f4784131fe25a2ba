/*
 * Turns loosely formatted category and operator strings into drawable resource IDs and display
 * labels, and maps each popup kind to an icon and a status tone. Every string lookup first
 * uppercases (locale-independent in Kotlin) and then trims its input, so " pulsa" and "PULSA" hit
 * the same branch. Operator icons fall back to the category icon when the operator is unknown,
 * while brandLogoFor gives null instead. Unknown categories resolve to the "Lainnya" icon and
 * label.
 */
package com.dratano.ui

import androidx.annotation.DrawableRes
import com.dratano.R

/**
 * Mapping kategori/operator/popup → drawable dan label.
 */
@DrawableRes
fun iconForCategory(category: String?): Int = when (category?.uppercase()?.trim()) {
    "TOKEN_PLN" -> R.drawable.ic_cat_pln
    "PULSA" -> R.drawable.ic_cat_pulsa
    "PAKET_DATA" -> R.drawable.ic_cat_data
    "PAKET_TELP_SMS" -> R.drawable.ic_cat_chat
    "E_WALLET" -> R.drawable.ic_cat_wallet
    "VOUCHER_GAME" -> R.drawable.ic_cat_game
    "DIGITAL" -> R.drawable.ic_op_gamepad
    "PASCABAYAR" -> R.drawable.ic_cat_pascabayar
    else -> R.drawable.ic_cat_lainnya
}

/**
 * The when is an expression over the PopupKind enum, so it must be exhaustive; adding a new
 * PopupKind stops compilation here until it gets an icon.
 */
@DrawableRes
fun iconForPopup(kind: PopupKind): Int = when (kind) {
    PopupKind.SUCCESS -> R.drawable.ic_check
    // An ERROR popup uses the warning glyph, and toneForPopup gives the same kind the FAILED tone,
    // so the icon and colour of a failure popup come from two separate mappings.
    PopupKind.ERROR -> R.drawable.ic_warning
    PopupKind.INFO -> R.drawable.ic_info
}

/**
 * Like iconForPopup, this must cover every PopupKind. Callers pair the two results, so a popup's
 * icon and tone stay consistent only if both functions are updated together.
 */
fun toneForPopup(kind: PopupKind): StatusTone = when (kind) {
    // For example, a SUCCESS popup gets the ic_check icon from iconForPopup and the SUCCESS tone
    // here.
    PopupKind.SUCCESS -> StatusTone.SUCCESS
    PopupKind.ERROR -> StatusTone.FAILED
    PopupKind.INFO -> StatusTone.NEUTRAL
}

/** Label kategori. */
fun labelForCategory(category: String?): String = when (category?.uppercase()?.trim()) {
    "PULSA" -> "Pulsa"
    "PAKET_DATA" -> "Paket Data"
    "PAKET_TELP_SMS" -> "Telp & SMS"
    "E_WALLET" -> "E-Wallet"
    "TOKEN_PLN" -> "Token Listrik"
    "VOUCHER_GAME" -> "Voucher Game"
    "DIGITAL" -> "Akun Digital"
    "PASCABAYAR" -> "Pascabayar"
    else -> "Lainnya"
}

/**
 * Icon per operator (ic_op_* / ic_cat_*). Operator yang tidak dikenal jatuh ke
 * icon berdasarkan CATEGORY.
 */
@DrawableRes
fun iconForOperator(operator: String?, category: String?): Int = when (operator?.uppercase()?.trim()) {
    // telco
    "TELKOMSEL" -> R.drawable.ic_op_telkomsel
    "AXIS" -> R.drawable.ic_op_axis
    "XL" -> R.drawable.ic_op_xl
    "TRI" -> R.drawable.ic_op_tri
    "SMARTFREN" -> R.drawable.ic_op_smartfren
    "INDOSAT" -> R.drawable.ic_op_indosat
    "BY.U" -> R.drawable.ic_op_byu
    // game
    "FREE FIRE" -> R.drawable.ic_op_ff
    "MOBILE LEGENDS" -> R.drawable.ic_op_ml
    "PUBG" -> R.drawable.ic_op_pubg
    // listrik
    "PLN" -> R.drawable.ic_cat_pln
    // e-wallet
    "DANA" -> R.drawable.ic_cat_wallet
    "DOKU" -> R.drawable.ic_cat_wallet
    "GOPAY" -> R.drawable.ic_cat_wallet
    "ISAKU" -> R.drawable.ic_cat_wallet
    "ASTRAPAY" -> R.drawable.ic_cat_wallet
    "SHOPEEPAY" -> R.drawable.ic_cat_wallet
    "LINKAJA" -> R.drawable.ic_cat_wallet
    "OVO" -> R.drawable.ic_cat_wallet
    "KASPRO" -> R.drawable.ic_cat_wallet
    // bank / bank digital
    "BANK BCA" -> R.drawable.ic_cat_pascabayar
    "BANK BNI" -> R.drawable.ic_cat_pascabayar
    "BANK BRI" -> R.drawable.ic_cat_pascabayar
    "BANK MANDIRI" -> R.drawable.ic_cat_pascabayar
    "BANK CIMB" -> R.drawable.ic_cat_pascabayar
    "BANK PERMATA" -> R.drawable.ic_cat_pascabayar
    "BANK BSIE" -> R.drawable.ic_cat_pascabayar
    "BANK SAQU" -> R.drawable.ic_cat_pascabayar
    "BSIE" -> R.drawable.ic_cat_pascabayar
    "SAQU" -> R.drawable.ic_cat_pascabayar
    "SEALED" -> R.drawable.ic_cat_pascabayar
    "SEALED BANK" -> R.drawable.ic_cat_pascabayar
    "JENIUS" -> R.drawable.ic_cat_pascabayar
    else -> iconForCategory(category)
}

/**
 * Logo brand (brand_*) untuk operator yang punya brand; null jika tidak ada,
 * berbeda dengan [iconForOperator] yang selalu fallback per CATEGORY.
 */
@DrawableRes
fun brandLogoFor(operator: String?): Int? = when (operator?.uppercase()?.trim() ?: return null) {
    // e-wallet
    "DANA" -> R.drawable.brand_dana
    "GOPAY" -> R.drawable.brand_gopay
    "OVO" -> R.drawable.brand_ovo
    "SHOPEEPAY" -> R.drawable.brand_shopeepay
    "LINKAJA" -> R.drawable.brand_linkaja
    "ASTRAPAY" -> R.drawable.brand_astrapay
    "ISAKU" -> R.drawable.brand_isaku
    "DOKU" -> R.drawable.brand_doku
    "JENIUS" -> R.drawable.brand_jenius
    // bank
    "BANK BCA", "BCA" -> R.drawable.brand_bca
    "BANK BNI", "BNI" -> R.drawable.brand_bni
    "BANK BRI", "BRI" -> R.drawable.brand_bri
    "BANK MANDIRI", "MANDIRI" -> R.drawable.brand_mandiri
    "BANK CIMB", "CIMB" -> R.drawable.brand_cimb
    "BANK PERMATA", "PERMATA" -> R.drawable.brand_permata
    "BANK BSIE", "BANK SAQU", "SEALED BANK", "SEALED", "SAQU", "BSIE" -> R.drawable.brand_bsie
    // telco
    "TELKOMSEL" -> R.drawable.brand_telkomsel
    "XL" -> R.drawable.brand_xl
    "AXIS" -> R.drawable.brand_axis
    "TRI" -> R.drawable.brand_tri
    "SMARTFREN" -> R.drawable.brand_smartfren
    "INDOSAT" -> R.drawable.brand_indosat
    "BY.U" -> R.drawable.brand_byu
    // listrik
    "PLN" -> R.drawable.brand_pln
    // digital
    "STEAM" -> R.drawable.brand_steam
    "GOOGLE PLAY" -> R.drawable.brand_googleplay
    "RAZER GOLD" -> R.drawable.brand_razer
    // game
    "FREE FIRE" -> R.drawable.brand_ff
    "MOBILE LEGENDS" -> R.drawable.brand_ml
    "PUBG" -> R.drawable.brand_pubg
    "VALORANT" -> R.drawable.brand_valorant
    "GENSHIN IMPACT" -> R.drawable.brand_gi
    "HONOR OF KINGS" -> R.drawable.brand_hok
    "LEAGUE OF LEGENDS", "LOL", "LOL WILD RIFT", "WILD RIFT" -> R.drawable.brand_lol
    "ROBLOX" -> R.drawable.brand_roblox
    "DELTA FORCE", "DELTA COIN", "DELTA FORCE M", "DELTA FORCE: HAWK OPS" -> R.drawable.brand_deltaforce
    "CALL OF DUTY" -> R.drawable.brand_codm
    // game tanpa logo brand → glyph gamepad
    "MAGIC CHESS", "SPEED DRIFTER", "SPEED DRIVERS", "WEREWOLF" -> R.drawable.ic_op_gamepad
    else -> null
}

/**
 * The match uses the normalized key, but the fallback returns the caller's original string with
 * its own casing and spaces. For example, "bank bri" shows as "BRI", while an unlisted operator
 * such as "telkomsel" is shown exactly as given. Several aliases share one label: "DELTA COIN"
 * reads "Delta Force", and "SPEED DRIVERS" reads "Speed Drifter". Labels exist for "ARENA OF
 * VALOR" and "LIFE AFTER", which have no brand logo.
 */
fun labelForOperator(operator: String?): String = when (operator?.uppercase()?.trim()) {
    "BY.U" -> "by.U"
    "FREE FIRE" -> "Free Fire"
    "MOBILE LEGENDS" -> "Mobile Legends"
    "ARENA OF VALOR" -> "Arena of Valor"
    "DANA" -> "DANA"
    "OVO" -> "OVO"
    "GOPAY" -> "GoPay"
    "SHOPEEPAY" -> "ShopeePay"
    "LINKAJA" -> "LinkAja"
    "ASTRAPAY" -> "AstraPay"
    "ISAKU" -> "i.saku"
    "DOKU" -> "DOKU Wallet"
    "PLN" -> "Token PLN"
    "JENIUS" -> "Jenius"
    "BANK BCA" -> "BCA"
    "BANK BNI" -> "BNI"
    "BANK BRI" -> "BRI"
    "BANK MANDIRI" -> "Mandiri"
    "BANK CIMB" -> "CIMB Niaga"
    "BANK SAQU" -> "Bank Saqu"
    "BANK BSIE" -> "BSIE"
    "BANK PERMATA" -> "Permata"
    "SAQU" -> "Bank Saqu"
    "BSIE" -> "BSIE"
    "STEAM" -> "Steam Wallet"
    "GENSHIN IMPACT" -> "Genshin Impact"
    "GOOGLE PLAY" -> "Google Play"
    "MAGIC CHESS" -> "Magic Chess"
    "HONOR OF KINGS" -> "Honor of Kings"
    "LIFE AFTER" -> "Life After"
    "RAZER GOLD" -> "Razer Gold"
    "SEALED" -> "Sealed Bank"
    "SEALED BANK" -> "Sealed Bank"
    "WEREWOLF" -> "Werewolf"
    "CALL OF DUTY" -> "Call of Duty"
    "DELTA FORCE" -> "Delta Force"
    "DELTA COIN" -> "Delta Force"
    "SPEED DRIFTER" -> "Speed Drifter"
    "SPEED DRIVERS" -> "Speed Drifter"
    "ROBLOX" -> "Roblox"
    // Because trimming runs before the match, a whitespace-only operator such as "   " becomes ""
    // and also shows "Semua Operator", the same as null.
    null, "" -> "Semua Operator"
    // operator tak dikenal: tampilkan apa adanya
    else -> operator ?: ""
}
