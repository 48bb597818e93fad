package nz.rendara.funcap.data

/**
 * An identifier for a questionnaire
 */
enum class Questionnaire(val label: String) {
  /**
   * FUNCAP55 is the only value the function lists in FunCapFunction.kt name. FUNCAP27 comes only
   * from the default list, which a null list stands for.
   */
  FUNCAP55("FUNCAP 55"),
  FUNCAP27("FUNCAP 27")
}
