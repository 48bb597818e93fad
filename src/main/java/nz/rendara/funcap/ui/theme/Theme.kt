/*
 * Applies the default Material 3 theme, unchanged, around the given content.
 */
package nz.rendara.funcap.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun FUNCAPTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
