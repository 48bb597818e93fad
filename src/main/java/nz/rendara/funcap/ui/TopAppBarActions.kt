/*
 * Supplies two icon buttons for a top app bar row: one passes the context and view model to
 * sharePdfReport, and the other sets the caller-owned showPatientDialog state to true, so whatever
 * reads that state can show its dialog.
 */
package nz.rendara.funcap.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import nz.rendara.funcap.FunCapViewModel
import nz.rendara.funcap.sharePdfReport

@Composable
fun RowScope.TopAppBarActions(
    context: Context,
    viewModel: FunCapViewModel,
    showPatientDialog: MutableState<Boolean>
) {
    IconButton(onClick = {
        sharePdfReport(
            context,
            viewModel
        )
    }) { Icon(Icons.Filled.Share, contentDescription = null) }
    // This button only ever sets the flag to true; nothing here sets it back to false.
    IconButton(onClick = { showPatientDialog.value = true }) {
        Icon(Icons.Filled.Person, contentDescription = null)
    }
}
