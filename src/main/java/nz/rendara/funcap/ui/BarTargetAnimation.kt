/*
 * Suspend function that sets the bar target to score / 6, so a score of 3 gives 0.5.
 */
package nz.rendara.funcap.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class BarTargetAnimation(
    private val score: Float?,
    private val barTarget: MutableState<Float>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        barTarget.value = score!! / 6f
    }

}
