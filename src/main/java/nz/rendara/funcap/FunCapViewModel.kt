/*
 * Holds one FunCap assessment (questionnaire, bedbound flag, patient id, onboarding flag and a map
 * from function id to Capacity) and persists it in a Preferences DataStore. load fills the
 * StateFlows once from storage, and each mutator changes a flow and then calls save, which
 * rewrites all five entries. The derived functions read the current flow values on every call, so
 * scores and counts always follow the latest answers.
 */
package nz.rendara.funcap

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nz.rendara.funcap.data.Capacity
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.FunCapFunction
import nz.rendara.funcap.data.Questionnaire
import nz.rendara.funcap.data.Score
import nz.rendara.funcap.data.allDomains
import nz.rendara.funcap.data.classifyScore

/**
 * A single DataStore file named "funcap". load and save both go through it, so they read and write
 * the same preferences.
 */
internal val Context.dataStore by preferencesDataStore(name = "funcap")

/**
 * The questionnaire is stored as its enum ordinal and read back by indexing Questionnaire.entries,
 * so reordering that enum changes what saved values mean.
 */
private val KEY_QUESTIONNAIRE = intPreferencesKey("questionnaire")
private val KEY_BEDBOUND = booleanPreferencesKey("bedbound")
private val KEY_PATIENT_ID = stringPreferencesKey("patientId")
private val KEY_ONBOARDED = booleanPreferencesKey("onboarded")

class FunCapViewModel : ViewModel() {

    private val _questionnaire = MutableStateFlow(Questionnaire.FUNCAP55)
    val questionnaire: StateFlow<Questionnaire> = _questionnaire.asStateFlow()

    private val _bedbound = MutableStateFlow(false)
    val bedbound: StateFlow<Boolean> = _bedbound.asStateFlow()

    private val _patientId = MutableStateFlow("")
    val patientId: StateFlow<String> = _patientId.asStateFlow()

    // Null means storage has not been read yet. load sets it to true or false.
    private val _onboarded = MutableStateFlow<Boolean?>(null)
    val onboarded: StateFlow<Boolean?> = _onboarded.asStateFlow()

    // A missing key means the function is unanswered, which is distinct from an answer of UNABLE.
    private val _answers = MutableStateFlow<Map<String, Capacity>>(emptyMap())
    val answers: StateFlow<Map<String, Capacity>> = _answers.asStateFlow()

    fun load(context: Context) {
        viewModelScope.launch {
            // first() takes one snapshot rather than observing, so later DataStore writes are not
            // pushed back into these flows.
            val prefs = context.dataStore.data.first()
            _questionnaire.value = Questionnaire.entries[prefs[KEY_QUESTIONNAIRE] ?: 0]
            _bedbound.value = prefs[KEY_BEDBOUND] ?: false
            _patientId.value = prefs[KEY_PATIENT_ID] ?: ""
            _onboarded.value = prefs[KEY_ONBOARDED] ?: false
            // This key is built from the same "answers" name as in save, and both must match or
            // stored answers will not be found.
            val answersStr = prefs[stringPreferencesKey("answers")] ?: ""
            _answers.value = parseAnswers(answersStr)
        }
    }

    fun save(context: Context) {
        viewModelScope.launch {
            // The flow values are read when the edit block runs, so the latest state is written.
            // An onboarded value still null is stored as false.
            context.dataStore.edit { prefs ->
                prefs[KEY_QUESTIONNAIRE] = _questionnaire.value.ordinal
                prefs[KEY_BEDBOUND] = _bedbound.value
                prefs[KEY_PATIENT_ID] = _patientId.value
                prefs[KEY_ONBOARDED] = _onboarded.value ?: false
                prefs[stringPreferencesKey("answers")] = serializeAnswers(_answers.value)
            }
        }
    }

    fun setQuestionnaire(q: Questionnaire, context: Context) {
        _questionnaire.value = q
        save(context)
    }

    fun setBedbound(v: Boolean, context: Context) {
        _bedbound.value = v
        save(context)
    }

    fun setPatientId(id: String, context: Context) {
        _patientId.value = id
        save(context)
    }

    fun completeOnboarding(context: Context) {
        _onboarded.value = true
        save(context)
    }

    fun setAnswer(function: FunCapFunction, capacity: Capacity, context: Context) {
        _answers.value = _answers.value + (function.id to capacity)
        save(context)
    }

    fun clearDomain(domain: Domain, context: Context) {
        val functionIds = domain.functions.map { it.id }.toSet()
        _answers.value = _answers.value.filterKeys { it !in functionIds }
        save(context)
    }

    fun clearAll(context: Context) {
        _answers.value = emptyMap()
        save(context)
    }

    fun increment(function: FunCapFunction, context: Context) {
        // An unanswered function starts from UNABLE before incremented() is applied.
        val current = _answers.value[function.id]
        val next = (current ?: Capacity.UNABLE).incremented()
        setAnswer(function, next, context)
    }

    fun decrement(function: FunCapFunction, context: Context) {
        val current = _answers.value[function.id]
        // At UNABLE the answer is removed, returning the function to unanswered. An unanswered
        // function starts from NO_PROBLEM before decremented() is applied.
        if (current == Capacity.UNABLE) {
            _answers.value = _answers.value - function.id
            save(context)
        } else {
            val prev = (current ?: Capacity.NO_PROBLEM).decremented()
            setAnswer(function, prev, context)
        }
    }

    fun maximize(function: FunCapFunction, context: Context) {
        setAnswer(function, Capacity.NO_PROBLEM, context)
    }

    fun minimize(function: FunCapFunction, context: Context) {
        setAnswer(function, Capacity.UNABLE, context)
    }

    // ── Derived values ────────────────────────────────────────────────────

    fun activeFunctions(domain: Domain): List<FunCapFunction> =
        domain.functions.filter { it.activeFor(_questionnaire.value, _bedbound.value) }

    // A function ignored because the patient is bedbound counts as answered even without a map
    // entry.
    fun answeredCount(domain: Domain): Int =
        activeFunctions(domain).count { fn ->
            (_bedbound.value && fn.ignoreIfBedbound) || _answers.value.containsKey(fn.id)
        }

    // Averages Capacity.value over the domain's functions in the current questionnaire. Unanswered
    // functions are left out of both sum and count, and bedbound-ignored ones count as UNABLE. For
    // example, values 2 and 3 plus one unanswered give 5 / 2 = 2.5. When nothing is counted the
    // result is null.
    fun domainScore(domain: Domain): Float? {
        val qFns = domain.functions.filter { it.questionnaires.contains(_questionnaire.value) }
        val (sum, count) = qFns.fold(Pair(0f, 0)) { (s, c), fn ->
            val cap = if (_bedbound.value && fn.ignoreIfBedbound) Capacity.UNABLE
                      else _answers.value[fn.id]
            if (cap != null) Pair(s + cap.value.toFloat(), c + 1) else Pair(s, c)
        }
        return if (count > 0) sum / count else null
    }

    // Pools every counted function across all domains instead of averaging domain scores. Values 4
    // and 4 in one domain plus 1 in another give 9 / 3 = 3, whereas the mean of the two domain
    // averages would be 2.5.
    fun overallScore(): Float? {
        var scoreSum = 0f
        var totalCount = 0
        for (domain in allDomains) {
            val qFns = domain.functions.filter { it.questionnaires.contains(_questionnaire.value) }
            for (fn in qFns) {
                val cap = if (_bedbound.value && fn.ignoreIfBedbound) Capacity.UNABLE
                          else _answers.value[fn.id]
                if (cap != null) {
                    scoreSum += cap.value.toFloat()
                    totalCount++
                }
            }
        }
        return if (totalCount > 0) scoreSum / totalCount else null
    }

    fun domainClassification(domain: Domain): Score? =
        classifyScore(domainScore(domain), _questionnaire.value, domain.id)

    fun overallClassification(): Score? =
        classifyScore(overallScore(), _questionnaire.value)

    // Returns "All" when every active function is counted, including when there are none.
    // Otherwise it returns the answered count as text.
    fun totalAnswered(): String {
        var answered = 0; var total = 0
        for (domain in allDomains) {
            val fns = activeFunctions(domain)
            total += fns.size
            answered += fns.count { fn ->
                (_bedbound.value && fn.ignoreIfBedbound) || _answers.value.containsKey(fn.id)
            }
        }
        return if (answered == total) "All" else "$answered"
    }

    // ── Persistence helpers ───────────────────────────────────────────────

    internal fun serializeAnswers(map: Map<String, Capacity>): String =
        map.entries.joinToString("|") { "${it.key}:${it.value.value}" }

    // Reads the "id:value|id:value" form written by serializeAnswers. Entries without exactly two
    // colon-separated parts, or with a non-integer value, are dropped. A repeated id keeps its
    // last occurrence through toMap.
    internal fun parseAnswers(str: String): Map<String, Capacity> {
        if (str.isBlank()) return emptyMap()
        return str.split("|").mapNotNull<String, Pair<String, Capacity>> { entry ->
            val parts = entry.split(":")
            if (parts.size == 2) {
                val capValue = parts[1].toIntOrNull() ?: return@mapNotNull null
                parts[0] to Capacity.fromValue(capValue)
            } else null
        }.toMap()
    }
}
