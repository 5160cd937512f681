package net.galrorel.hoteltv.api

// Full episode response: { "code": 0, "data": [...] }
data class EpisodesResponse(
    val code: Int = 0,
    val data: List<EpisodeData>? = null
)
