/*
 * No-argument callback that switches the shared panel state to the report-bug panel.
 */
package com.dratano.ui.account

import androidx.compose.runtime.MutableState

internal class AccountScreenReportBugOpener(
    private val openPanel: MutableState<AccountPanel?>,
) : () -> Unit {
    override fun invoke() {
        openPanel.value = AccountPanel.REPORT_BUG
    }
}
