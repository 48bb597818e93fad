/*
 * Drives MainActivity through onboarding, restarts and the tabs, and checks what the view model
 * reads back from the stored DataStore state. Each test launches through start or startOnboarded.
 * StoreRule empties the store first, so the first launch always shows onboarding. Before a test
 * closes a scenario it calls store.settle, so saves still queued on the main looper are written
 * before the next launch reads them.
 */
package nz.rendara.funcap

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import nz.rendara.funcap.data.Capacity
import nz.rendara.funcap.data.Questionnaire
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Onboarding, the stored state across restarts, and the tabs. */
@RunWith(AndroidJUnit4::class)
class AppFlowTest {
    /**
     * The rule is empty because each test launches its own ActivityScenario instead of having the
     * rule own an activity.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @get:Rule val store = StoreRule()

    @Test fun onboardingChoicesAreStoredAndARestartSkipsOnboarding() {
        val first = compose.start("Begin Assessment")
        compose.onNodeWithText("FUNCAP 27").performClick()
        // onNode fails unless exactly one node matches, so this taps the single toggleable on
        // onboarding, which the restart later finds by its Bedbound description.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Begin Assessment").performClick()
        compose.awaitText("Assess")
        // Without settling, closing the scenario could drop the queued save of the onboarded flag,
        // and the restart would show onboarding again.
        store.settle()
        compose.onNodeWithText("Begin Assessment").assertDoesNotExist()
        first.close()

        // The second launch reads the same DataStore, so it must open straight on Assess.
        val restarted = compose.start("Assess")
        compose.onNodeWithText("Begin Assessment").assertDoesNotExist()
        compose.onNodeWithContentDescription("Bedbound").assertIsOn()
        assertEquals(Questionnaire.FUNCAP27, restarted.vm.questionnaire.value)
    }

    @Test fun answersAndPatientIdSurviveARestart() {
        val first = compose.startOnboarded()
        compose.openDomain("Personal hygiene / basic functions")
        compose.onAllNodesWithText("+")[0].performClick()
        // Sets the ID on the view model directly, with the application context its save writes
        // through.
        first.vm.setPatientId("P-7", appContext)
        store.settle()
        first.close()

        val second = compose.start("Assess")
        assertEquals(mapOf("toilet" to Capacity.SEVERE_REDUCTION), second.vm.answers.value)
        assertEquals("P-7", second.vm.patientId.value)
    }

    @Test fun malformedStoredAnswersAreDropped() {
        runBlocking {
            appContext.dataStore.edit {
                it[booleanPreferencesKey("onboarded")] = true
                // Only toilet and walkIndoors survive the load. The entry with no colon, the
                // non-numeric value and the three-part entry are dropped, and the repeated toilet
                // key ends as a single entry.
                it[stringPreferencesKey("answers")] = "toilet:3|teeth|dressed:x|a:b:4|walkIndoors:6|toilet:5"
            }
        }
        val scenario = compose.start("Assess")
        assertEquals(
            mapOf("toilet" to Capacity.RARELY_LIMITS, "walkIndoors" to Capacity.NO_PROBLEM),
            scenario.vm.answers.value,
        )
    }

    @Test fun tabsReachEachScreenAndAssessReturnsToTheList() {
        compose.startOnboarded()
        compose.onNodeWithText("Summary").performClick()
        compose.awaitText("No answers yet")
        compose.onNodeWithText("Help").performClick()
        compose.awaitText("Who is this app for?")
        compose.onNodeWithText("Assess").performClick()
        compose.awaitText("Personal hygiene / basic functions")

        compose.openDomain("Personal hygiene / basic functions")
        compose.onNodeWithText("Assess").performClick()
        // The domain title appears on both the list and the domain screen, so awaitText cannot
        // tell them apart. The test waits for idle and then checks that Previous is gone.
        compose.waitForIdle()
        compose.onNodeWithText("Previous").assertDoesNotExist()
        compose.onNodeWithText("Personal hygiene / basic functions").assertExists()
    }
}
