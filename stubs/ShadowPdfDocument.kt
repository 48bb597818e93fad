// Stand-in for the platform's PDF writer under Robolectric, which has no native side for
// android.graphics.pdf.PdfDocument. Registered for every test run in robolectric.properties. Its pages
// hand out a real Canvas over a bitmap; writeTo writes the text each page drew, in order, page by page,
// so that a report can be read back from the shared file. It is not a PDF encoder.
package nz.rendara.funcap.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<MutableList<String>>()

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val lines = mutableListOf<String>().also { pages += it }
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)
        val canvas = object : Canvas(bitmap) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                lines += text
                super.drawText(text, x, y, paint)
            }
        }
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas),
            ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo),
        )
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) = Unit

    @Implementation
    fun writeTo(out: OutputStream) {
        out.write(pages.joinToString("\n\u000c\n") { it.joinToString("\n") }.toByteArray())
    }

    @Implementation
    fun close() = Unit
}
