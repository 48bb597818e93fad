package nz.rendara.funcap

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

val appContext get() = ApplicationProvider.getApplicationContext<android.app.Application>()

/**
 * The DataStore singleton outlives each test in one JVM, and a save runs its edit on the main
 * looper, which Robolectric empties after a test. So this clears the stored state before a test,
 * and after it, or on [settle], lets every pending save finish.
 */
class StoreRule : ExternalResource() {
    override fun before() {
        runBlocking { appContext.dataStore.edit { it.clear() } }
    }

    override fun after() = settle()

    /** Queues an empty edit behind the app's saves and runs the main looper until it is done. */
    fun settle() {
        val done = CoroutineScope(Dispatchers.IO).async { appContext.dataStore.edit { } }
        repeat(500) {
            if (done.isCompleted) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error("the stored state did not settle")
    }
}

fun ComposeTestRule.awaitText(text: String) =
    waitUntil(5000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Taps a domain on the list and waits for its screen. */
fun ComposeTestRule.openDomain(title: String) {
    onNodeWithText(title).performClick()
    awaitText("Previous")
}

/** Launches MainActivity and waits until the stored state is loaded and [expect] shows. */
fun ComposeTestRule.start(expect: String): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also { awaitText(expect) }

/** A first start through onboarding, choosing [questionnaire] if given; ends on the domain list. */
fun ComposeTestRule.startOnboarded(questionnaire: String? = null): ActivityScenario<MainActivity> =
    start("Begin Assessment").also {
        questionnaire?.let { onNodeWithText(it).performClick() }
        onNodeWithText("Begin Assessment").performClick()
        awaitText("Assess")
    }

/** The view model that the app's screens share. */
val ActivityScenario<MainActivity>.vm: FunCapViewModel
    get() {
        lateinit var vm: FunCapViewModel
        onActivity { vm = ViewModelProvider(it)[FunCapViewModel::class.java] }
        return vm
    }

fun ComposeTestRule.inDialog(text: String): SemanticsNodeInteraction =
    onNode(hasText(text) and hasAnyAncestor(isDialog()))

/** Icon buttons without a label (the Summary's share and person buttons), in screen order. */
fun ComposeTestRule.iconButton(index: Int): SemanticsNodeInteraction =
    onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasText("", substring = true))[index]

/**
 * From the domain list: the toilet (domain A) at 6 with a long press on +, then walking indoors
 * (domain B) at 3 with three taps on −; back on the list.
 */
fun ComposeTestRule.answerTwoDomains() {
    openDomain("Personal hygiene / basic functions")
    onAllNodesWithText("+")[0].performTouchInput { longClick() }
    onNodeWithText("Next").performClick()
    awaitText("Walking / moving around")
    repeat(3) { onAllNodesWithText("\u2212")[0].performClick() }
    onNodeWithContentDescription("Back").performClick()
    awaitText("Personal hygiene / basic functions")
}
