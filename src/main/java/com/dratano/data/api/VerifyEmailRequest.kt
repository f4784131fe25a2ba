package com.dratano.data.api

data class VerifyEmailRequest(val code: String? = null)
