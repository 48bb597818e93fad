/*
 * Shows a summary row with the questionnaire label and the classification text on the left, and a
 * 72 dp circular gauge with the numeric score on the right. The score is divided by 6 to get a
 * fill fraction. A remembered state holds that fraction, and animateFloatAsState tweens toward it
 * to set the sweep of a 270-degree arc. initialLoadDone is only read here, so it decides whether
 * the gauge starts full or empty. With a null score, only the grey track is drawn, and "--" and
 * "No answers yet" are shown.
 */
package nz.rendara.funcap.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.data.Questionnaire
import nz.rendara.funcap.data.Score

/**
 * Summary header: questionnaire label with the overall classification on the left and an
 * animated score gauge on the right.
 */
@Composable
internal fun SummaryScreenContent(
    overallScore: Float?,
    overallClass: Score?,
    questionnaire: State<Questionnaire>,
    initialLoadDone: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier
            .padding(24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = questionnaire.value.label,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // The classification appears only when there is a score. A score with a null class
            // leaves the label alone in this column.
            if (overallScore != null) {
                if (overallClass != null) {
                    Text(
                        text = overallClass.description,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            } else {
                Text(
                    text = "No answers yet",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        val gaugeColor = MaterialTheme.colorScheme.primary
        // This 20%-alpha colour fills the unscored part of the arc behind the gauge colour.
        val trackColor = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.2f)
        // Once the initial load is done the arc starts at the final fill (score out of 6);
        // otherwise it starts empty and animates up.
        val visibleScore = rememberSaveable {
            mutableStateOf(
                if (initialLoadDone.value) {
                    (overallScore ?: 0f) / 6f
                } else {
                    0f
                }
            )
        }
        // The sweep fraction runs from 0 to 1 for scores 0 to 6. For example, 4.5 / 6 = 0.75,
        // which is drawn as 0.75 × 270 = 202.5 degrees.
        val animatedSweep = animateFloatAsState(
            targetValue = visibleScore.value,
            animationSpec = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            label = "arc"
        )
        // Runs when the gauge enters composition and whenever the score changes. It sets the
        // target fill so that animateFloatAsState tweens from the starting value. When the
        // starting value already equals the final fill, nothing animates.
        LaunchedEffect(overallScore) {
            // A null score sets the target to 0. The coloured arc is not drawn in that case
            // anyway.
            visibleScore.value = (overallScore ?: 0f) / 6f
        }
        Box(
            modifier = Modifier.size(72.dp),
            contentAlignment = Alignment.Center
        ) {
            // Gauge arc
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The stroke width is converted to pixels for the current screen density.
                val strokeWidth = 8.dp.toPx()
                // A stroke is centred on its path. Insetting by half the width keeps the outer
                // edge inside the canvas.
                val inset = strokeWidth / 2
                val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                // At density 3 the canvas is 216 px, the stroke is 24 px and the inset is 12 px,
                // so a 192×192 arc is drawn at (12, 12).
                val arcSize = Size(size.width - 2 * inset, size.height - 2 * inset)
                val topLeft = Offset(inset, inset)
                // Angles are in degrees, measured clockwise from 3 o'clock. Starting at 135 and
                // sweeping 270 runs from lower-left to lower-right, leaving a gap at the bottom.
                val startAngle = 135f
                val fullSweep = 270f

                // The full track is always drawn, even without a score, so the gauge outline stays
                // visible.
                drawArc(
                    color = trackColor,
                    startAngle = startAngle,
                    sweepAngle = fullSweep,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = stroke
                )

                // The fill is drawn over the track using the animated fraction, not the raw score.
                if (overallScore != null) {
                    drawArc(
                        color = gaugeColor,
                        startAngle = startAngle,
                        sweepAngle = animatedSweep.value * fullSweep,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = stroke
                    )
                }
            }

            // Score text
            if (overallScore != null) {
                // The score is shown with one decimal using the default locale, so the decimal
                // separator may differ by device.
                Text(
                    text = "%.1f".format(overallScore),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // A placeholder is shown in the gauge centre when there is no score.
                Text(
                    text = "--",
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }
    }
}
