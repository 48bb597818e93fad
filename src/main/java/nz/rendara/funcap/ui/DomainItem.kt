/*
 * Renders one tappable row per domain in a list and skips domains that have no active functions.
 * DomainItem gets the active functions and the score from the view model and caches them with
 * remember. It then passes them to three private builders, which return composable lambdas for the
 * ListItem slots. A tap reports the domain id to the caller.
 */
package nz.rendara.funcap.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.Capacity
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.Questionnaire

/**
 * One row of the domain list: letter, title with a check once complete, and score.
 */
@Composable
internal fun DomainItem(
    domain: Domain,
    i: Int,
    onDomainClick: (String) -> Unit,
    questionnaire: Questionnaire?,
    bedbound: Boolean,
    answers: Map<String, Capacity>,
    viewModel: FunCapViewModel,
) {
    // Recomputed only when questionnaire or bedbound changes.
    val active = remember(questionnaire, bedbound) { viewModel.activeFunctions(domain) }
    // A domain with no active functions draws nothing, not even its divider.
    if (active.isEmpty()) return
    // Complete when every active function is answered, or skipped because the user is bedbound.
    val answered =
        remember(active, answers) {
            // For example, with 4 active functions, 1 marked ignoreIfBedbound while bedbound and
            // the other 3 answered, the count is 4, which equals 4, so the row is complete.
            active.count { (bedbound && it.ignoreIfBedbound) || answers.containsKey(it.id) } ==
                active.size
        }
    // A null score is shown as "--".
    val score = remember(questionnaire, answers, bedbound) { viewModel.domainScore(domain) }
    ListItem(
        headlineContent = domainHeadlineContent(domain, answered),
        leadingContent = domainLeadingContent(i),
        trailingContent = domainTrailingContent(score),
        modifier = Modifier.clickable(onClick = remember(onDomainClick, domain) { { onDomainClick(domain.id) } }),
    )
    HorizontalDivider()
}

private fun domainHeadlineContent(domain: Domain, answered: Boolean): @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // fill = false lets a long title shrink so the check icon stays in view.
        Text(domain.title, modifier = Modifier.weight(1f, fill = false))
        if (answered) {
            Icon(Icons.Default.Check, contentDescription = "Complete", tint = Color(0xFF4CAF50))
        }
    }
}

/**
 * Char plus Int gives the letter: 0 gives 'A' and 2 gives 'C'.
 */
private fun domainLeadingContent(i: Int): @Composable () -> Unit = {
    Text("${'A' + i}", style = MaterialTheme.typography.titleLarge)
}

/**
 * Formats the score to one decimal, so 3.46 becomes "3.5", using the default locale's decimal
 * separator.
 */
private fun domainTrailingContent(score: Float?): @Composable () -> Unit = {
    Text(if (score != null) String.format("%.1f", score) else "--")
}
