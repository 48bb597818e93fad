package nz.rendara.funcap.data

/**
 * Severity category, with a short and a full description
 */
enum class Score(val shortDescription: String, val description: String) {
  /**
   * Declaration order runs from least to most affected, with MILD_OR_BETTER between NORMAL and
   * MILD. Reordering changes every ordinal.
   */
  NORMAL("Normal", "Normal range for healthy people"),
  MILD_OR_BETTER("Mild/Better", "Mildly affected or better"),
  MILD("Mild", "Mildly affected"),
  MODERATE("Moderate", "Moderately affected"),
  SEVERE("Severe", "Severely affected"),
  VERY_SEVERE("Very Severe", "Very severely affected")
}
