package nz.rendara.funcap.data

data class FunCapFunction(
    val id: String,
    val label: String,
    val questionnaires: List<Questionnaire> = listOf(Questionnaire.FUNCAP27, Questionnaire.FUNCAP55),
    val ignoreIfBedbound: Boolean = false
) {
    /**
     * Bedbound exclusion wins: this gives false regardless of questionnaires.
     */
    fun activeFor(questionnaire: Questionnaire, bedbound: Boolean = false) = when {
        bedbound && ignoreIfBedbound -> false
        else -> questionnaires.contains(questionnaire)
    }
}
