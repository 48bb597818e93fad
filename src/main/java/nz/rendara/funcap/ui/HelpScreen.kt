/*
 * Shows a swipeable help screen made of a fixed list of help pages, each a title over rows of icon
 * and text, followed by one extra references page. HelpScreen owns the pager state. It sends each
 * page index either to HelpPageContent or, once past the end of helpPages, to
 * HelpReferencesContent, whose ReferenceCard entries open their link through a view intent.
 * PageIndicator draws one dot per page, using the same count and the pager's current page. Adding
 * or removing a page in helpPages therefore changes both the pager and the dots.
 */
package nz.rendara.funcap.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Assignment
import androidx.compose.material.icons.filled.BatteryAlert
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.KingBed
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The order of this list is the order of pages in the pager, and index 0 is shown first. Six pages
 * are defined here, so the pager has seven pages once the references page is added. The items on
 * each page are drawn top to bottom in list order.
 */
private val helpPages = listOf(
  HelpPage(
    "Who is this app for?",
    listOf(
      HelpItem(
        Icons.Filled.BatteryAlert,
        "FUNCAP is for people who have been medically diagnosed with ME/CFS"
      ),
      HelpItem(
        Icons.AutoMirrored.Outlined.Assignment,
        "Fill in the questionnaire to assess your average functional capacity based on the past month"
      ),
      HelpItem(
        Icons.Filled.Warning,
        "USE THIS APP ONLY WITH THE ADVICE OF YOUR PHYSICIAN OR RESEARCH TEAM"
      ),
    ),
  ),
  HelpPage(
    "Assessing function | 1",
    listOf(
      HelpItem(
        Icons.Filled.CheckCircle,
        "Tap through sections A–H to assess your capacity for the specified activities"
      ),
      HelpItem(
        Icons.Filled.CalendarToday,
        "Indicate how you think performing each item would affect your capacity on average over the past month"
      ),
      HelpItem(
        Icons.Filled.UnfoldMore,
        "Make your choice by tapping the up or down button for each item, skipping any you wish"
      ),
    ),
  ),
  HelpPage(
    "Assessing function | 2",
    listOf(
      HelpItem(
        Icons.AutoMirrored.Outlined.Assignment,
        "Use the survey button at the top left to choose the full 55 or shorter 27 item questionnaire"
      ),
      HelpItem(
        Icons.Outlined.KingBed,
        "Choosing the \"Bedbound\" option will skip redundant questions and automatically answer them as \"Unable to do\""
      ),
      HelpItem(
        Icons.Outlined.Refresh,
        "Use the reset button at the top right to clear all answers"
      ),
    ),
  ),
  HelpPage(
    "How to answer | 1",
    listOf(
      HelpItem(
        Icons.Filled.CheckBox,
        "This questionnaire evaluates your functional capacity for a range of activities. No days are the same. Base your response on an average day during the past month – not the worst or the best."
      ),
      HelpItem(
        Icons.Filled.CheckBox,
        "If a question concerns an activity that you have not performed, such as showering while seated because you always shower standing up, then score as you think this activity would have affected you."
      ),
    ),
  ),
  HelpPage(
    "How to answer | 2",
    listOf(
      HelpItem(
        Icons.Filled.CheckBox,
        "Items described include necessary activities to perform them. Example: \"Going to a shop for groceries\" includes getting dressed and, as necessary, travelling."
      ),
      HelpItem(
        Icons.Outlined.Lightbulb,
        "It is a good idea to answer the questionnaire together with someone who sees you in everyday life."
      ),
    ),
  ),
  HelpPage(
    "Summary and report",
    listOf(
      HelpItem(Icons.Filled.IosShare, "Use the share button at the top right to share a report"),
      HelpItem(
        Icons.Filled.Person,
        "Tap the person button in the toolbar to set an identifier for the report"
      ),
      HelpItem(
        Icons.Filled.Security,
        "It is your choice how to share your report\n\nYour data is not transferred from your device in any other way"
      ),
    ),
  ),
)

/**
 * TopAppBar is marked experimental in Material 3, so the opt-in is needed to use it. The pager's
 * page count is computed as helpPages.size plus one, which reserves the last index for the
 * references page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpScreen() {
  // One extra page at the end for the references
  val pagerState = rememberPagerState(pageCount = { helpPages.size + 1 })

  // The scaffold's inner padding is applied to the column so that the content starts below the top
  // app bar rather than underneath it.
  Scaffold(topBar = { TopAppBar(title = { Text("Help") }) }) { padding ->
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
      // weight(1f) gives the pager all the height left over after the indicator, which keeps the
      // dots at the bottom. Indices below helpPages.size map directly to a help page, and the
      // single remaining index shows the references. For example, with six pages, indices 0 to 5
      // are help pages and index 6 is the references.
      HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
        if (page < helpPages.size) {
          HelpPageContent(helpPages[page])
        } else {
          HelpReferencesContent()
        }
      }
      // pageCount repeats the pager's own formula. If the two ever differ, the number of dots no
      // longer matches the number of pages that can be swiped.
      PageIndicator(
        pageCount = helpPages.size + 1,
        currentPage = pagerState.currentPage,
        modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp),
      )
    }
  }
}

@Composable
private fun HelpPageContent(page: HelpPage) {
  // verticalScroll lets a page with long text scroll within its own slot, while horizontal drags
  // still move the pager.
  Column(
    modifier =
      Modifier.fillMaxSize()
        .padding(horizontal = 24.dp, vertical = 16.dp)
        .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.spacedBy(24.dp),
  ) {
    Text(
      page.title,
      style = MaterialTheme.typography.titleLarge,
      fontWeight = FontWeight.Light,
      color = MaterialTheme.colorScheme.primary,
    )
    page.items.forEach { item ->
      Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
      ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and read only the text beside it. Padding applied after size sits inside the 28dp
        // box, which moves the glyph 2dp down.
        Icon(
          item.icon,
          contentDescription = null,
          modifier = Modifier.size(28.dp).padding(top = 2.dp),
          tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(item.text, style = MaterialTheme.typography.bodyLarge)
      }
    }
  }
}

@Composable
private fun HelpReferencesContent() {
  val context = LocalContext.current
  // The references page uses 16dp spacing instead of the 24dp used on help pages, so that the
  // cards sit closer together.
  Column(
    modifier =
      Modifier.fillMaxSize()
        .padding(horizontal = 24.dp, vertical = 16.dp)
        .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    Text(
      "References",
      style = MaterialTheme.typography.titleLarge,
      fontWeight = FontWeight.Light,
      color = MaterialTheme.colorScheme.primary,
    )
    // Each card takes a title, a subtitle and a URL. The URL is both shown on screen and used as
    // the link target.
    ReferenceCard(
      "Assessing Functional Capacity in Myalgic Encephalopathy/Chronic Fatigue Syndrome: A Patient-Informed Questionnaire",
      "Sommerfelt, K.; Schei, T.; Seton, K.A.; Carding, S.R. J. Clin. Med. 2024, 13, 3486",
      "https://doi.org/10.3390/jcm13123486",
    )
    // The divider is placed only between the two cards, not after the last one.
    HorizontalDivider()
    ReferenceCard(
      "Myalgic Encephalomyelitis/Chronic Fatigue Syndrome",
      "US Centers for Disease Control",
      "https://www.cdc.gov/me-cfs/about",
    )
  }
}

@Composable
private fun ReferenceCard(title: String, subtitle: String, url: String) {
  val context = LocalContext.current
  // Because the click target is the whole column, tapping the title, subtitle or URL all open the
  // link. ACTION_VIEW with the parsed URI lets the system pick an app that can display the
  // address.
  Column(
    modifier =
      Modifier.clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
    verticalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    Text(title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
    Text(
      subtitle,
      style = MaterialTheme.typography.bodySmall,
      color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    // Showing the URL in the primary colour signals that the card is a link and tells the user
    // where the tap will go.
    Text(url, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
  }
}

@Composable
private fun PageIndicator(pageCount: Int, currentPage: Int, modifier: Modifier = Modifier) {
  // With top alignment, the larger selected dot extends downward, and all the dots share the same
  // top edge.
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.Top,
  ) {
    // The loop draws one dot per page. The dot whose index equals currentPage is drawn at 8dp in
    // the primary colour, and every other dot is drawn at 6dp in onSurface at 25% alpha. For
    // example, on page 2 of 7, the third dot is the large coloured one.
    repeat(pageCount) { i ->
      val selected = i == currentPage
      // A Surface with empty content serves as the dot itself, and the small shape from the theme
      // gives it rounded corners.
      Surface(
        modifier = Modifier.size(if (selected) 8.dp else 6.dp),
        shape = MaterialTheme.shapes.small,
        color =
          if (selected) MaterialTheme.colorScheme.primary
          else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f),
      ) {}
    }
  }
}
