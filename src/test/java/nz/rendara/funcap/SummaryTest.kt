/*
 * Checks the Summary tab after answerTwoDomains leaves the toilet at 6 and walking indoors at 3.
 * It covers the overall and domain scores with their labels and bars, the Patient ID dialog, and
 * the report handed to the share chooser. The report is read back as text through the file
 * provider URI. The PdfDocument shadow used in tests writes each page's drawn lines, with a form
 * feed between pages.
 */
package nz.rendara.funcap

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Summary tab, its Patient ID dialog and the shared report. */
@RunWith(AndroidJUnit4::class)
class SummaryTest {
    @get:Rule val compose = createEmptyComposeRule()

    @get:Rule val store = StoreRule()

    /**
     * Fills two domains, then switches to Summary and waits for the questionnaire name shown
     * there.
     */
    private fun openSummary() {
        compose.answerTwoDomains()
        compose.onNodeWithText("Summary").performClick()
        compose.awaitText("FUNCAP 55")
    }

    @Test @Config(qualifiers = "w411dp-h1600dp")
    fun summaryShowsOverallAndDomainScores() {
        compose.startOnboarded()
        openSummary()
        // 6 and 3 pool to 4.5, mildly affected overall; A is 6.0 (Normal) and B 3.0 (Mild).
        listOf("4.5", "Mildly affected", "6.0", "Normal", "3.0", "Mild")
            .forEach { compose.onNodeWithText(it).assertExists() }
        // The six domains without answers each show -- in place of a score.
        assertEquals(6, compose.onAllNodesWithText("--").fetchSemanticsNodes().size)
        // Each bar shows its score out of 6: A full, B half.
        val bars = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        // current is the score divided by 6, so 6.0 gives 1 and 3.0 gives 0.5. Only the two
        // answered domains carry a bar.
        assertEquals(listOf(1f, 0.5f), bars.fetchSemanticsNodes().map { it.config[SemanticsProperties.ProgressBarRangeInfo].current })
    }

    // Robolectric freezes on a text field in a dialog under a size qualifier (robolectric#8460).
    @Test fun personButtonSetsThePatientId() {
        val app = compose.startOnboarded()
        openSummary()
        // Index 1 is the person button, and index 0 is share, counting unlabelled icon buttons in
        // screen order.
        compose.iconButton(1).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("P-42")
        compose.inDialog("OK").performClick()
        // The dialog title is gone, so OK closed the dialog after saving the ID.
        compose.onNodeWithText("Enter Patient ID").assertDoesNotExist()
        assertEquals("P-42", app.vm.patientId.value)
    }

    @Test fun shareWritesTheReportAndStartsTheChooser() {
        val app = compose.startOnboarded()
        // The ID is set before Summary opens, so the report carries it on page 1.
        app.vm.setPatientId("P-42", appContext)
        openSummary()
        compose.iconButton(0).performClick()

        val chooser = shadowOf(appContext as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        // The receiving app can read the file only through this grant on the send intent.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The authority has to match the file provider declared for the app, or the resolver below
        // cannot open the URI.
        assertEquals("nz.rendara.funcap.fileprovider", uri.authority)

        val report = appContext.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        // The form feed separates pages in the shadow's output, so this keeps only page 1's text.
        val page1 = report.substringBefore("\u000c")
        // Each string must be a whole line: the patient ID, the page count, the overall score and
        // band, and each domain's letter, title, score and label. H is listed even though it is
        // unanswered.
        listOf(
            "P-42", "Page 1 / 3", "4.5", "Mild",
            "A) Personal hygiene / basic functions", "6.0  Normal",
            "B) Walking / moving around", "3.0  Mild", "H) Concentration",
        ).forEach { assertTrue("page 1 lacks $it", page1.lines().contains(it)) }
        assertTrue(report.contains("Page 3 / 3"))
    }
}
