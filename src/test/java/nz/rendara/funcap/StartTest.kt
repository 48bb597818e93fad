/*
 * Launches MainActivity from the package's launcher intent, as a home screen would, and checks
 * that every onboarding text is displayed on a fresh start. It then saves the window as a PNG.
 * Under native graphics mode, drawing the decor view onto a bitmap-backed Canvas renders real
 * pixels into the saved image.
 */
package nz.rendara.funcap

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The start: the launcher intent, resolved through the manifest, opens onboarding on a first start. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @get:Rule val store = StoreRule()

    @Test fun launcherStartShowsOnboarding() {
        // This is non-null only when the manifest declares a launcher entry, and the assert ties
        // that entry to MainActivity.
        val launch = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component?.className)
        ActivityScenario.launch<MainActivity>(launch).onActivity { activity ->
            compose.awaitText("Begin Assessment")
            listOf("FUNCAP", "Select Questionnaire", "FUNCAP 55", "FUNCAP 27", "I am bedbound", "Begin Assessment")
                .forEach { compose.onNodeWithText(it).assertIsDisplayed() }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the test's working directory, and 100 asks for maximum PNG
            // quality.
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
