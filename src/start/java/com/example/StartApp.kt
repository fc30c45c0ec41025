/*
 * Drives the real MainActivity under Robolectric with native graphics for about twelve seconds. It
 * then prints every text and content description in the unmerged semantics tree and tries to save
 * the window as a PNG. Before the class runs, the companion starts the backend server and points
 * api.base.url at it, so the app talks to it from launch.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.stubs.backend.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs MainActivity under Robolectric against the backend stand-in,
 * lets the first screens settle, prints the texts on screen and saves a PNG of the window.
 * Not part of the test run: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Each round advances the compose clock and the real clock by 500 ms. The real sleep gives
        // network and image threads, which the compose clock doesn't drive, time to finish.
        repeat(24) { // about 12 s: splash (2 s), then Home loads from the backend
            rule.mainClock.advanceTimeBy(500)
            Thread.sleep(500)
            rule.waitForIdle()
        }
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // Content descriptions are bracketed to tell them apart from visible text.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach(::walk)
        }
        // The unmerged tree lists the texts of children inside merged nodes one by one.
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("=== On screen (${texts.size} texts) ===")
        texts.forEach(::println)

        // Path from the start.screenshot system property, else target/start-screenshot.png.
        val out = File(System.getProperty("start.screenshot", "target/start-screenshot.png"))
        try {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            out.parentFile?.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== Screenshot: ${out.absolutePath} (${bitmap.width}x${bitmap.height}) ===")
        } catch (e: Throwable) {
            // Any failure while drawing still leaves the text dump as the command's result.
            println("=== No screenshot: this machine can't draw natively here (${e.javaClass.simpleName}: ${e.message}) ===")
        }
    }

    companion object {
        private lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer.start()
            // Set before the rule launches the activity, so the app's first requests already go to
            // this server.
            System.setProperty("api.base.url", server.baseUrl)
            println("=== Backend stand-in at ${server.baseUrl} ===")
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.stop()
    }
}
