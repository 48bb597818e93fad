/*
 * Exposes the current value of a Float state as a no-argument function.
 */
package nz.rendara.funcap.ui

import androidx.compose.runtime.State

private class BarProgressReader(
    private val barProgress: State<Float>,
) : () -> Float {

    override fun invoke(): Float = barProgress.value

}
