/*
 * Renders the first-launch choices and sends each change to FunCapViewModel instead of holding
 * local state. The questionnaire and bedbound flows are read back from the view model, so what the
 * screen shows follows the view model's values after each setter call. Pressing Begin Assessment
 * calls completeOnboarding before handing control back through onDone.
 */
package nz.rendara.funcap.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.Questionnaire

/**
 * First-launch screen.
 *
 * Lets the participant choose the assessment questionnaire and optionally
 * indicate they are bedbound, then completes onboarding and calls [onDone].
 */
@Composable
fun OnboardingScreen(viewModel: FunCapViewModel, onDone: () -> Unit) {
    // The current Android context is captured once and passed to every view model call below.
    val context          = LocalContext.current
    // collectAsState recomposes this screen whenever either flow emits; the delegated values are
    // read-only snapshots.
    val selectedQuestionnaire by viewModel.questionnaire.collectAsState()
    val bedbound         by viewModel.bedbound.collectAsState()

    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("FUNCAP", style = MaterialTheme.typography.displayMedium,
                fontWeight = FontWeight.Bold)
            Text("Functional Capacity Assessment",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)

            Spacer(Modifier.height(48.dp))

            Text("Select Questionnaire", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(16.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // One button is drawn per enum entry, in declaration order. The selected entry is
                // filled and its click handler is empty, so choosing the current questionnaire
                // again does nothing, while each outlined button calls setQuestionnaire.
                Questionnaire.entries.forEach { q ->
                    if (selectedQuestionnaire == q) {
                        Button(onClick = {}) { Text(q.label) }
                    } else {
                        OutlinedButton(onClick = { viewModel.setQuestionnaire(q, context) }) {
                            Text(q.label)
                        }
                    }
                }
            }

            Spacer(Modifier.height(32.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The switch holds no state of its own: checked comes from the collected bedbound
                // value, so a toggle shows only once setBedbound makes the flow emit.
                Switch(
                    checked         = bedbound,
                    onCheckedChange = { viewModel.setBedbound(it, context) },
                )
                Spacer(Modifier.width(12.dp))
                Text("I am bedbound")
            }

            Spacer(Modifier.height(48.dp))

            // completeOnboarding runs before onDone in the same click, so the view model is told
            // onboarding is finished before the caller moves on.
            Button(
                onClick  = { viewModel.completeOnboarding(context); onDone() },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Begin Assessment") }
        }
    }
}
