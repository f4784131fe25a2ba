/*
 * Holds a session count beside a list of DeviceSessionDto entries; the count is not checked
 * against the list size.
 */
package com.dratano.data.api

data class SessionsDto(val count: Int? = null, val sessions: List<DeviceSessionDto>? = null)
