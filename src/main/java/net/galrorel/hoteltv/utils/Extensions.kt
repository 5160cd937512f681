/*
 * Small shared helpers: view visibility and enabled state, Glide loading that turns panel logo and
 * poster paths into full addresses with a drawable fallback, toasts, string and date conversion,
 * duration text and bounds-checked list access. Both image loaders build addresses from the same
 * logo base prefix, which is the only state these functions share.
 */
package net.galrorel.hoteltv.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import java.text.SimpleDateFormat
import java.util.Locale

import net.galrorel.hoteltv.R

// ── View Extensions ───────────────────────────────────────────────────────────

fun View.visible() { this.visibility = View.VISIBLE }
fun View.invisible() { this.visibility = View.INVISIBLE }
fun View.gone() { this.visibility = View.GONE }
/**
 * A false condition uses GONE rather than INVISIBLE, so the view also gives up its layout space.
 */
fun View.visibleIf(condition: Boolean) {
    this.visibility = if (condition) View.VISIBLE else View.GONE
}

fun View.enable() { this.isEnabled = true; this.alpha = 1f }
/**
 * Disabling also dims the view to half opacity so the state can be seen; enable restores full
 * opacity.
 */
fun View.disable() { this.isEnabled = false; this.alpha = 0.5f }

// ── ImageView Extensions ──────────────────────────────────────────────────────

/**
 * Load network image into ImageView using Glide.
 * Usage: imageView.loadImage(url)
 */
fun ImageView.loadImage(url: String?, placeholder: Int = R.drawable.bg_card) {
    Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .error(placeholder)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

private const val PANEL_LOGO_BASE = "https://media.example/logo.php?l="

/**
 * Load channel logo from the panel.
 * Handles both full URLs and relative paths.
 */
fun ImageView.loadChannelLogo(url: String?) {
    // A null or empty path loads the splash logo at once instead of asking Glide for an address it
    // cannot build.
    if (url.isNullOrEmpty()) {
        Glide.with(this).load(R.drawable.ic_splash_logo).into(this)
        return
    }
    // Full URLs pass through unchanged, root-relative paths go under the media host, and bare
    // names become the value of the logo query.
    val fullUrl = when {
        url.startsWith("http://") || url.startsWith("https://") -> url
        url.startsWith("/") -> "https://media.example$url"
        else -> "$PANEL_LOGO_BASE$url"
    }
    Glide.with(this)
        .load(fullUrl)
        .placeholder(R.drawable.ic_splash_logo)
        .error(R.drawable.ic_splash_logo)
        .transition(DrawableTransitionOptions.withCrossFade())
        .centerInside()
        .into(this)
}

/**
 * Load movie/series poster using Glide.
 */
fun ImageView.loadPoster(url: String?) {
    if (url.isNullOrEmpty()) {
        Glide.with(this).load(R.drawable.bg_card).into(this)
        return
    }
    val fullUrl = when {
        url.startsWith("http://") || url.startsWith("https://") -> url
        // Unlike the channel logo case, the leading slash is stripped and the path becomes the
        // logo query value, so "/p/x.jpg" turns into the base followed by "p/x.jpg".
        url.startsWith("/") -> "$PANEL_LOGO_BASE${url.trimStart('/')}"
        else -> "$PANEL_LOGO_BASE$url"
    }
    Glide.with(this)
        .load(fullUrl)
        .placeholder(R.drawable.bg_card)
        .error(R.drawable.bg_card)
        .transition(DrawableTransitionOptions.withCrossFade())
        .centerCrop()
        .into(this)
}

// ── Context Extensions ────────────────────────────────────────────────────────

fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Context.toastLong(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

// ── String Extensions ─────────────────────────────────────────────────────────

fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { word ->
        word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/**
 * Parse a date string (by default "yyyy-MM-dd HH:mm:ss") to Date.
 */
fun String.toDate(format: String = "yyyy-MM-dd HH:mm:ss"): java.util.Date? = try {
    // A new formatter is built on each call, and any parse failure returns null instead of
    // throwing.
    SimpleDateFormat(format, Locale.getDefault()).parse(this)
} catch (e: Exception) { null }

fun java.util.Date.format(pattern: String = "yyyy-MM-dd"): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(this)

// ── Number Extensions ─────────────────────────────────────────────────────────

/**
 * Format milliseconds as a duration.
 * e.g. 3600000 → "1:00:00"  or  94000 → "01:34"
 */
fun Long.formatDuration(): String {
    // Worked example: 94000 ms gives 94 s, so h is 0, m is 1 and s is 34, giving "01:34". Hours
    // are not zero-padded, and leftover milliseconds are dropped.
    val totalSecs = this / 1000
    val h = totalSecs / 3600
    val m = (totalSecs % 3600) / 60
    val s = totalSecs % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s)
    else "%02d:%02d".format(m, s)
}

// ── List Extensions ───────────────────────────────────────────────────────────

fun <T> List<T>.safeGet(index: Int): T? =
    if (index in indices) this[index] else null
