package net.galrorel.hoteltv.api

/**
 * Episode response shape:
 * { "id": 0, "title": null, "duration": null, "thumbnail": null,
 *   "season_number": 0, "episode_number": 0, "stream_url": null }
 */
data class EpisodeData(
    val id: Int = 0,
    val title: String? = null,
    val episode_number: Int = 0,
    val season_number: Int = 0,
    val stream_url: String? = null,
    val thumbnail: String? = null,
    val duration: Int? = null
)
