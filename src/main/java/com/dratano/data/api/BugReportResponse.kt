/*
 * Reply to a bug report holding id, status and message, all nullable.
 */
package com.dratano.data.api

data class BugReportResponse(
    val id: String? = null,
    val status: String? = null,
    val message: String? = null
)
