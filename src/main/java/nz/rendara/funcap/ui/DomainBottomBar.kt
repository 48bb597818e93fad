/*
 * Draws a bottom app bar with a previous-domain button, a progress area and a next-domain button.
 * Each side button passes its neighbouring domain's id to onNavigateDomain, and is disabled with a
 * faded outline when that neighbour is null. The middle shows a green check that calls onBack once
 * allComplete is true. Otherwise it shows the answered count over the number of active functions,
 * with a small check when complete is true.
 */
package nz.rendara.funcap.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import nz.rendara.funcap.data.Domain
import nz.rendara.funcap.data.FunCapFunction
import nz.rendara.funcap.data.allDomains

/**
 * combinedClickable below is given only onClick, so each side button reacts to a plain tap and has
 * no long-press action.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun DomainBottomBar(
    prevDomain: Domain?,
    onNavigateDomain: (String) -> Unit,
    allComplete: Boolean,
    onBack: () -> Unit,
    nextDomain: Domain?,
    answeredCount: Int,
    activeFns: List<FunCapFunction>,
    complete: Boolean,
) {
        BottomAppBar()
        {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                // Prev domain — tappable
                Surface(
                    modifier = Modifier.combinedClickable(
                        enabled = (prevDomain != null),
                        onClick = remember(prevDomain, onNavigateDomain) { {
                            // The click is already disabled for a null prevDomain, but the safe
                            // call still keeps the lambda from dereferencing it.
                            prevDomain?.let { d ->
                                onNavigateDomain(
                                    d.id
                                )
                            }
                        } },
                    ),
                    shape = RoundedCornerShape(10.dp),
                    color = Color.Transparent,
                    border = BorderStroke(
                        1.dp,
                        MaterialTheme.colorScheme.outline.copy(
                            alpha = if (prevDomain != null) 1f else 0.38f
                        ),
                    ),
                ) {
                    DomainBadge(prevDomain)
                }
                // Progress
                if( allComplete ) {
                    Surface(
                        modifier = Modifier.clickable(onClick = onBack),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFF4CAF50),
                    ) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            modifier = Modifier.padding(8.dp),
                        )
                    }
                } else {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // For example, 3 answered of 7 active functions reads "3 / 7"; the
                        // denominator is activeFns.size, and answeredCount is shown as given.
                        Text(
                            text = "$answeredCount / ${activeFns.size}",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // The small check sits beside the count only when complete is true and
                        // allComplete is false.
                        if (complete) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = Color(0xFF4CAF50),
                            )
                        }
                    }
                }
                // Next domain — tappable
                Surface(
                    modifier = Modifier.combinedClickable(
                        enabled = (nextDomain != null),
                        onClick = remember(nextDomain, onNavigateDomain) { { nextDomain?.let { d -> onNavigateDomain(d.id) } } },
                    ),
                    shape = RoundedCornerShape(10.dp),
                    color = Color.Transparent,
                    border = BorderStroke(
                        1.dp,
                        MaterialTheme.colorScheme.outline.copy(
                            alpha = if (nextDomain != null) 1f else 0.38f
                        ),
                    ),
                ) {
                    DomainNextBadge(nextDomain)
                }
            }
        }
}

@Composable
private fun DomainBadge(domain: Domain?) {
    // The letter is 'A' plus the domain's index in allDomains, so index 0 gives "‹ A" and index 2
    // gives "‹ C"; a null domain leaves only the arrow.
    Text("\u2039 ${domain?.let { 'A' + allDomains.indexOf(it) } ?: ""}", modifier = Modifier.padding(12.dp, 6.dp))
}

@Composable
private fun DomainNextBadge(domain: Domain?) {
    // Same lettering as DomainBadge with the arrow after the letter, e.g. index 2 gives "C ›".
    Text("${domain?.let { 'A' + allDomains.indexOf(it) } ?: ""} \u203A", modifier = Modifier.padding(12.dp, 6.dp))
}
