/*
 * Holds a banner's required id, with image and title both possibly null.
 */
package com.dratano.ui.home

internal data class BannerUi(val id: String, val image: String?, val title: String?)
