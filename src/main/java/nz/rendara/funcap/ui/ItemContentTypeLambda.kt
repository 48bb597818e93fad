/*
 * Maps a list index to the content type of the item at that position.
 */
package nz.rendara.funcap.ui

class ItemContentTypeLambda(
    val contentType: (Any) -> Any,
    val items: List<Any>,
) : (Int) -> Any? by { contentType(items[it]) }
