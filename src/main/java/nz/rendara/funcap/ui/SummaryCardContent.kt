package nz.rendara.funcap.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.Score

/**
 * Shows one domain's score. initialLoadDone is only read here, never set, so the caller decides
 * when later cards skip the fill animation.
 */
class SummaryCardContent(
    private val score: Float?,
    private val domain: Domain,
    private val classification: Score?,
    private val initialLoadDone: MutableState<Boolean>
) {

    @Composable
    fun  ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp) // Add padding around the content
        ) {
            // --- Main Row (Label and Score) ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Label
                Text(
                    text = domain.title,
                    modifier = Modifier.weight(1f), // Allow label to take available space
                    style = MaterialTheme.typography.titleSmall
                )

                // *** Score Display Area ***
                if (score != null) {
                    // If score is available, display score stacked on description (aligned end)
                    Column(
                        horizontalAlignment = Alignment.End
                    ) {
                        // Uses the default locale, so 3.46f shows as "3.5", or "3,5" where commas
                        // are decimal marks.
                        Text(
                            text = String.format("%.1f", score),
                            style = MaterialTheme.typography.bodyLarge
                        )
                        // Display description only if classification exists
                        if (classification != null) {
                            // Shown only when a score is also present. A classification without a
                            // score is never displayed.
                            Text(
                                text = classification.shortDescription,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                } else {
                    // If score is null, display simple placeholder text
                    Text(
                        text = "--",
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                // *** End of Score Display Area ***
            }

            // Only show the progress bar if score is not null
            if (score != null) {
                // Progress bar (animated)
                var barTarget by rememberSaveable { mutableStateOf(if (initialLoadDone.value) score / 6f else 0f) }
                // The target starts at 0 on first load and at the score out of 6 once
                // initialLoadDone is true, so only first-load bars sweep up over 1000 ms.
                // rememberSaveable keeps the target across recreation, so the sweep does not replay.
                val barProgress by animateFloatAsState(
                    targetValue = barTarget,
                    animationSpec = tween(1000, easing = FastOutSlowInEasing),
                    label = "bar"
                )
                // Move the bar to the score out of 6, starting the animation
                LaunchedEffect(score) {
                    // Runs on entry into composition and whenever the score changes. Setting the
                    // target here is what starts the animation to the score.
                    barTarget = score / 6f
                }

                Spacer(modifier = Modifier.height(8.dp)) // Space between elements
                // Progress is passed as a lambda so each animation frame is read at draw time. The
                // empty drawStopIndicator draws no end marker.
                LinearProgressIndicator(
                    progress = { barProgress },
                    modifier = Modifier.fillMaxWidth(),
                    trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.15f),
                    drawStopIndicator = {}
                )
            }
            // If score is null, no Spacer or LinearProgressIndicator is displayed below the row
        }
    }
}
