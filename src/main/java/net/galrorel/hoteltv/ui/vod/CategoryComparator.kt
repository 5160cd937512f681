/*
 * Sorts VOD categories whose id equals catId, or whose name contains a keyword ignoring case,
 * ahead of all others.
 */
package net.galrorel.hoteltv.ui.vod

import java.util.Comparator

import net.galrorel.hoteltv.api.QhdVodCategory

/** Comparator that prioritizes a specific category ID or keyword match. */
internal class CategoryComparator(
    private val catId: Int?,
    private val keywords: List<String>,
) : Comparator<QhdVodCategory> {

    override fun compare(
        a: QhdVodCategory,
        b: QhdVodCategory,
    ): Int {
        val aMatch = matchesCategory(a)
        val bMatch = matchesCategory(b)
        // false < true, so a lone match in a gives -1; two matches or two misses give 0.
        return bMatch.compareTo(aMatch)
    }

    private fun matchesCategory(category: QhdVodCategory): Boolean {
        if (catId != null && category.id == catId) return true
        return keywords.any { category.name.contains(it, ignoreCase = true) }
    }
}
