/*
 * Builds an A4 PDF summary of a FUNCAP assessment from the view model's current state, writes it
 * to the app cache and offers it through a share chooser. sharePdfReport calls generatePdfReport.
 * That function draws page 1 with the header, the overall score and the domain rows, then adds one
 * function-score page, or two when the questionnaire name is "FUNCAP55". Layout helpers take a
 * starting y and return the y below what they drew, so vertical position is passed from call to
 * call. The bold and body Paint objects are shared and mutated by the helpers, so each helper sets
 * the size and colour it needs before drawing.
 */
package nz.rendara.funcap

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import nz.rendara.funcap.data.Capacity
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.Score
import nz.rendara.funcap.data.allDomains

/** Creates a PDF report, then shares it. */
fun sharePdfReport(context: Context, viewModel: FunCapViewModel) {
    val file = generatePdfReport(context, viewModel)
    // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile throws
    // IllegalArgumentException if no provider with that authority covers the report file's
    // directory.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "application/pdf"
        putExtra(Intent.EXTRA_STREAM, uri)
        // The receiving app gets temporary read access to the content URI only through this flag.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(intent, "Share FUNCAP Report"))
}

// A4 at 72dpi PostScript points
private const val PAGE_W = 595
private const val PAGE_H = 842
private const val MARGIN = 40f
/**
 * Equals PAGE_W minus both margins: 595 - 2 × 40 = 515.
 */
private const val CONTENT_W = 515f

private val NAVY = Color.parseColor("#1F435B")

/**
 * Maps each classification to its bar colour; callers fall back to light grey when the
 * classification is null.
 */
private val SCORE_COLORS = mapOf(
    Score.NORMAL          to Color.parseColor("#4CAF50"),
    Score.MILD_OR_BETTER  to Color.parseColor("#8BC34A"),
    Score.MILD            to Color.parseColor("#FFC107"),
    Score.MODERATE        to Color.parseColor("#FF9800"),
    Score.SEVERE          to Color.parseColor("#FF5722"),
    Score.VERY_SEVERE     to Color.parseColor("#F44336"),
)

/**
 * Reads all view-model state up front, draws every page into one PdfDocument, then serialises it
 * to a cache file and returns that file.
 */
private fun generatePdfReport(context: Context, vm: FunCapViewModel): File {
    val patientId = vm.patientId.value
    val questionnaire = vm.questionnaire.value
    val overallScore = vm.overallScore()
    val overallClass = vm.overallClassification()

    val doc = PdfDocument()

    // --- Page 1: header + overall score + domain scores ---
    val page1 = doc.startPage(
        PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, 1).create()
    )
    // These two paints are reused by every page-1 helper, which change their size, colour and
    // alignment as they go.
    val bold = Paint().apply { isAntiAlias = true; typeface = Typeface.DEFAULT_BOLD }
    val body = Paint().apply { isAntiAlias = true; typeface = Typeface.DEFAULT }
    val canvas1 = page1.canvas
    var y = MARGIN

    // Header
    y = drawHeader(canvas1, bold, body, patientId, questionnaire.name, y)

    // Overall score section
    y = drawSection(canvas1, bold, "Overall Score", y)
    y = drawScoreRow(canvas1, bold, body, overallScore, overallClass, y)
    y += 12f

    // Domain scores
    y = drawSection(canvas1, bold, "Domain Scores", y)
    // The letter comes from the index in allDomains, so skipped domains leave gaps. If the third
    // domain has no active functions, the next row is still labelled "D)".
    for ((i, domain) in allDomains.withIndex()) {
        if (vm.activeFunctions(domain).isEmpty()) continue
        val score = vm.domainScore(domain)
        val cls = vm.domainClassification(domain)
        y = drawDomainRow(canvas1, bold, body, "${('A' + i)}) ${domain.title}", score, cls, y)
        // Stops once y passes 782 (842 - 60) so rows stay clear of the footer at 802. The check
        // runs after a row is drawn.
        if (y > PAGE_H - 60f) break
    }

    // The total is 3 for FUNCAP55 (page 1 plus two function pages) and 2 otherwise, matching
    // functionPages.size + 1.
    drawFooter(canvas1, body, 1, if (questionnaire.name == "FUNCAP55") 3 else 2)
    doc.finishPage(page1)

    // --- Pages 2+: function scores (split into 2 pages for FUNCAP55) ---
    val functionPages = if (questionnaire.name == "FUNCAP55") {
        // Domains 1–4 go on page 2 and the remainder on page 3.
        listOf(allDomains.take(4), allDomains.drop(4))
    } else {
        listOf(allDomains)
    }

    for ((pageIdx, domainGroup) in functionPages.withIndex()) {
        // Function pages are numbered from 2 because page 1 is the summary.
        val pageNum = pageIdx + 2
        val pageInfo = PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNum).create()
        val page = doc.startPage(pageInfo)
        val b2 = Paint().apply { isAntiAlias = true; typeface = Typeface.DEFAULT_BOLD }
        val r2 = Paint().apply { isAntiAlias = true; typeface = Typeface.DEFAULT }
        val canvas = page.canvas

        drawFunctionScoresPage(canvas, b2, r2, patientId, questionnaire.name, vm, domainGroup)
        drawFooter(canvas, r2, pageNum, if (questionnaire.name == "FUNCAP55") 3 else 2)
        doc.finishPage(page)
    }

    // Save to cache/reports/
    val outDir = File(context.cacheDir, "reports").also { it.mkdirs() }
    // The timestamp has minute precision, so two reports made in the same minute get the same name
    // and the later one overwrites the earlier.
    val dateStr = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HHmm"))
    val file = File(outDir, "FUNCAP Report $dateStr.pdf")
    // The finally block closes the document even if writing to the file throws.
    try {
        file.outputStream().use { doc.writeTo(it) }
    } finally {
        doc.close()
    }
    return file
}

// ---------------------------------------------------------------------------
// Drawing helpers
// ---------------------------------------------------------------------------

private fun drawHeader(
    canvas: Canvas, bold: Paint, body: Paint,
    patientId: String, questionnaireName: String, startY: Float,
): Float {
    // Any name other than "FUNCAP55" is labelled as the 27-item version.
    val label = if (questionnaireName == "FUNCAP55") "FUNCAP-55" else "FUNCAP-27"
    bold.textSize = 18f
    bold.color = NAVY
    canvas.drawText("FUNCAP Assessment Report", MARGIN, startY + 18f, bold)
    if (patientId.isNotBlank()) {
        bold.textSize = 14f
        bold.textAlign = Paint.Align.RIGHT
        // Right alignment anchors the ID at the right content edge (x = 555). Alignment is
        // restored straight afterwards because the paint is shared.
        canvas.drawText(patientId, MARGIN + CONTENT_W, startY + 18f, bold)
        bold.textAlign = Paint.Align.LEFT
    }
    var y = startY + 28f
    body.textSize = 10f
    body.color = Color.DKGRAY
    val dateStr = LocalDateTime.now().format(DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm"))
    canvas.drawText("Generated: $dateStr", MARGIN, y + 10f, body)
    body.textAlign = Paint.Align.RIGHT
    canvas.drawText(label, MARGIN + CONTENT_W, y + 10f, body)
    body.textAlign = Paint.Align.LEFT
    y += 20f
    drawDivider(canvas, y)
    // The header always uses 60 points (28 + 20 + 12), so from MARGIN it returns y = 100.
    return y + 12f
}

/**
 * Draws the upper-cased title and reserves a fixed 20-point band beneath startY.
 */
private fun drawSection(canvas: Canvas, bold: Paint, title: String, startY: Float): Float {
    bold.textSize = 11f
    bold.color = NAVY
    canvas.drawText(title.uppercase(), MARGIN, startY + 11f, bold)
    return startY + 20f
}

private fun drawScoreRow(
    canvas: Canvas, bold: Paint, body: Paint,
    score: Float?, cls: Score?,
    startY: Float,
): Float {
    val color = cls?.let { SCORE_COLORS[it] } ?: Color.LTGRAY
    // Locale.US forces a '.' decimal separator. For example, 2.44 prints as "2.4"; a null score
    // prints a dash.
    val scoreText = if (score != null) String.format(Locale.US, "%.1f", score) else "—"
    val classText = cls?.shortDescription ?: "Not scored"

    bold.textSize = 28f
    bold.color = Color.BLACK
    canvas.drawText(scoreText, MARGIN, startY + 28f, bold)
    body.textSize = 13f
    body.color = Color.DKGRAY
    // The classification starts 55 points right of the margin, beside the large score figure.
    canvas.drawText(classText, MARGIN + 55f, startY + 28f, body)

    // Progress bar
    val barY = startY + 38f
    drawProgressBar(canvas, score, color, barY, barHeight = 10f)
    val dividerY = barY + 22f
    drawDivider(canvas, dividerY)
    // The overall row takes 72 points: 38 to the bar, 22 to the divider and 12 of padding.
    return dividerY + 12f
}

private fun drawDomainRow(
    canvas: Canvas, bold: Paint, body: Paint,
    title: String, score: Float?, cls: Score?,
    startY: Float,
): Float {
    val color = cls?.let { SCORE_COLORS[it] } ?: Color.LTGRAY
    var y = startY

    // Title
    body.textSize = 10f
    body.color = Color.DKGRAY
    canvas.drawText(title, MARGIN, y + 10f, body)
    y += 14f

    // Score + classification on same line
    val scoreText = if (score != null) {
        // With a null classification only the number and two trailing spaces are drawn.
        String.format(Locale.US, "%.1f  %s", score, cls?.shortDescription ?: "")
    } else {
        "Not scored"
    }
    bold.textSize = 10f
    bold.color = Color.BLACK
    canvas.drawText(scoreText, MARGIN, y + 10f, bold)
    y += 3f

    // Progress bar over the right 45% of the content width
    drawProgressBar(canvas, score, color, y, barHeight = 7f, x = 323.25f, width = 231.75f)
    y += 15f

    // Divider
    val divPaint = Paint().apply { this.color = Color.parseColor("#E0E0E0"); strokeWidth = 0.5f }
    canvas.drawLine(MARGIN, y, MARGIN + CONTENT_W, y, divPaint)
    // Each domain row takes 38 points: 14 + 3 + 15 + 6.
    return y + 6f
}

private fun drawProgressBar(
    canvas: Canvas,
    score: Float?, barColor: Int,
    y: Float, barHeight: Float,
    x: Float = MARGIN, width: Float = CONTENT_W,
) {
    val trackPaint = Paint().apply { isAntiAlias = true; color = Color.parseColor("#E0E0E0") }
    val fillPaint = Paint().apply { isAntiAlias = true; color = barColor }
    // A corner radius of half the height gives the track and fill rounded pill ends.
    val r = barHeight / 2f

    // Track
    canvas.drawRoundRect(RectF(x, y, x + width, y + barHeight), r, r, trackPaint)
    // Fill
    if (score != null && score > 0f) {
        // Scores are scaled on 0–6, so a score of 3 fills half the width. Values above 6 are
        // clamped to full, and null or zero scores show only the track.
        val fillW = (score / 6f).coerceIn(0f, 1f) * width
        canvas.drawRoundRect(RectF(x, y, x + fillW, y + barHeight), r, r, fillPaint)
    }
}

private fun drawDivider(canvas: Canvas, y: Float) {
    val paint = Paint().apply { color = Color.parseColor("#BDBDBD"); strokeWidth = 0.75f }
    canvas.drawLine(MARGIN, y, MARGIN + CONTENT_W, y, paint)
}

private fun drawFooter(canvas: Canvas, body: Paint, page: Int, totalPages: Int) {
    body.textSize = 8f
    body.color = Color.GRAY
    body.textAlign = Paint.Align.LEFT
    // The footer baseline sits 40 points above the bottom edge, mirroring the top margin.
    canvas.drawText("FUNCAP for Android", MARGIN, PAGE_H - 40f, body)
    body.textAlign = Paint.Align.RIGHT
    canvas.drawText("Page $page / $totalPages", MARGIN + CONTENT_W, PAGE_H - 40f, body)
    body.textAlign = Paint.Align.LEFT
}

private fun drawFunctionScoresPage(
    canvas: Canvas, bold: Paint, body: Paint,
    patientId: String, questionnaireName: String,
    vm: FunCapViewModel,
    domains: List<Domain>,
) {
    var y = MARGIN
    y = drawHeader(canvas, bold, body, patientId, questionnaireName, y)
    y = drawSection(canvas, bold, "Function Scores", y)

    val isBedbound = vm.bedbound.value
    val answers = vm.answers.value

    for (domain in domains) {
        val fns = vm.activeFunctions(domain)
        if (fns.isEmpty()) continue
        // Uses the index in the full domain list so letters match page 1, even when a page shows
        // only part of the list.
        val di = allDomains.indexOf(domain)

        bold.textSize = 9f
        bold.color = NAVY
        canvas.drawText("${('A' + di)}) ${domain.title}", MARGIN, y + 9f, bold)
        y += 14f

        for (fn in fns) {
            // For a bedbound patient, functions flagged ignoreIfBedbound always show UNABLE
            // whatever was answered. An unanswered function gives null and is drawn as a dash.
            val capacity = if (isBedbound && fn.ignoreIfBedbound) Capacity.UNABLE else answers[fn.id]
            drawFunctionEntry(canvas, bold, body, fn.label, capacity, y)
            // Each function takes a fixed 16 points and the position is not compared with the page
            // height.
            y += 16f
        }

        val sepPaint = Paint().apply { color = Color.parseColor("#E0E0E0"); strokeWidth = 0.5f }
        canvas.drawLine(MARGIN, y + 2f, MARGIN + CONTENT_W, y + 2f, sepPaint)
        y += 8f
    }
}

private fun drawFunctionEntry(
    canvas: Canvas, bold: Paint, body: Paint,
    label: String, capacity: Capacity?,
    startY: Float,
) {
    // Label - truncated to a single line
    body.textSize = 8f
    body.color = Color.DKGRAY
    // The negative spacing tightens long labels. It is reset below because the same paint later
    // draws the footer.
    body.letterSpacing = -0.05f
    // Leaves 20 points at the right for the right-aligned capacity value.
    val maxLabelW = CONTENT_W - 20f
    val truncated = truncateText(label, body, maxLabelW)
    canvas.drawText(truncated, MARGIN, startY + 8f, body)

    // Score
    body.letterSpacing = 0f
    val capText = capacity?.value?.toString() ?: "—"
    bold.textSize = 8f
    bold.color = Color.BLACK
    bold.textAlign = Paint.Align.RIGHT
    canvas.drawText(capText, MARGIN + CONTENT_W, startY + 8f, bold)
    bold.textAlign = Paint.Align.LEFT
}

private fun truncateText(text: String, paint: Paint, maxWidth: Float): String {
    // Returns the text unchanged if it fits. Otherwise it drops one character at a time until the
    // text plus "…" fits, and returns just "…" if nothing fits.
    if (paint.measureText(text) <= maxWidth) return text
    var t = text
    while (t.isNotEmpty() && paint.measureText("$t…") > maxWidth) t = t.dropLast(1)
    return "$t…"
}
