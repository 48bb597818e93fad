package nz.rendara.funcap.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.getAllDomains

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SummaryScreen(viewModel: FunCapViewModel) {
    val context = LocalContext.current
    val patientId by viewModel.patientId.collectAsState()
    val questionnaire by viewModel.questionnaire.collectAsState()
    val answers by viewModel.answers.collectAsState()
    // These are plain calls re-run on each recomposition, not observed state.
    val overallScore = viewModel.overallScore()
    val overallClass = viewModel.overallClassification()
    var showPatientDialog by remember { mutableStateOf(false) }
    var initialLoadDone by remember { mutableStateOf(false) }
    // Keyed on Unit, so this runs once each time the screen enters composition; remember resets
    // the flag to false on re-entry, so the 1100 ms wait repeats.
    LaunchedEffect(Unit) { delay(1100); initialLoadDone = true }

    if (showPatientDialog) {
        // Each keystroke goes straight to the view model, so OK and dismiss only close the dialog;
        // nothing is committed or rolled back.
        AlertDialog(
            onDismissRequest = { showPatientDialog = false },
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
                    showPatientDialog = false
                }) { Text("OK") }
            }
        )
    }


    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Summary") },
                actions = { SummaryScreenTopBarActions(context, viewModel, showPatientDialog) }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
            // Spacers sit inside the list, so the top and bottom gaps scroll with the content.
            item {
                Spacer(Modifier.height(16.dp))
            }
            item { SummaryScreenHeader(overallScore, overallClass, questionnaire, initialLoadDone) }

            // One row per domain, in the order getAllDomains returns; without keys, rows are
            // tracked by position.
            items(getAllDomains()) { domain ->
                SummaryScreenItem(domain, viewModel, initialLoadDone)
            }

            item {
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}
