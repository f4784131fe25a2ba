package com.dratano.ui.wallet

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dratano.R
import com.dratano.data.api.PaymentMethodDto
import com.dratano.data.api.TopUpDto
import com.dratano.ui.theme.AsnesiaBlue

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopUpScreen(
    methods: List<PaymentMethodDto>,
    onBack: () -> Unit,
    onCreate: (Long, String, (TopUpDto?) -> Unit) -> Unit,
) {
    val amountText = remember { mutableStateOf("") }
    val method = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val amount = amountText.value.toLongOrNull() ?: 0L
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopAppBar(
            title = { Text("Top Up Saldo", fontWeight = FontWeight.Bold) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(painterResource(R.drawable.ic_back), contentDescription = "Kembali") } },
        )
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedTextField(
                value = amountText.value,
                onValueChange = { amountText.value = it.filter(Char::isDigit) },
                label = { Text("Nominal top up") },
                prefix = { Text("Rp") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            TopUpMinimumText(amountText.value.isNotEmpty() && amount < 1000L)()
            Text("Metode pembayaran", fontWeight = FontWeight.Bold)
            methods.forEach { m ->
                Row(Modifier.fillMaxWidth().clickable { method.value = m.code }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = method.value == m.code, onClick = { method.value = m.code })
                    Text(m.label ?: m.code ?: "-")
                }
            }
            Button(
                onClick = { busy.value = true; onCreate(amount, method.value.orEmpty(), ClearBusyOnResult(busy)) },
                enabled = !busy.value && method.value != null && amount in 1000L..10_000_000L,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AsnesiaBlue),
            ) {
                Text(if (busy.value) "Memproses..." else "Buat Top Up", fontWeight = FontWeight.Bold)
            }
        }
    }
}
