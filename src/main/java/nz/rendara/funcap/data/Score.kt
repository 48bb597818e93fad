/*
 * Sorts a numeric value into a Score severity category, using per-questionnaire tables that give a
 * mean and standard deviation for each category, overall or for a named domain. classifyScore
 * looks up the table in allStatistics and widens a window of z standard deviations around each
 * category's mean until some category's window contains the value. The four narrower windows are
 * scanned from VERY_SEVERE toward NORMAL, and the two wider ones from NORMAL toward VERY_SEVERE. A
 * null value, an unknown domain or a value outside every window yields null.
 */
package nz.rendara.funcap.data

/**
 * Severity category, with a short and a full description
 */
enum class Score(val shortDescription: String, val description: String) {
  /**
   * Declaration order runs from NORMAL to VERY_SEVERE, and classifyScore relies on it: the narrow
   * passes walk this list reversed and the wide passes walk it as declared, so reordering entries
   * changes which overlapping category wins.
   */
  NORMAL("Normal", "Normal range for healthy people"),
  MILD_OR_BETTER("Mild/Better", "Mildly affected or better"),
  MILD("Mild", "Mildly affected"),
  MODERATE("Moderate", "Moderately affected"),
  SEVERE("Severe", "Severely affected"),
  VERY_SEVERE("Very Severe", "Very severely affected")
}

/**
 * The first pass whose window matches wins, so a tighter fit beats a looser one. Because a NaN
 * value fails every range comparison, it falls through all six passes and returns null.
 */
fun classifyScore(value: Float?, questionnaire: Questionnaire, domainId: String? = null): Score? {
    if (value == null) return null
    // Both Questionnaire values have entries in allStatistics, so this exit is taken only if the
    // map loses a key.
    val stats = allStatistics[questionnaire] ?: return null
    // A non-null domainId selects only that domain's table and never falls back to the overall
    // table, so an unknown id such as a misspelled key returns null rather than an overall score.
    val table = if (domainId != null) stats.domains[domainId] else stats.overall
    table ?: return null

    // Try the narrower bounds first (0.5 → 1.0 → 1.5 → 2.0 std devs), scanning scores in reverse order
    for (zScore in listOf(0.5f, 1.0f, 1.5f, 2.0f)) {
        // With entries reversed, the most severe category is tested first, so overlaps resolve
        // toward severity. For example, FUNCAP55 overall with 3.9 misses every 0.5 window. At 1.0,
        // MODERATE gives 2.8..4.2 and MILD gives 3.7..4.9; both contain 3.9, and MODERATE is
        // reached first.
        val result = Score.entries.reversed().firstOrNull { score ->
            table[score]?.bounds(zScore)?.contains(value) == true
        }
        // Returning here means a match at a narrow z is never reconsidered against wider windows,
        // even if another category's mean is closer.
        if (result != null) return result
    }

    // Fall back to wider bounds (2.5 → 3.0 std devs), scanning scores in declaration order
    for (zScore in listOf(2.5f, 3.0f)) {
        // Here declaration order puts NORMAL first, so overlaps resolve toward the milder end. For
        // example, FUNCAP55 overall with 6.25 lies above NORMAL's 2.0 window of 5.4..6.2. At 2.5,
        // NORMAL gives 5.3..6.3, which contains it.
        val result = Score.entries.firstOrNull { score ->
            table[score]?.bounds(zScore)?.contains(value) == true
        }
        // A category missing from the table is skipped through the null-safe chain rather than
        // failing, so a partial table only narrows the possible results.
        if (result != null) return result
    }

    // Reached when the value lies beyond every 3.0 window. For example, FUNCAP55 overall with
    // -2.0: the lowest bound is SEVERE's 1.9 - 2.4 = -0.5, so nothing matches.
    return null
}

/**
 * Each questionnaire carries an overall table plus the same eight domain keys, and every table
 * lists all six Score entries. A standard deviation of 0.0, as in FUNCAP27 home VERY_SEVERE, makes
 * every window the single point 0.0..0.0, so that category matches only an exact 0.0.
 */
val allStatistics: Map<Questionnaire, Statistics> = mapOf(
    Questionnaire.FUNCAP55 to Statistics(
        overall = mapOf(
            Score.VERY_SEVERE to MeanStdDev(0.9f, 0.4f),
            Score.SEVERE to MeanStdDev(1.9f, 0.8f),
            Score.MODERATE to MeanStdDev(3.5f, 0.7f),
            Score.MILD to MeanStdDev(4.3f, 0.6f),
            Score.MILD_OR_BETTER to MeanStdDev(5.3f, 0.4f),
            Score.NORMAL to MeanStdDev(5.8f, 0.2f),
        ),
        domains = mapOf(
            "personalHygiene" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(1.2f, 1.0f),
                Score.SEVERE to MeanStdDev(2.9f, 1.1f),
                Score.MODERATE to MeanStdDev(4.6f, 0.8f),
                Score.MILD to MeanStdDev(5.3f, 0.6f),
                Score.MILD_OR_BETTER to MeanStdDev(5.8f, 0.3f),
                Score.NORMAL to MeanStdDev(6.0f, 0.1f),
            ),
            "walkingMoving" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.3f, 0.3f),
                Score.SEVERE to MeanStdDev(0.8f, 0.6f),
                Score.MODERATE to MeanStdDev(2.1f, 0.9f),
                Score.MILD to MeanStdDev(3.1f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(4.2f, 0.6f),
                Score.NORMAL to MeanStdDev(5.1f, 0.3f),
            ),
            "upright" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.5f, 0.6f),
                Score.SEVERE to MeanStdDev(1.9f, 1.2f),
                Score.MODERATE to MeanStdDev(4.0f, 1.0f),
                Score.MILD to MeanStdDev(4.8f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(5.6f, 0.3f),
                Score.NORMAL to MeanStdDev(5.9f, 0.2f),
            ),
            "home" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.04f, 0.09f),
                Score.SEVERE to MeanStdDev(1.3f, 1.0f),
                Score.MODERATE to MeanStdDev(3.2f, 0.9f),
                Score.MILD to MeanStdDev(4.2f, 0.7f),
                Score.MILD_OR_BETTER to MeanStdDev(5.3f, 0.4f),
                Score.NORMAL to MeanStdDev(5.9f, 0.3f),
            ),
            "communication" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(2.0f, 0.9f),
                Score.SEVERE to MeanStdDev(2.6f, 1.0f),
                Score.MODERATE to MeanStdDev(3.9f, 0.7f),
                Score.MILD to MeanStdDev(4.5f, 0.6f),
                Score.MILD_OR_BETTER to MeanStdDev(5.4f, 0.5f),
                Score.NORMAL to MeanStdDev(5.9f, 0.3f),
            ),
            "outside" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.1f, 0.2f),
                Score.SEVERE to MeanStdDev(1.0f, 0.8f),
                Score.MODERATE to MeanStdDev(2.8f, 0.9f),
                Score.MILD to MeanStdDev(4.0f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(5.3f, 0.4f),
                Score.NORMAL to MeanStdDev(5.9f, 0.3f),
            ),
            "lightAndSound" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(1.1f, 0.8f),
                Score.SEVERE to MeanStdDev(2.1f, 1.0f),
                Score.MODERATE to MeanStdDev(3.5f, 0.9f),
                Score.MILD to MeanStdDev(4.2f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(5.3f, 0.6f),
                Score.NORMAL to MeanStdDev(5.8f, 0.3f),
            ),
            "concentration" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(2.0f, 1.1f),
                Score.SEVERE to MeanStdDev(2.5f, 1.0f),
                Score.MODERATE to MeanStdDev(3.6f, 0.8f),
                Score.MILD to MeanStdDev(4.2f, 0.7f),
                Score.MILD_OR_BETTER to MeanStdDev(5.5f, 0.3f),
                Score.NORMAL to MeanStdDev(5.8f, 0.3f),
            ),
        ),
    ),
    Questionnaire.FUNCAP27 to Statistics(
        overall = mapOf(
            Score.VERY_SEVERE to MeanStdDev(0.8f, 0.3f),
            Score.SEVERE to MeanStdDev(1.7f, 0.8f),
            Score.MODERATE to MeanStdDev(3.3f, 0.8f),
            Score.MILD to MeanStdDev(4.2f, 0.6f),
            Score.MILD_OR_BETTER to MeanStdDev(5.3f, 0.4f),
            Score.NORMAL to MeanStdDev(5.8f, 0.3f),
        ),
        domains = mapOf(
            "personalHygiene" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(1.1f, 1.1f),
                Score.SEVERE to MeanStdDev(2.9f, 1.1f),
                Score.MODERATE to MeanStdDev(4.5f, 0.8f),
                Score.MILD to MeanStdDev(5.2f, 0.6f),
                Score.MILD_OR_BETTER to MeanStdDev(5.8f, 0.3f),
                Score.NORMAL to MeanStdDev(6.0f, 0.1f),
            ),
            "walkingMoving" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.5f, 0.6f),
                Score.SEVERE to MeanStdDev(1.5f, 0.8f),
                Score.MODERATE to MeanStdDev(3.0f, 0.9f),
                Score.MILD to MeanStdDev(4.0f, 0.9f),
                Score.MILD_OR_BETTER to MeanStdDev(5.2f, 0.6f),
                Score.NORMAL to MeanStdDev(5.1f, 0.3f),
            ),
            "upright" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.6f, 0.8f),
                Score.SEVERE to MeanStdDev(2.1f, 1.3f),
                Score.MODERATE to MeanStdDev(4.2f, 1.0f),
                Score.MILD to MeanStdDev(4.9f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(5.7f, 0.3f),
                Score.NORMAL to MeanStdDev(5.9f, 0.2f),
            ),
            "home" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.0f, 0.0f),
                Score.SEVERE to MeanStdDev(0.4f, 0.8f),
                Score.MODERATE to MeanStdDev(2.1f, 1.2f),
                Score.MILD to MeanStdDev(3.3f, 1.9f),
                Score.MILD_OR_BETTER to MeanStdDev(4.8f, 0.7f),
                Score.NORMAL to MeanStdDev(5.7f, 0.5f),
            ),
            "communication" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(1.4f, 0.7f),
                Score.SEVERE to MeanStdDev(2.0f, 1.0f),
                Score.MODERATE to MeanStdDev(3.3f, 0.8f),
                Score.MILD to MeanStdDev(4.0f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(5.1f, 0.6f),
                Score.NORMAL to MeanStdDev(5.8f, 0.4f),
            ),
            "outside" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.1f, 0.2f),
                Score.SEVERE to MeanStdDev(0.9f, 0.8f),
                Score.MODERATE to MeanStdDev(2.5f, 0.9f),
                Score.MILD to MeanStdDev(3.8f, 0.9f),
                Score.MILD_OR_BETTER to MeanStdDev(5.1f, 0.5f),
                Score.NORMAL to MeanStdDev(5.8f, 0.4f),
            ),
            "lightAndSound" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(0.6f, 0.8f),
                Score.SEVERE to MeanStdDev(1.8f, 1.2f),
                Score.MODERATE to MeanStdDev(3.4f, 1.1f),
                Score.MILD to MeanStdDev(4.2f, 0.9f),
                Score.MILD_OR_BETTER to MeanStdDev(5.2f, 0.8f),
                Score.NORMAL to MeanStdDev(5.8f, 0.4f),
            ),
            "concentration" to mapOf(
                Score.VERY_SEVERE to MeanStdDev(1.8f, 1.0f),
                Score.SEVERE to MeanStdDev(2.1f, 1.0f),
                Score.MODERATE to MeanStdDev(3.1f, 0.8f),
                Score.MILD to MeanStdDev(3.9f, 0.8f),
                Score.MILD_OR_BETTER to MeanStdDev(5.3f, 0.4f),
                Score.NORMAL to MeanStdDev(5.8f, 0.4f),
            ),
        ),
    ),
)
