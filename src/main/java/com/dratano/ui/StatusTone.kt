package com.dratano.ui

/**
 * Reordering entries changes their ordinals and compareTo results.
 */
enum class StatusTone { SUCCESS, PENDING, FAILED, NEUTRAL }
