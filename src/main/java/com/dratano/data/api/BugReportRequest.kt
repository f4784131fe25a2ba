/*
 * Bug report data with five optional text fields, each null unless set.
 */
package com.dratano.data.api

data class BugReportRequest(
    val category: String? = null,
    val message: String? = null,
    val reporter: String? = null,
    val appVersion: String? = null,
    val deviceInfo: String? = null
)
