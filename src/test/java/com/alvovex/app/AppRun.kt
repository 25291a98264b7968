package com.alvovex.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import es.zaltaren.dashboard.DashboardServer
import es.zaltaren.maps.internal.PreferenceStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts the app under Robolectric as its manifest declares it (content providers, then the
 * launcher activity) against the dashboard server of stubs/server, on a free port of 127.0.0.1,
 * whose URL goes in the map library's dashboard setting.
 */
object AppRun {
    val server: DashboardServer by lazy { DashboardServer.start(0, DashboardServer.DEFAULT_DATA) }
    /** The started activity's controller, to recreate or destroy it. */
    lateinit var controller: ActivityController<out FragmentActivity>

    @Suppress("UNCHECKED_CAST")
    fun start(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        PreferenceStore.create(app).setDashboardServerUrl(server.url())
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        controller = Robolectric.buildActivity(type, launch).setup()
        val activity = controller.get()
        check(idleUntil { find(activity.window.decorView) { it is TabLayout && it.tabCount > 0 } != null }) { "no floors shown" }
        return activity
    }

    /** Runs the main looper, as the device would, until the condition holds or 20 s have passed. */
    fun idleUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return true
    }

    /** The texts the tree shows. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first shown view of the tree that matches. */
    fun find(view: View, match: (View) -> Boolean): View? = when {
        !view.isShown -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
