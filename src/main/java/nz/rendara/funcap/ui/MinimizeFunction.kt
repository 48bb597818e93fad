/*
 * Wraps a no-argument callback that, when invoked, asks the view model to minimize the given
 * function using the stored context.
 */
package nz.rendara.funcap.ui

import android.content.Context
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.data.FunCapFunction

private class MinimizeFunction(
    private val viewModel: FunCapViewModel,
    private val fn: FunCapFunction,
    private val context: Context
) : Function0<Unit>   {
    override fun invoke() {
        viewModel.minimize(fn,context)
    }
}
