package nz.rendara.funcap

import androidx.test.ext.junit.runners.AndroidJUnit4
import nz.rendara.funcap.data.Capacity
import nz.rendara.funcap.data.FunCapFunction
import nz.rendara.funcap.data.Questionnaire.FUNCAP55
import nz.rendara.funcap.data.Score
import nz.rendara.funcap.data.allDomains
import nz.rendara.funcap.data.classifyScore
import nz.rendara.funcap.data.teeth
import nz.rendara.funcap.data.toilet
import nz.rendara.funcap.data.walk100m
import nz.rendara.funcap.data.walk1km
import nz.rendara.funcap.data.walkIndoors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The scoring rules behind the Assess footer and rows, the Summary and the report. */
@RunWith(AndroidJUnit4::class)
class ScoreTest {
    @get:Rule val store = StoreRule()
    private val vm = FunCapViewModel()
    private val hygiene = allDomains.first { it.id == "personalHygiene" }

    private fun answer(fn: FunCapFunction, value: Int) = vm.setAnswer(fn, Capacity.fromValue(value), appContext)

    @Test fun scoresAreMeansOfAnsweredValuesPooledOverall() {
        assertNull(vm.domainScore(hygiene))
        assertNull(vm.overallScore())
        assertNull(vm.overallClassification())

        answer(toilet, 2)
        answer(teeth, 4)
        assertEquals(3f, vm.domainScore(hygiene))

        // One domain with a single 4, another with three 0s: 4 / 4 = 1, not the mean of 3 and 0.
        vm.clearDomain(hygiene, appContext)
        answer(toilet, 4)
        listOf(walkIndoors, walk100m, walk1km).forEach { answer(it, 0) }
        assertEquals(1f, vm.overallScore())
    }

    @Test fun functionsIgnoredWhenBedboundCountAsUnable() {
        answer(toilet, 6)
        vm.setBedbound(true, appContext)
        // showeringUpright, outOfBed and dressed join the toilet's 6 as 0s.
        assertEquals(1.5f, vm.domainScore(hygiene))
    }

    @Test fun domainsAndOverallAreClassifiedAgainstTheirOwnTables() {
        answer(toilet, 3)
        answer(teeth, 4)
        // 3.5 lies in the overall MODERATE band at 0.5 standard deviations, but hygiene's table only
        // places it at 1.0, under SEVERE.
        assertEquals(Score.MODERATE, vm.overallClassification())
        assertEquals(Score.SEVERE, vm.domainClassification(hygiene))
        assertNull(vm.domainClassification(hygiene.copy(id = "unknown")))
    }

    @Test fun classifyScoreScansNarrowBandsThenWideOnes() {
        // MODERATE and MILD overlap at 1.0: the narrow passes hand the tie to the later score.
        assertEquals(Score.MODERATE, classifyScore(3.9f, FUNCAP55))
        // Only the 3.0 band places 6.35, where NORMAL and MILD_OR_BETTER overlap and the earlier wins.
        assertEquals(Score.NORMAL, classifyScore(6.35f, FUNCAP55))
        assertNull(classifyScore(7f, FUNCAP55))
        assertNull(classifyScore(null, FUNCAP55))
    }
}
