package nz.rendara.funcap.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** A single icon-and-text entry shown on a help page. */
internal data class HelpItem(
    val icon: ImageVector,
    val text: String,
)
