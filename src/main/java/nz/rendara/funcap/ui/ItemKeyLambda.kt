/*
 * Maps a list index to the key computed from the item at that position.
 */
package nz.rendara.funcap.ui

class ItemKeyLambda(val key: (Any) -> Any, val items: List<Any>) :
    (Int) -> Any by { key(items[it]) }
