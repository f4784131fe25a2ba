package com.dratano.ui.service

// Default content type: every item yields null.
internal val OperatorGridNoContentType: (Any?) -> Any? = { null }
