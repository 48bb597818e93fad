/*
 * Shows one domain's functions as a scrollable list of answer cards, with a top bar that can clear
 * the domain and a bottom bar that moves between domains. DomainScreen collects the answers and
 * the bedbound flag from the view model and works out which functions count as done. It gives each
 * card callbacks that pass the function and the context to the view model's increment, decrement,
 * maximize and minimize methods. FunctionCard holds no state of its own: it shows the label and
 * the current capacity's short description or a placeholder, plus two tap-and-hold buttons unless
 * the card is locked. The previews draw one card in three states.
 */
package nz.rendara.funcap.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.Capacity
import nz.rendara.funcap.data.FunCapFunction
import nz.rendara.funcap.data.allDomains
import nz.rendara.funcap.ui.theme.FUNCAPTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DomainScreen(
    domainId: String,
    viewModel: FunCapViewModel,
    onBack: () -> Unit,
    onNavigateDomain: (String) -> Unit
) {
    // The context is read here, in composable scope, because the click lambdas below cannot read
    // LocalContext themselves, yet every view model call needs it.
    val context = LocalContext.current
    // collectAsState recomposes the screen each time answers or bedbound emit, so the counter, the
    // exit label and the card colours follow view model changes.
    val answers by viewModel.answers.collectAsState()
    val bedbound by viewModel.bedbound.collectAsState()
    // remember keeps the dialog flag across recompositions, but it starts false again whenever the
    // screen leaves composition.
    var showClearConfirm by remember { mutableStateOf(false) }

    // A function counts as done if it has an answer, or if bedbound is on and the function is
    // flagged ignoreIfBedbound. The allComplete check below repeats the same test inline.
    fun isDone(fn: FunCapFunction) =
        (bedbound && fn.ignoreIfBedbound) || fn.id in answers

    // An unknown domainId gives index -1, getOrNull(-1) returns null, and the screen returns early
    // without drawing anything.
    val domainIdx = allDomains.indexOfFirst { it.id == domainId }
    val domain = allDomains.getOrNull(domainIdx) ?: return
    val activeFns = viewModel.activeFunctions(domain)
    // Neighbours are found by list position. On the first domain, index -1 gives null and disables
    // Previous. On the last domain, nextDomain is null and Next is replaced by the exit button.
    val previousDomain = allDomains.getOrNull(domainIdx - 1)
    val nextDomain = allDomains.getOrNull(domainIdx + 1)
    // With 3 of 4 active functions done, the counter reads "3 / 4" in onSurfaceVariant, and the
    // fourth answer turns it primary. An empty activeFns gives 0 == 0, so the domain counts as
    // complete.
    val domainDone = activeFns.count { isDone(it) }
    val domainComplete = domainDone == activeFns.size
    // This checks every domain, not just this one, and only sets the label on the last domain's
    // exit button. Both labels call onBack.
    val allComplete = allDomains.all { d ->
        viewModel.activeFunctions(d).all { fn -> (bedbound && fn.ignoreIfBedbound) || fn.id in answers }
    }

    // The dialog is drawn above the Scaffold. Only Clear calls clearDomain; Cancel and dismissing
    // outside just hide it.
    if (showClearConfirm) {
        AlertDialog(
            onDismissRequest = { showClearConfirm = false },
            title = { Text("Clear ${domain.title}?") },
            text = { Text("All answers in this domain will be removed.") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.clearDomain(domain, context)
                    showClearConfirm = false
                }) { Text("Clear") }
            },
            dismissButton = {
                TextButton(onClick = { showClearConfirm = false }) { Text("Cancel") }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(domain.title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(onClick = { showClearConfirm = true }) { Text("Clear") }
                }
            )
        },
        bottomBar = {
            BottomAppBar {
                // let makes the callback do nothing when there is no previous domain, on top of
                // the button being disabled.
                TextButton(
                    onClick = { previousDomain?.let { onNavigateDomain(it.id) } },
                    enabled = previousDomain != null
                ) { Text("Previous") }
                // Two equal weights share the leftover width, which centres the counter between
                // the buttons.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    "$domainDone / ${activeFns.size}",
                    color = if (domainComplete) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.weight(1f))
                if (nextDomain != null) {
                    TextButton(onClick = { onNavigateDomain(nextDomain.id) }) { Text("Next") }
                } else {
                    TextButton(onClick = onBack) { Text(if (allComplete) "Finish" else "Overview") }
                }
            }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            // Each card looks up its answer by function id, and a null answer means the function
            // is unanswered.
            items(activeFns) { fn ->
                FunctionCard(
                    fn = fn,
                    answer = answers[fn.id],
                    isBedboundLocked = bedbound && fn.ignoreIfBedbound,
                    onIncrement = { viewModel.increment(fn, context) },
                    onDecrement = { viewModel.decrement(fn, context) },
                    onMaximize = { viewModel.maximize(fn, context) },
                    onMinimize = { viewModel.minimize(fn, context) }
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FunctionCard(
    fn: FunCapFunction,
    answer: Capacity?,
    isBedboundLocked: Boolean,
    onIncrement: () -> Unit = {},
    onDecrement: () -> Unit = {},
    onMaximize: () -> Unit = {},
    onMinimize: () -> Unit = {}
) {
    // The container colour marks answered against unanswered cards.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (answer != null) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        // This colour comes from the system dark-theme setting, not from MaterialTheme, so it
        // follows the device even when the app theme differs.
        val mutedText = Color(if (isSystemInDarkTheme()) 0xFF64B5F6 else 0xFF1565C0)
        // IntrinsicSize.Min gives the row a definite height, so the label column's fillMaxHeight
        // matches the button column and SpaceBetween pushes the description to the bottom.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(fn.label, style = MaterialTheme.typography.bodyLarge)
                if (answer != null) {
                    // minLines = 2 keeps the card height the same whether it shows a description
                    // or the placeholder.
                    Text(
                        answer.shortDescription, 
                        color = mutedText, 
                        minLines = 2,
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else {
                    Text(
                        "Awaiting choice", 
                        color = mutedText, 
                        minLines = 2,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Locked cards show no controls, so bedbound-ignored functions cannot be changed from
            // this screen.
            if (!isBedboundLocked) {
                Spacer(modifier = Modifier.width(12.dp))
                
                // Vertical Control Pillar
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Increment Button (Positive / Green) - Top
                    val isAtMaximum = answer == Capacity.NO_PROBLEM
                    // A tap calls onIncrement and a long press calls onMaximize. isAtMaximum only
                    // dims the button; clicks still reach the callbacks.
                    Surface(
                        modifier = Modifier.combinedClickable(
                            onClick = onIncrement,
                            onLongClick = onMaximize
                        ),
                        shape = MaterialTheme.shapes.small,
                        color = Color(0xFF4CAF50).copy(alpha = if (isAtMaximum) 0.1f else 0.75f),
                        border = BorderStroke(3.dp, Color(0xFF4CAF50))
                    ) {
                        Text(
                            "+",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                            color = if (isAtMaximum) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f) else Color.White,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }

                    // Decrement Button (Negative / Orange) - Bottom
                    val isAtMinimum = answer == null
                    // A tap calls onDecrement and a long press calls onMinimize. The button dims
                    // when there is no answer, but it stays clickable.
                    Surface(
                        modifier = Modifier.combinedClickable(onClick = onDecrement, onLongClick = onMinimize),
                        shape = MaterialTheme.shapes.small,
                        color = Color(0xFFFF9800).copy(alpha = if (isAtMinimum) 0.1f else 0.75f),
                        border = BorderStroke(3.dp, Color(0xFFFF9800))
                    ) {
                        // This is the Unicode minus sign, not an ASCII hyphen.
                        Text(
                            "\u2212",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                            color = if (isAtMinimum) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f) else Color.White,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun FunctionCardPreviewUnanswered() {
    // The previews take the first function of the first domain, so first() throws if allDomains or
    // its function list is empty.
    FUNCAPTheme {
        FunctionCard(
            fn = allDomains.first().functions.first(),
            answer = null,
            isBedboundLocked = false
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun FunctionCardPreviewAnswered() {
    FUNCAPTheme {
        FunctionCard(
            fn = allDomains.first().functions.first(),
            answer = Capacity.NO_PROBLEM,
            isBedboundLocked = false
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun FunctionCardPreviewBedbound() {
    // With isBedboundLocked true the card shows only its label and placeholder, with no buttons.
    FUNCAPTheme {
        FunctionCard(
            fn = allDomains.first().functions.first(),
            answer = null,
            isBedboundLocked = true
        )
    }
}
