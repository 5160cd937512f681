/*
 * Fetches the hotel's curated app list from the API and shows it in a five-column grid. A second
 * grid lists installed launchable apps whose package is not named by any curated entry. A curated
 * entry's package field can hold several candidates. The first installed candidate is launched;
 * otherwise the store is tried through a market URI, then a web URL, then a toast. Both adapters
 * are inner classes so they share the activity's packageManager and launch helpers. loadApps runs
 * in lifecycleScope and closes the screen when both lists come out empty.
 */
package net.galrorel.hoteltv.ui.apps

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.coroutines.launch

import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.R
import net.galrorel.hoteltv.api.ApiClient
import net.galrorel.hoteltv.models.GuestApp
import net.galrorel.hoteltv.ui.BaseLocaleActivity
import net.galrorel.hoteltv.utils.PrefsManager

/**
 * In-room Apps screen. Shows the CMS-curated app list for the hotel,
 * followed by any other launchable apps installed on the box.
 */
class GuestAppsActivity : BaseLocaleActivity() {

    /**
     * Lazy, so the shared prefs are first read inside loadApps, after the activity is created.
     */
    private val prefs: PrefsManager by lazy { HotelTvApp.instance.prefs }

    /**
     * Assigned in onCreate before loadApps starts; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var curatedRecyclerView: RecyclerView
    private lateinit var installedRecyclerView: RecyclerView
    private lateinit var installedHeader: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_apps)

        curatedRecyclerView = findViewById(R.id.appsRecyclerView)
        installedRecyclerView = findViewById(R.id.installedRecyclerView)
        installedHeader = findViewById(R.id.installedHeader)

        // The installed grid and its header are only switched to VISIBLE by loadApps when there
        // are extra apps to show.
        curatedRecyclerView.layoutManager = GridLayoutManager(this, 5)
        installedRecyclerView.layoutManager = GridLayoutManager(this, 5)

        loadApps()
    }

    private fun loadApps() {
        // The coroutine is bound to the activity lifecycle, so it is cancelled when the activity
        // is destroyed. A non-successful response or a null body yields an empty list silently.
        // Only a thrown exception shows the toast.
        lifecycleScope.launch {
            // 1. CMS-curated list.
            val curated = try {
                val response = ApiClient.hotelApi.getGuestApps(prefs.hotelCode)
                if (response.isSuccessful) response.body()?.apps ?: emptyList()
                else emptyList()
            } catch (e: Exception) {
                Toast.makeText(this@GuestAppsActivity, "CMS app list unavailable", Toast.LENGTH_SHORT).show()
                emptyList()
            }

            // Set even when the list is empty, so the curated grid just renders nothing.
            curatedRecyclerView.adapter = CuratedAdapter(curated)

            // 2. Locally-installed apps NOT already in the curated list.
            val alreadyCuratedPkgs = curated.flatMap { it.packageName.split(',', ';', '\n', ' ') }
                .map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            // Curated fields are split the same way as splitPackages. For example, "a.b, c.d"
            // removes both a.b and c.d from the installed list. Installed apps match only on the
            // exact package name.
            val installed = listLaunchableApps()
                .filter { it.packageName !in alreadyCuratedPkgs }

            // When nothing is left, the header and grid keep whatever visibility the layout gives
            // them.
            if (installed.isNotEmpty()) {
                installedHeader.visibility = View.VISIBLE
                installedRecyclerView.visibility = View.VISIBLE
                installedRecyclerView.adapter = InstalledAdapter(installed)
            }

            // Posting waits for layout, so position 0 has a view holder. Focus goes to the first
            // curated tile, else the first installed tile, else nowhere. This gives D-pad users a
            // starting point.
            curatedRecyclerView.post {
                (curatedRecyclerView.findViewHolderForAdapterPosition(0)?.itemView
                    ?: installedRecyclerView.findViewHolderForAdapterPosition(0)?.itemView)?.requestFocus()
            }

            // Both lists empty means there is nothing to navigate, so the screen closes after the
            // toast.
            if (curated.isEmpty() && installed.isEmpty()) {
                Toast.makeText(this@GuestAppsActivity, "No apps available", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /** Accepts either a single package name or a comma/semi-colon/
     *  newline/space separated list of candidates, returned trimmed
     *  and without empty entries. */
    private fun splitPackages(field: String): List<String> =
        field.split(',', ';', '\n', ' ').map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Candidates are checked in field order. For example, "x.tv;x.mobile" returns x.mobile only if
     * x.tv is missing. Returns null for a blank field or when nothing is installed.
     */
    private fun firstInstalledPackage(field: String): String? =
        splitPackages(field).firstOrNull { isAppInstalled(it) }

    /**
     * Flags 0 request no extra package details. A missing package surfaces only as
     * NameNotFoundException.
     */
    private fun isAppInstalled(packageName: String): Boolean =
        try { packageManager.getPackageInfo(packageName, 0); true }
        catch (e: PackageManager.NameNotFoundException) { false }

    /**
     * Returns false when the package exposes no launch intent, so callers can fall back.
     */
    private fun launchPackage(packageName: String): Boolean {
        val launch = packageManager.getLaunchIntentForPackage(packageName) ?: return false
        startActivity(launch); return true
    }

    private fun launchOrInstallCurated(app: GuestApp) {
        val installedPkg = firstInstalledPackage(app.packageName)
        // An installed package with no launch intent falls through to the store path below.
        if (installedPkg != null && launchPackage(installedPkg)) return

        // A field with no usable candidate does nothing at all.
        val firstPkg = splitPackages(app.packageName).firstOrNull() ?: return
        try {
            // If no app handles market:, startActivity throws, and the web link is tried instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$firstPkg")))
        } catch (e: Exception) {
            // A CMS-supplied playStoreUrl wins over the URL built from the first candidate.
            val url = app.playStoreUrl ?: "https://play.google.com/store/apps/details?id=$firstPkg"
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e2: Exception) {
                Toast.makeText(this,
                    "${app.name} is not installed and there is no app store on this box",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Enumerate every app capable of launching on a TV (either a
     *  regular launcher or a leanback-launcher intent), excluding this
     *  app itself. Returns sorted by app name. */
    private fun listLaunchableApps(): List<InstalledApp> {
        val mainIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val leanbackIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        // Launcher and leanback-launcher results are concatenated. A failing leanback query
        // contributes nothing instead of aborting the listing.
        val resolved = (packageManager.queryIntentActivities(mainIntent, 0) +
                try { packageManager.queryIntentActivities(leanbackIntent, 0) } catch (e: Exception) { emptyList() })
        // Here packageName is this activity's own package, so the app never lists itself.
        // distinctBy keeps the first ResolveInfo per package, so a launcher entry wins over a
        // leanback one. Entries whose label or icon fails to load are dropped. Sorting ignores
        // case.
        return resolved
            .asSequence()
            .filter { it.activityInfo.packageName != packageName }
            .distinctBy { it.activityInfo.packageName }
            .mapNotNull { ri ->
                try {
                    InstalledApp(
                        packageName = ri.activityInfo.packageName,
                        label = ri.loadLabel(packageManager).toString(),
                        icon = ri.loadIcon(packageManager)
                    )
                } catch (e: Exception) { null }
            }
            .sortedBy { it.label.lowercase() }
            .toList()
    }

    // ---- Curated (CMS) adapter ------------------------------------------

    inner class CuratedAdapter(private val apps: List<GuestApp>)
        : RecyclerView.Adapter<CuratedAdapter.VH>() {

        /**
         * Both adapters inflate item_guest_app, so these IDs must exist in that layout.
         */
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.appIcon)
            val name: TextView = view.findViewById(R.id.appName)
            val status: TextView = view.findViewById(R.id.appStatus)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_guest_app, parent, false))

        /**
         * Installed state is re-checked on every bind, so a package installed meanwhile shows
         * "Open" once the tile is rebound. The icon comes from the package manager, falling back
         * to the CMS URL if loading throws. Status is green "Open" or gold "Install".
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val app = apps[position]
            holder.name.text = app.name
            val installedPkg = firstInstalledPackage(app.packageName)
            if (installedPkg != null) {
                try { holder.icon.setImageDrawable(packageManager.getApplicationIcon(installedPkg)) }
                catch (e: Exception) { loadIconFromUrl(holder.icon, app.iconUrl) }
                holder.status.text = "Open"
                holder.status.setTextColor(0xFF4CAF50.toInt())
            } else {
                loadIconFromUrl(holder.icon, app.iconUrl)
                holder.status.text = "Install"
                holder.status.setTextColor(0xFFD8B45F.toInt())
            }
            // Tiles are made focusable so a remote can select them and the click fires on D-pad
            // confirm.
            holder.itemView.setOnClickListener { launchOrInstallCurated(app) }
            holder.itemView.isFocusable = true
            holder.itemView.isFocusableInTouchMode = true
        }

        override fun getItemCount(): Int = apps.size

        /**
         * A null or empty URL sets ic_apps directly. Otherwise Glide shows ic_apps while loading
         * and on failure.
         */
        private fun loadIconFromUrl(imageView: ImageView, url: String?) {
            if (!url.isNullOrEmpty()) {
                Glide.with(imageView.context).load(url)
                    .placeholder(R.drawable.ic_apps)
                    .error(R.drawable.ic_apps)
                    .centerCrop().into(imageView)
            } else imageView.setImageResource(R.drawable.ic_apps)
        }
    }

    // ---- Installed (fallback) adapter -----------------------------------

    inner class InstalledAdapter(private val apps: List<InstalledApp>)
        : RecyclerView.Adapter<InstalledAdapter.VH>() {

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.appIcon)
            val name: TextView = view.findViewById(R.id.appName)
            val status: TextView = view.findViewById(R.id.appStatus)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_guest_app, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val app = apps[position]
            holder.name.text = app.label
            // The drawable was loaded once in listLaunchableApps, so binding does no package
            // lookups.
            holder.icon.setImageDrawable(app.icon)
            holder.status.text = "Open"
            holder.status.setTextColor(0xFF4CAF50.toInt())
            // The Boolean result is ignored, so a package with no launch intent does nothing on
            // click.
            holder.itemView.setOnClickListener { launchPackage(app.packageName) }
            holder.itemView.isFocusable = true
            holder.itemView.isFocusableInTouchMode = true
        }

        override fun getItemCount(): Int = apps.size
    }

    /**
     * Snapshot of one launchable package taken when the list is built; it is not refreshed
     * afterwards.
     */
    data class InstalledApp(
        val packageName: String,
        val label: String,
        val icon: Drawable
    )
}
