package nz.rendara.funcap

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

val appContext get() = ApplicationProvider.getApplicationContext<android.app.Application>()

/** Empties the stored state, which the DataStore singleton keeps across tests in one JVM. */
fun clearStore() {
    runBlocking { appContext.dataStore.edit { it.clear() } }
}

/** Waits until the stored preferences match, so a restart reads what the app saved. */
fun awaitStored(match: (Preferences) -> Boolean) = runBlocking {
    withTimeout(5000) { appContext.dataStore.data.first(match) }
}

fun ComposeTestRule.awaitText(text: String) =
    waitUntil(5000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Launches MainActivity and waits until the stored state is loaded and something shows. */
fun ComposeTestRule.start(expect: String): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also { awaitText(expect) }

/** A first start through onboarding with the defaults, ending on the Assess tab. */
fun ComposeTestRule.startOnboarded(): ActivityScenario<MainActivity> =
    start("Begin Assessment").also {
        onNodeWithText("Begin Assessment").performClick()
        awaitText("Assess")
    }
