/*
 * Singleton draw callback that takes a DrawScope and draws nothing into it.
 */
package nz.rendara.funcap.ui

import androidx.compose.ui.graphics.drawscope.DrawScope

private object LinearProgressDrawer : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        // intentionally draws nothing
    }

}
