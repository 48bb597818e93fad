package nz.rendara.funcap.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Starts at 0 until the initial load is done, so the bar animates up to its target;
 * after that it starts at the target value.
 */
private class BarTargetState(
    private val score: Float?,
    private val initialLoadDone: MutableState<Boolean>,
) : () -> MutableState<Float> {

    /**
     * Each call makes a new state. Score must be non-null once loaded; 4.5f gives 0.75.
     */
    override fun invoke(): MutableState<Float> = mutableStateOf(
        value = if (initialLoadDone.value) score!! / 6f else 0f
    )

}
