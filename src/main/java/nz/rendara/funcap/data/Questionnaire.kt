package nz.rendara.funcap.data

/**
 * An identifier for a questionnaire
 */
enum class Questionnaire(val label: String) {
  /**
   * FUNCAP55 is the only value the function lists in FunCapFunction.kt refer to. FUNCAP27 appears
   * in none of them.
   */
  FUNCAP55("FUNCAP 55"),
  FUNCAP27("FUNCAP 27")
}
