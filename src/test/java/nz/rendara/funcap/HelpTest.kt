/*
 * Swipes the Help pager to its references page and checks that tapping a reference link starts an
 * ACTION_VIEW intent carrying that same address. Robolectric's shadow application records the
 * started intent.
 */
package nz.rendara.funcap

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The Help tab's pager and its references. */
@RunWith(AndroidJUnit4::class)
class HelpTest {
    @get:Rule val compose = createEmptyComposeRule()

    @get:Rule val store = StoreRule()

    @Test fun swipingReachesTheReferencesWhoseLinksOpen() {
        compose.startOnboarded()
        compose.onNodeWithText("Help").performClick()
        compose.awaitText("Who is this app for?")
        // Six left swipes on the root move the pager onto its references page, and awaitText
        // confirms that it arrived.
        repeat(6) { compose.onRoot().performTouchInput { swipeLeft() } }
        compose.awaitText("References")

        compose.onNodeWithText("https://doi.org/10.3390/jcm13123486").performClick()
        // nextStartedActivity returns the most recent intent the app started, so its action and
        // data show what the link tap asked for.
        val view = shadowOf(appContext as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://doi.org/10.3390/jcm13123486", view.dataString)
    }
}
