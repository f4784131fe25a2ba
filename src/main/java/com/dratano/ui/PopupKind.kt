/*
 * Three kinds a popup can be: success, error or information.
 */
package com.dratano.ui

enum class PopupKind { SUCCESS, ERROR, INFO }
