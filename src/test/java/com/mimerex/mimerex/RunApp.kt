/*
 * Starts the server and launches the splash, then builds the screen it opened. It prints that
 * screen's class and visible view tree and saves a 1080 x 1920 PNG of it. NATIVE graphics mode
 * makes drawing onto the bitmap produce real pixels.
 */
package com.mimerex.mimerex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (left out of `mvn test`): starts the backend stand-in, BaseApp and
 * SplashAty as Android would, then shows the screen that the splash opened - its class, its
 * views, and a picture of it in target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    companion object {
        /** Before BaseApp: its BaseInit reads the server's address. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @Test
    fun start() {
        val next = AppRun.launch()
        val screen = AppRun.open<Activity>(next)
        AppRun.idle()
        println("RunApp: backend stand-in at ${AppRun.server.url()}")
        println("RunApp: SplashAty opened ${screen.javaClass.name}")
        val root = screen.window.decorView
        dump(root, "")
        val out = File("target/screen.png")
        // Measures and lays out the decor view at a fixed size, since no window has sized it,
        // before it is drawn to the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("RunApp: screen picture in ${out.absolutePath}")
    }

    private fun dump(view: View, indent: String) {
        // A hidden view is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up; a failed lookup gives no name rather than an error.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Text views add their text in quotes, and empty ones add nothing.
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("RunApp: $indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        // Each level is indented two spaces more.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
