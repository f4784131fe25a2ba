package com.dratano.ui.transfer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.TransferResponse
import com.dratano.ui.IconBadge
import com.dratano.ui.UiState
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.util.formatRupiah

/** Lookup, then amount and note; the send callback's answer replaces the form with TransferResultScreen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransferScreen(
    state: UiState,
    busy: Boolean,
    onBack: () -> Unit,
    onLookupRecipient: (String) -> Unit,
    onClearRecipient: () -> Unit,
    onSend: (Long, String, (Boolean, TransferResponse?, String?) -> Unit) -> Unit,
) {
    val identifier = remember { mutableStateOf("") }
    val amountText = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val outcome = remember { mutableStateOf<Triple<Boolean, TransferResponse?, String?>?>(null) }
    val done = outcome.value
    if (done != null) {
        TransferResultScreen(done.first, done.second, done.third, state.balance, onDone = onBack, onRetry = { outcome.value = null })
        return
    }
    val recipient = state.transferRecipient
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopAppBar(
            title = { Text("Transfer Saldo", fontWeight = FontWeight.Bold) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(painterResource(R.drawable.ic_back), contentDescription = "Kembali") } },
        )
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Saldo kamu: ${formatRupiah(state.balance)}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (recipient == null) {
                OutlinedTextField(
                    value = identifier.value,
                    onValueChange = { identifier.value = it },
                    label = { Text("Username, email, atau nomor HP") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(
                    onClick = { onLookupRecipient(identifier.value) },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue),
                ) { Text("Cek Penerima", fontWeight = FontWeight.Bold) }
            } else {
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Color(0xFFEFF4FF)) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        IconBadge(R.drawable.ic_person, size = 40.dp)
                        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                            Text(recipient.name ?: "-", fontWeight = FontWeight.Bold)
                            Text(recipient.username?.let { "@$it" } ?: recipient.phoneMasked ?: "-", style = MaterialTheme.typography.labelSmall)
                        }
                        TextButton(onClick = onClearRecipient) { Text("Ganti") }
                    }
                }
                OutlinedTextField(
                    value = amountText.value,
                    onValueChange = { amountText.value = it.filter(Char::isDigit) },
                    label = { Text("Nominal transfer") },
                    prefix = { Text("Rp") },
                    supportingText = { Text("Minimal transfer ${formatRupiah(10_000L)}") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = note.value,
                    onValueChange = { note.value = it },
                    label = { Text("Catatan (opsional)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(
                    onClick = { onSend(amountText.value.toLongOrNull() ?: 0L, note.value) { ok, res, err -> outcome.value = Triple(ok, res, err) } },
                    enabled = !busy && amountText.value.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue),
                ) { Text("Kirim Sekarang", fontWeight = FontWeight.Bold) }
            }
        }
    }
}
