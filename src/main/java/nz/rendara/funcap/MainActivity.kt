/*
 * Hosts the Compose UI. One FunCapViewModel is shared by every screen, its stored state is loaded
 * on first composition, and the onboarding flag picks between showing nothing, the onboarding
 * screen or the main UI. The main UI is a Scaffold whose bottom bar switches between the assess,
 * summary and help routes of an outer NavHost. The assess route holds its own NavHost for the
 * domain list and single domains. Both NavControllers are created at the top so the bottom bar can
 * drive the inner one.
 */
package nz.rendara.funcap

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.Summarize
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import nz.rendara.funcap.ui.AssessScreen
import nz.rendara.funcap.ui.DomainScreen
import nz.rendara.funcap.ui.HelpScreen
import nz.rendara.funcap.ui.OnboardingScreen
import nz.rendara.funcap.ui.SummaryScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            FunCapApp()
        }
    }
}

@Composable
fun FunCapApp() {
    val context = LocalContext.current
    // Called at the top of setContent, viewModel() scopes the instance to the activity, so every
    // screen below receives the same state.
    val vm: FunCapViewModel = viewModel()
    val onboarded by vm.onboarded.collectAsState()

    // Because it is keyed on Unit, load runs when FunCapApp enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.load(context) }

    // Show nothing until the onboarding state is known
    if (onboarded == null) return

    // The callback passed here does nothing. The main UI appears once onboarded turns true and
    // this function recomposes.
    if (onboarded == false) {
        OnboardingScreen(vm) { }
        return
    }

    val mainNavController = rememberNavController()
    // Created outside the outer NavHost so the Assess tab's onClick can reach the inner back
    // stack.
    val assessNavController = rememberNavController()
    val mainBackStack by mainNavController.currentBackStackEntryAsState()
    val route = mainBackStack?.destination?.route

    Scaffold(
        bottomBar = {
            NavigationBar {
                NavigationBarItem(
                    selected = route?.startsWith("assess") == true,
                    onClick = {
                        if (route?.startsWith("assess") == true) {
                            // Tapping Assess while it is already selected pops the inner stack
                            // back to domainList, keeping domainList itself.
                            assessNavController.popBackStack("domainList", inclusive = false)
                        } else {
                            // Coming from summary or help, popUpTo("assess") removes the entries
                            // above assess, and launchSingleTop stops a second assess entry from
                            // being pushed.
                            mainNavController.navigate("assess") {
                                launchSingleTop = true
                                popUpTo("assess")
                            }
                        }
                    },
                    icon = { Icon(Icons.Outlined.Checklist, null) },
                    label = { Text("Assess") },
                )
                // launchSingleTop keeps repeated taps on Summary from stacking copies of that
                // destination.
                NavigationBarItem(
                    selected = route == "summary",
                    onClick = {
                        mainNavController.navigate("summary") { launchSingleTop = true }
                    },
                    icon = { Icon(Icons.Outlined.Summarize, null) },
                    label = { Text("Summary") },
                )
                NavigationBarItem(
                    selected = route == "help",
                    onClick = {
                        mainNavController.navigate("help") { launchSingleTop = true }
                    },
                    icon = { Icon(Icons.AutoMirrored.Outlined.HelpOutline, null) },
                    label = { Text("Help") },
                )
            }
        }
    ) { padding: PaddingValues ->
        NavHost(
            navController = mainNavController,
            startDestination = "assess",
            modifier = Modifier.padding(padding),
        ) {
            composable("assess") {
                // A nested graph, so moving between the list and domains never changes the outer
                // route, and the Assess tab stays selected.
                NavHost(navController = assessNavController, startDestination = "domainList") {
                    composable("domainList") {
                        AssessScreen(vm) { domainId ->
                            assessNavController.navigate("domain/$domainId")
                        }
                    }
                    composable(
                        "domain/{domainId}",
                        arguments = listOf(navArgument("domainId") { type = NavType.StringType }),
                    ) { backStack ->
                        val domainId = backStack.arguments?.getString("domainId") ?: return@composable
                        DomainScreen(
                            domainId = domainId,
                            viewModel = vm,
                            onBack = { assessNavController.popBackStack() },
                            onNavigateDomain = { newId ->
                                assessNavController.navigate("domain/$newId") {
                                    // The current domain entry is replaced rather than stacked, so
                                    // Back from the new domain returns to the entry below it, such
                                    // as domainList.
                                    popUpTo("domain/$domainId") { inclusive = true }
                                }
                            },
                        )
                    }
                }
            }
            // Summary and help read the same view model, so they show the answers as last changed
            // on the assess screens.
            composable("summary") { SummaryScreen(vm) }
            composable("help") { HelpScreen() }
        }
    }
}
