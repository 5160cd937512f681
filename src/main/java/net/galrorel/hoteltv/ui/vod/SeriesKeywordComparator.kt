package net.galrorel.hoteltv.ui.vod

import java.util.Comparator

/** Comparator that prioritizes series whose names match any of the keywords. */
private class SeriesKeywordComparator(
    private val keywords: List<String>,
) : Comparator<Map.Entry<String, List<Pair<String, Int>>>> {

    override fun compare(
        a: Map.Entry<String, List<Pair<String, Int>>>,
        b: Map.Entry<String, List<Pair<String, Int>>>,
    ): Int {
        // Only the series name is compared. The episode list is ignored.
        val aMatch = matchesKeyword(a.key)
        val bMatch = matchesKeyword(b.key)
        return bMatch.compareTo(aMatch)   // true sorts before false
    }

    /**
     * An empty keyword list makes every entry tie, so a stable sort leaves the order unchanged.
     */
    private fun matchesKeyword(seriesName: String): Boolean {
        return keywords.any { seriesName.contains(it, ignoreCase = true) }
    }
}
