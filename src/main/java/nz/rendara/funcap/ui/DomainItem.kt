package nz.rendara.funcap.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.Questionnaire

internal class DomainItem(
    private val items: List<Domain>,
    private val onDomainClick: (Domain) -> Unit,
    private val questionnaireState: State<Questionnaire?>,
    private val bedboundState: State<Boolean>,
    private val viewModel: FunCapViewModel,
    private val answersState: State<Map<String, Int>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index i must be within items, or this throws.
        val domain = items[i]
        val questionnaire = questionnaireState.value
        val bedbound = bedboundState.value
        // The active list is cached until the questionnaire or bedbound flag changes, so other
        // recompositions reuse it.
        val active = remember(questionnaire, bedbound) { viewModel.activeFunctions(domain) }
        // A domain with no active functions shows nothing, not even its divider.
        if (active.isEmpty()) return
        val answers = answersState.value
        // Complete when every active function is answered, or skipped because the user is bedbound.
        val answered =
            remember(active, answers) {
                active.count { (bedbound && it.ignoreIfBedbound) || answers.containsKey(it.id) } ==
                    active.size
            }
        // The score is recalculated whenever the questionnaire, the answers or the bedbound flag
        // changes.
        val score = remember(questionnaire, answers, bedbound) { viewModel.domainScore(domain) }
        // The click lambda is remembered per callback and domain, so recompositions reuse the same
        // instance.
        ListItem(
            headlineContent = domainHeadlineContent(domain, answered),
            leadingContent = domainLeadingContent(i),
            trailingContent = domainTrailingContent(score),
            modifier = Modifier.clickable(onClick = remember(onDomainClick, domain) { { onDomainClick(domain) } }),
        )
        HorizontalDivider()
    }
}
