package net.galrorel.hoteltv.utils

import net.galrorel.hoteltv.api.QhdChannelCategory

/**
 * ChannelLanguageOrder — sorts channel categories so that categories in the
 * guest's language appear first, with all other categories following in
 * their original order.
 */
object ChannelLanguageOrder {

    // Keywords used to identify which language a category belongs to.
    val LANGUAGE_KEYWORDS = mapOf(
        "ar" to listOf("arab", "عرب", "maghreb", "egypt", "saudi", "uae"),
        "fr" to listOf("franc", "french", "français"),
        "es" to listOf("spanish", "español", "hispa", "spain", "espagnol"),
        "ru" to listOf("russia", "русск", "russian"),
        "zh" to listOf("chine", "中文", "中国", "china"),
        "pl" to listOf("polish", "polsk", "poland", "polonia", "polski"),
        "lt" to listOf("lithu", "lietuv", "lithuania"),
        "de" to listOf("german", "deutsch", "germany"),
        "it" to listOf("italian", "italia", "italy"),
        "pt" to listOf("portug", "portugal", "brasil", "brazil"),
        "tr" to listOf("turk", "türk", "turkey"),
        "ja" to listOf("japan", "日本"),
        "ko" to listOf("korea", "한국"),
        "hi" to listOf("hindi", "india", "bollywood"),
        "en" to listOf("english", "usa", "uk ", "british", "united kingdom"),
    )

    /**
     * Reorders a list of categories so that guest-language categories come first.
     * Returns a pair: (reordered list, names of the guest-language categories)
     *
     * @param categories  Original category list
     * @param langCode    Guest's preferred language ISO code e.g. "ar", "fr", "pl"
     * @return            Pair of (reordered categories, names of the matched categories)
     */
    fun languageFirst(
        categories: List<QhdChannelCategory>,
        langCode: String
    ): Pair<List<QhdChannelCategory>, List<String>> {
        // Codes are lowercased before lookup, so "FR" matches "fr". An unlisted code returns the
        // input list unchanged with no names.
        val keywords = LANGUAGE_KEYWORDS[langCode.lowercase()] ?: return Pair(categories, emptyList())

        val guestLang = mutableListOf<QhdChannelCategory>()
        val others = mutableListOf<QhdChannelCategory>()

        categories.forEach { cat ->
            val nameLower = cat.Name.lowercase()
            // Keywords are substring-matched against the lowercased name, so keywords must be
            // lowercase. "uk " needs a following character, so it cannot match a name ending in
            // "uk".
            if (keywords.any { nameLower.contains(it) }) guestLang.add(cat)
            else others.add(cat)
        }

        // If no guest-language categories found, don't reorder — keep the original order
        if (guestLang.isEmpty()) return Pair(categories, emptyList())

        // Both groups keep their original relative order. With "fr", [News, French Movies, Sports,
        // TV France] becomes [French Movies, TV France, News, Sports].
        val reordered = guestLang + others
        val languageTabs = guestLang.map { it.Name }

        return Pair(reordered, languageTabs)
    }
}
