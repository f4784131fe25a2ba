/*
 * Holds an optional list of notifications, which stays null when it is not supplied.
 */
package com.dratano.data.api

data class NotificationsDto(
    val notifications: List<NotificationDto>? = null,
)
