/*
 * Composable lazy-list item that puts the summary on a full-width, large-shaped Surface using the
 * theme's primary container colour. All four constructor values pass unchanged to
 * SummaryScreenContent, which therefore shares the same mutable initial-load flag.
 */
package nz.rendara.funcap.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.data.Questionnaire
import nz.rendara.funcap.data.Score

/**
 * Lazy list item that wraps the [SummaryScreenContent] in a coloured Surface.
 */
internal class SummaryItemContent(
    private val overallScore: Float?,
    private val overallClass: Score?,
    private val questionnaire: State<Questionnaire>,
    private val initialLoadDone: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.primaryContainer
        ) {
            // A null score or class is forwarded as is; nothing here checks it.
            SummaryScreenContent(
                overallScore = overallScore,
                overallClass = overallClass,
                questionnaire = questionnaire,
                initialLoadDone = initialLoadDone
            )
        }
        // Placed after the Surface, outside it, so the 16 dp gap sits below the coloured area
        // within this item.
        Spacer(modifier = Modifier.height(16.dp))
    }

}
