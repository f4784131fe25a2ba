package com.dratano.data.api

data class NotificationDto(
    val id: String? = null,
    val title: String? = null,
    val message: String? = null,
    val read: Boolean? = null,
    val createdAt: String? = null,
)
