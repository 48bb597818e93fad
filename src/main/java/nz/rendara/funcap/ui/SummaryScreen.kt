/*
 * Shows the assessment summary: it reads the patient ID and questionnaire from the view model as
 * Compose state and lists an overall result item, then one card per domain, between two spacers. A
 * flag that flips once after a fixed delay is passed to every item's content, so each item can
 * tell the first display from later ones. The dialog's visibility is remembered state that is also
 * handed to the top-bar actions.
 */
package nz.rendara.funcap.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.allDomains

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SummaryScreen(viewModel: FunCapViewModel) {
    val context = LocalContext.current
    val patientId by viewModel.patientId.collectAsState()
    // Kept as a State object rather than unwrapped, so the overall item receives the State itself.
    val questionnaire = viewModel.questionnaire.collectAsState()
    val answers by viewModel.answers.collectAsState()
    val overallScore = viewModel.overallScore()
    val overallClass = viewModel.overallClassification()
    val showPatientDialog = remember { mutableStateOf(false) }
    val initialLoadDone = remember { mutableStateOf(false) }
    // Runs once when the screen enters composition. After 1100 ms it sets the flag to true, and it
    // stays true because the flag is remembered. If the screen leaves composition and returns, the
    // flag starts over as false.
    LaunchedEffect(Unit) { delay(1100); initialLoadDone.value = true }

    if (showPatientDialog.value) {
        // Both dismissing and OK only hide the dialog, because every edit has already gone to the
        // view model.
        AlertDialog(
            onDismissRequest = { showPatientDialog.value = false },
            title = { Text("Enter Patient ID") },
            text = {
                OutlinedTextField(
                    value = patientId,
                    onValueChange = { viewModel.setPatientId(it, context) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Patient ID") },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showPatientDialog.value = false
                }) { Text("OK") }
            }
        )
    }


    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Summary") },
                actions = { TopAppBarActions(context, viewModel, showPatientDialog) }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
            // The spacers sit inside the list, so the top and bottom gaps scroll with the content.
            item {
                Spacer(Modifier.height(16.dp))
            }
            // The value SummaryItemContent returns is invoked with this item's scope as its
            // argument.
            item { SummaryItemContent(overallScore, overallClass, questionnaire, initialLoadDone)(this) }

            // One row per domain, in the order allDomains lists them; without keys, rows are
            // tracked by position.
            items(allDomains) { domain ->
                SummaryScreenItem(domain, viewModel, initialLoadDone)
            }

            item {
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

/** One domain's card: score, short classification and bar, or "--" with nothing answered. */
@Composable
private fun SummaryScreenItem(domain: Domain, viewModel: FunCapViewModel, initialLoadDone: MutableState<Boolean>) {
    Card(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        // The score and classification are read from the view model again each time this card
        // recomposes.
        with(SummaryCardContent(viewModel.domainScore(domain), domain, viewModel.domainClassification(domain), initialLoadDone)) {
            Content()
        }
    }
}
