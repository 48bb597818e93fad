/*
 * Draws the main assessment screen: a top bar, a header with the answered count, a scrolling list
 * of domain cards and, when a score exists, an overall-score footer. Questionnaire, bedbound and
 * answers are read from the view model as Compose state, so any new value from those flows
 * recomposes the screen. Two local flags drive the overflow menu and the clear-all dialog. Picking
 * "Clear all" closes the menu and opens the dialog, and only the dialog's confirm button calls
 * clearAll. Row taps go up through onDomainClick, which is handed to each DomainItem, so
 * navigation stays with the caller.
 */
package nz.rendara.funcap.ui

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.KingBed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.allDomains

/**
 * onDomainClick is never called here; it is passed unchanged to every domain card.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssessScreen(
    viewModel: FunCapViewModel,
    onDomainClick: (String) -> Unit
) {
    // The same context is passed to clearAll and setBedbound, and is cast to Activity by the exit
    // button.
    val context = LocalContext.current
    // Reading through `by` subscribes this composable, so a new value from any of these three
    // flows recomposes the whole screen.
    val questionnaire by viewModel.questionnaire.collectAsState()
    val bedbound      by viewModel.bedbound.collectAsState()
    val answers       by viewModel.answers.collectAsState()
    // remember keeps these flags across recompositions but not across a configuration change, so
    // an open menu or dialog closes on rotation.
    var showClearConfirm by remember { mutableStateOf(false) }
    var showMenu         by remember { mutableStateOf(false) }

    // The dialog exists only while the flag is true. Tapping outside and Cancel both just hide it,
    // while Clear first clears the data and then hides it.
    if (showClearConfirm) {
        AlertDialog(
            onDismissRequest = { showClearConfirm = false },
            title   = { ClearConfirmTitle() },
            text    = { ClearConfirmMessage() },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.clearAll(context)
                    showClearConfirm = false
                }) { ClearConfirmText() }
            },
            dismissButton = {
                TextButton(onClick = { showClearConfirm = false }) { CancelText() }
            }
        )
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { AppTitle() },
                navigationIcon = {
                    IconButton(onClick = { (context as? Activity)?.finish() }) {
                        // The cast with as? gives null when the context is not an Activity, so in
                        // that case a tap does nothing.
                        NavExitIcon()
                    }
                },
                actions = {
                    // Bed-bound toggle
                    BedboundToggle(
                        checked = bedbound,
                        onCheckedChange = { viewModel.setBedbound(it, context) }
                    )
                    // Overflow
                    IconButton(onClick = { showMenu = true }) {
                        // This button only sets showMenu; the DropdownMenu below reads that flag
                        // to decide whether it is open.
                        MenuIcon()
                    }
                    DropdownMenu(
                        expanded        = showMenu,
                        onDismissRequest = { showMenu = false }
                    ) {
                        // The menu flag is cleared before the dialog flag is set, so the menu and
                        // the dialog are never shown together.
                        DropdownMenuItem(
                            text    = { ClearAllMenuLabel() },
                            onClick = {
                                showMenu = false
                                showClearConfirm = true
                            }
                        )
                        // About only closes the menu and opens nothing else.
                        DropdownMenuItem(
                            text    = { AboutMenuLabel() },
                            onClick = { showMenu = false }
                        )
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier            = Modifier.padding(padding).fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            // Header: total answered
            val totalAnswers = viewModel.totalAnswered()
            // totalAnswered is not remembered, so it runs again on every recomposition of this
            // Column, including each time the answers change.
            Surface(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                shape    = MaterialTheme.shapes.extraLarge,
                color    = MaterialTheme.colorScheme.primaryContainer
            ) {
                AssessScreenTotal(totalAnswers)
            }

            // Domain cards list
            val domains = allDomains
            // weight(1f) gives the list all the height left after the header and footer, so the
            // footer stays pinned at the bottom while the list scrolls.
            LazyColumn(
                modifier = Modifier.weight(1f)
            ) {
                // Each card gets its zero-based position together with the same state values and
                // view model.
                itemsIndexed(domains) { index, domain ->
                    DomainItem(domain, index, onDomainClick, questionnaire, bedbound, answers, viewModel)
                }
            }

            // Footer: overall score, when available
            val overall = remember(answers, questionnaire, bedbound) { viewModel.overallScore() }
            // The line above recomputes overallScore only when answers, questionnaire or bedbound
            // change. A null result leaves the footer out entirely.
            if (overall != null) {
                Surface(
                    color    = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
                ) {
                    AssessScreenScore(overall)
                }
            }
        }
    }
}

@Composable
private fun AppTitle() = Text("FUNCAP")

@Composable
private fun NavExitIcon() = Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Exit")

/**
 * The toggle keeps no state of its own. Its icon flips only after setBedbound updates the flow and
 * the screen recomposes with the new value.
 */
@Composable
private fun BedboundToggle(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    IconToggleButton(checked = checked, onCheckedChange = onCheckedChange) {
        Icon(Icons.Outlined.KingBed, contentDescription = "Bedbound")
    }
}

@Composable
private fun MenuIcon() = Icon(Icons.Filled.MoreVert, contentDescription = "Menu")

@Composable
private fun ClearAllMenuLabel() = Text("Clear all")

@Composable
private fun AboutMenuLabel() = Text("About")

@Composable
private fun ClearConfirmTitle() = Text("Clear all answers?")

@Composable
private fun ClearConfirmMessage() = Text("All answers in every domain will be removed.")

@Composable
private fun ClearConfirmText() = Text("Clear")

@Composable
private fun CancelText() = Text("Cancel")

/** "All answered" once every active function is done, else the count. */
@Composable
private fun AssessScreenTotal(totalAnswers: String) {
    // The string is shown as given with " answered" appended, for example "12" becomes "12
    // answered".
    Text("$totalAnswers answered", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}

@Composable
private fun AssessScreenScore(overall: Float) {
    // %.1f rounds to one decimal in the default locale, so 3.46 shows as "Overall score 3.5", or
    // "3,5" in a locale that uses a comma.
    Text(
        "Overall score ${String.format("%.1f", overall)}",
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        style = MaterialTheme.typography.titleMedium,
    )
}
