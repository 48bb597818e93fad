package nz.rendara.funcap.ui

import androidx.compose.runtime.MutableState

// Scales the overall score (0..6) to the arc's 0..1 fraction; a missing score counts as 0.
internal fun updateArcTarget(overallScore: Float?, arcTarget: MutableState<Float>) {
    // Example: a score of 4.5 gives 0.75.
    arcTarget.value = (overallScore ?: 0f) / 6f
}
