/*
 * Holds a MeanStdDev per Score, both overall and for each String-keyed domain.
 */
package nz.rendara.funcap.data

data class Statistics(
    val overall: Map<Score, MeanStdDev>,
    val domains: Map<String, Map<Score, MeanStdDev>>,
)
