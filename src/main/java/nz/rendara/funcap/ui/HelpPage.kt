package nz.rendara.funcap.ui

/** One page of help content. */
internal data class HelpPage(
    val title: String,
    val items: List<HelpItem>,
)
