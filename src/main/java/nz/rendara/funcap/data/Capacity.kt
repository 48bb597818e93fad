/*
 * Seven-step capacity scale from value 0 (UNABLE) to 6 (NO_PROBLEM), with numeric lookup and
 * one-step moves clamped at both ends.
 */
package nz.rendara.funcap.data

/**
 * Represents an individual's self-estimated capacity to perform each activity.
 */
enum class Capacity(val value: Int, val shortDescription: String) {
    UNABLE(0, "I cannot do this"),
    SEVERE_REDUCTION(1, "My capacity will be severely reduced for at least three days"),
    LITTLE_ELSE_TWO_DAYS(2, "I can do little else on the same day and for one to two days afterwards"),
    LITTLE_ELSE_SAME_DAY(3, "I can do little else on the same day"),
    LIMIT_SAME_DAY(4, "I must limit other activities on the same day"),
    RARELY_LIMITS(5, "This rarely affects other activities"),
    NO_PROBLEM(6, "Unproblematic - does not affect other activities");

    companion object {
        /**
         * Unmatched numbers, such as 7 or -1, fall back to UNABLE.
         */
        fun fromValue(v: Int) = entries.firstOrNull {it.value == v} ?: UNABLE
    }

    /**
     * Moves by ordinal, which equals value here, so NO_PROBLEM stays put.
     */
    fun incremented(): Capacity = entries.getOrNull(ordinal + 1) ?: this

    /**
     * UNABLE.decremented() returns UNABLE.
     */
    fun decremented(): Capacity = entries.getOrNull(ordinal - 1) ?: this
}
