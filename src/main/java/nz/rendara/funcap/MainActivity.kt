package nz.rendara.funcap

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before setContent so the UI draws behind the system bars.
        enableEdgeToEdge()
        setContent {
            FunCapApp()
        }
    }
}
