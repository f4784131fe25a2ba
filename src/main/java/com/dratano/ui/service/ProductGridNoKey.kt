package com.dratano.ui.service

// Default content type: every item yields null.
private val ProductGridNoKey: (Any?) -> Any? = { null }
