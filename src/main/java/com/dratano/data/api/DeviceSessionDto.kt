/*
 * Holds a device name and two timestamps, all nullable strings defaulting to null.
 */
package com.dratano.data.api

data class DeviceSessionDto(
    val deviceName: String? = null,
    val createdAt: String? = null,
    val lastUsedAt: String? = null,
)
