/*
 * Maps every item, null included, to a null key.
 */
package nz.rendara.funcap.ui

private object DefaultItemKey : Function1<Any?,Any?>   {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
