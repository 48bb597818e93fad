/*
 * Drives the domain list and the domain screens with taps and long presses, and reads counts,
 * answer labels and scores back from the UI and from the shared view model. Every test runs on a
 * 411 by 1600 dp screen and starts through startOnboarded. Unless a questionnaire is named, that
 * start leaves FUNCAP 55 active. The plus and minus helpers pick a card's button by its position
 * among all nodes carrying that text.
 */
package nz.rendara.funcap

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import nz.rendara.funcap.data.Questionnaire
import nz.rendara.funcap.data.allDomains
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The domain list and the domain screen, driven as a person would. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class AssessTest {
    @get:Rule val compose = createEmptyComposeRule()

    @get:Rule val store = StoreRule()

    private fun plus(card: Int) = compose.onAllNodesWithText("+")[card]
    /**
     * The step-down button shows the Unicode minus sign, not a hyphen, so that character is the
     * text matched.
     */
    private fun minus(card: Int) = compose.onAllNodesWithText("\u2212")[card]

    /**
     * Five of the seven hygiene cards are answered. From an unanswered card, + steps up from the
     * bottom of the scale and − steps down from the top, and a long press jumps straight to that
     * end. Card 0 after two + taps shows the one-to-two-days label, and card 4 after two − taps
     * shows the same-day limit label.
     */
    @Test fun stepsAnswersWithTapsAndLongPressesAndCountsThem() {
        compose.startOnboarded()
        compose.openDomain("Personal hygiene / basic functions")
        compose.onNodeWithText("0 / 7").assertExists()

        plus(0).performClick()
        plus(0).performClick()
        plus(1).performTouchInput { longClick() }
        minus(2).performTouchInput { longClick() }
        minus(3).performClick()
        minus(4).performClick()
        minus(4).performClick()
        // Lets the recompositions from the seven inputs finish before their labels are asserted.
        compose.waitForIdle()

        compose.onNodeWithText("I can do little else on the same day and for one to two days afterwards").assertExists()
        compose.onNodeWithText("Unproblematic - does not affect other activities").assertExists()
        compose.onNodeWithText("I cannot do this").assertExists()
        compose.onNodeWithText("This rarely affects other activities").assertExists()
        compose.onNodeWithText("I must limit other activities on the same day").assertExists()
        compose.onNodeWithText("5 / 7").assertExists()

        // From the lowest answer, a step down clears it again.
        minus(2).performClick()
        // Four of the seven remain answered. The cleared card 2 and the untouched cards 5 and 6
        // make the three Awaiting choice labels.
        compose.onNodeWithText("4 / 7").assertExists()
        assertEquals(3, compose.onAllNodesWithText("Awaiting choice").fetchSemanticsNodes().size)
    }

    @Test fun previousAndNextMoveBetweenDomainsAndTheLastLeadsBack() {
        compose.startOnboarded()
        compose.openDomain("Personal hygiene / basic functions")
        compose.onNodeWithText("Next").performClick()
        compose.awaitText("Walking / moving around")
        compose.onNodeWithText("Previous").performClick()
        compose.awaitText("Personal hygiene / basic functions")
        // Concentration is shown on the list, not on the hygiene screen, so waiting for it
        // confirms that Back reached the list.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitText("Concentration")

        compose.openDomain("Concentration")
        compose.onNodeWithText("Next").assertDoesNotExist()
        // On the last domain, Overview takes the place of Next and leads back to the list, where
        // no Previous button exists.
        compose.onNodeWithText("Overview").performClick()
        compose.awaitText("Being upright")
        compose.onNodeWithText("Previous").assertDoesNotExist()
    }

    @Test fun clearingADomainAsksFirstAndLeavesTheOthers() {
        val app = compose.startOnboarded()
        compose.openDomain("Walking / moving around")
        plus(0).performClick()
        compose.onNodeWithText("Previous").performClick()
        compose.awaitText("Personal hygiene / basic functions")
        plus(0).performClick()
        plus(1).performClick()

        compose.onNodeWithText("Clear").performClick()
        compose.inDialog("Cancel").performClick()
        compose.onNodeWithText("2 / 7").assertExists()
        compose.onNodeWithText("Clear").performClick()
        // The Clear button behind the dialog has the same text, so inDialog matches only the one
        // inside the dialog.
        compose.inDialog("Clear").performClick()
        compose.onNodeWithText("0 / 7").assertExists()
        // Clearing hygiene removed its two answers, and the single walking answer is left.
        assertEquals(setOf("walkIndoors"), app.vm.answers.value.keys)

        compose.onNodeWithContentDescription("Back").performClick()
        // The list row count shows that the other domain's answer survived the clear.
        compose.awaitText("1 answered")
    }

    @Test fun clearAllAsksFirstAndTheMenuCloses() {
        val app = compose.startOnboarded()
        compose.openDomain("Personal hygiene / basic functions")
        plus(0).performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitText("1 answered")

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("About").performClick()
        // Choosing any menu item dismisses the menu, so its Clear all entry is no longer in the
        // tree.
        compose.onNodeWithText("Clear all").assertDoesNotExist()

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Clear all").performClick()
        compose.inDialog("Cancel").performClick()
        compose.onNodeWithText("1 answered").assertExists()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Clear all").performClick()
        compose.inDialog("Clear").performClick()
        compose.onNodeWithText("0 answered").assertExists()
        assertTrue(app.vm.answers.value.isEmpty())
    }

    @Test fun funcap27AsksFewerFunctionsThanFuncap55() {
        val app = compose.startOnboarded("FUNCAP 27")
        // activeFunctions gives each domain's asked functions under the current questionnaire, and
        // the sum counts them across all domains.
        assertEquals(27, allDomains.sumOf { app.vm.activeFunctions(it).size })
        compose.openDomain("Personal hygiene / basic functions")
        compose.onNodeWithText("0 / 3").assertExists()
        compose.onNodeWithText("Brushing your teeth without assistance").assertDoesNotExist()

        // Switching the questionnaire on the view model changes the active functions without any
        // UI step.
        app.vm.setQuestionnaire(Questionnaire.FUNCAP55, appContext)
        assertEquals(55, allDomains.sumOf { app.vm.activeFunctions(it).size })
    }

    @Test fun bedboundHidesIgnoredFunctionsAndCountsThemUnable() {
        val app = compose.startOnboarded("FUNCAP 27")
        compose.onNodeWithContentDescription("Bedbound").performClick()
        assertTrue(app.vm.bedbound.value)

        compose.openDomain("Personal hygiene / basic functions")
        // With FUNCAP 27 and bedbound both set, only one hygiene function is still asked.
        compose.onNodeWithText("0 / 1").assertExists()
        compose.onNodeWithText("Showering standing up").assertDoesNotExist()
        plus(0).performTouchInput { longClick() }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitText("Concentration")
        // The toilet at 6 and the two ignored functions at 0 give 2.0; the domain is complete.
        compose.onNodeWithText("2.0").assertExists()
        compose.onNodeWithContentDescription("Complete").assertExists()
    }

    @Test fun exitFinishesTheActivity() {
        val app = compose.startOnboarded()
        compose.onNodeWithContentDescription("Exit").performClick()
        // onActivity runs the check on the main thread with the live activity, which has begun
        // finishing after the Exit tap.
        app.onActivity { assertTrue((it as Activity).isFinishing) }
    }
}
