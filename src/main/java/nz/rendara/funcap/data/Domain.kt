/*
 * Named group of FunCapFunction entries, kept in listed order.
 */
package nz.rendara.funcap.data

data class Domain(
    val id: String,
    val title: String,
    val functions: List<FunCapFunction>
)
