/*
 * Tests rules the live TV code relies on, without any screen: the CMS filter on Promax channel
 * categories, Promax token recovery after a 401, guest-language ordering of categories, and
 * catch-up URL building. Setup resets the CMS stub, puts the app in room 102 and syncs the
 * provider from the CMS, so ContentRepository.current is Promax in every test. promaxChannels
 * fetches the categories and maps each category name to its channel names. The token tests expire
 * the token on the Promax stub and set promaxTokenIssuedAt to 0 before fetching again.
 */
package net.galrorel.hoteltv.livetv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.QhdChannelCategory
import net.galrorel.hoteltv.api.promax.PromaxClient
import net.galrorel.hoteltv.stubPost
import net.galrorel.hoteltv.utils.ChannelLanguageOrder
import net.galrorel.hoteltv.utils.TimeshiftHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Rules the live TV jobs rest on: the Promax channel filter and token recovery, language-first order, catch-up URLs. */
@RunWith(RobolectricTestRunner::class)
class LiveTvRulesTest {

    /**
     * A getter, so each use reads HotelTvApp.instance.prefs afresh.
     */
    private val prefs get() = HotelTvApp.instance.prefs

    @Before
    fun setUp() {
        stubs.Stubs.start()
        stubPost("https://hotelcms.example/_stub/reset")
        prefs.apply { hotelCode = "AB12"; roomNumber = "102"; isSetupComplete = true }
        runBlocking { ContentRepository.syncProviderFromCms() }            // room 102: Promax with its active code
    }

    /**
     * Blocks on the fetch and maps each category name to its channel names; it fails if a category
     * has null channels.
     */
    private fun promaxChannels(): Map<String, List<String>> = runBlocking {
        ContentRepository.current.getChannelCategories().associate { c -> c.Name to c.channels!!.map { it.Name } }
    }

    @Test
    fun promaxFilterKeepsListedCategoriesDropsHiddenAndPaidChannels() {
        // Keeps categories 20 and 40, hides channel 4002, marks 2003 as paid and 2001 as not paid.
        stubPost("https://hotelcms.example/_stub/promax-filter",
            """{"categories":[20,40],"hiddenChannels":[4002],"paidSet":[2003],"paidUnset":[2001]}""")
        // beIN 2 is paid by its name, Dubai Sports by the admin; beIN 1 is made free; CNN is hidden
        assertEquals(mapOf("Sports" to listOf("beIN Sports 1"), "English" to listOf("BBC News")), promaxChannels())

        // With includePaid the paid channels stay in; only category 20 is kept, with all three of
        // its channels.
        stubPost("https://hotelcms.example/_stub/promax-filter", """{"categories":[20],"includePaid":true}""")
        assertEquals(mapOf("Sports" to listOf("beIN Sports 1", "beIN Sports 2", "Dubai Sports")), promaxChannels())
    }

    @Test
    fun promaxRequestAfterA401RefreshesTheTokenOrLogsInAgain() {
        // The first fetch logs in and stores a token that later tokens are compared against.
        promaxChannels()
        val first = prefs.promaxAccessToken
        stubPost("https://promax.example/_stub/expire")
        prefs.promaxTokenIssuedAt = 0L                                      // the token is old, not just issued
        ShadowLog.clear()
        assertEquals(5, promaxChannels().size)                              // 401 → refreshToken → retried
        val refreshed = prefs.promaxAccessToken
        assertNotEquals(first, refreshed)
        // The token changed, but no new login was logged.
        assertEquals(0, logins())

        // When the refresh is refused as well, recovery must log in again with the active code,
        // which adds exactly one login.
        stubPost("https://promax.example/_stub/expire", """{"refresh":true}""")
        prefs.promaxTokenIssuedAt = 0L
        assertEquals(5, promaxChannels().size)                              // refresh refused → checkActiveCode
        assertNotEquals(refreshed, prefs.promaxAccessToken)
        assertEquals(1, logins())
    }

    /**
     * Counts the lines logged under the tag PromaxClient that start with "Promax login"; the
     * earlier ShadowLog.clear() resets this count.
     */
    private fun logins() = ShadowLog.getLogsForTag("PromaxClient").count { it.msg.startsWith("Promax login") }

    @Test
    fun manyPromaxRequestsMeetingTheExpiredTokenTogetherAllRecover() {
        promaxChannels()
        stubPost("https://promax.example/_stub/expire")
        prefs.promaxTokenIssuedAt = 0L
        // More at once than OkHttp's 5 calls per host: every slot is taken by a 401 awaiting the refresh.
        val codes = runBlocking {
            // Eight concurrent requests on IO threads, each returning its HTTP code; the 20-second
            // timeout fails the test instead of letting it wait forever if the requests never
            // finish.
            withTimeout(20_000) { List(8) { async(Dispatchers.IO) { PromaxClient.api.getLiveTv().code() } }.awaitAll() }
        }
        // All eight requests end in 200.
        assertEquals(List(8) { 200 }, codes)
    }

    @Test
    fun guestLanguageCategoriesComeFirstInTheirOrder() {
        val cats = listOf("News", "French Movies", "Sports", "TV France").map { QhdChannelCategory(Name = it) }
        // languageFirst returns the reordered list together with the names moved to the top.
        val (ordered, top) = ChannelLanguageOrder.languageFirst(cats, "FR")
        // For FR, French Movies and TV France move ahead, and each group keeps its original
        // relative order.
        assertEquals(listOf("French Movies", "TV France", "News", "Sports"), ordered.map { it.Name })
        assertEquals(listOf("French Movies", "TV France"), top)
        // A language with no matching category leaves the list unchanged and returns an empty top
        // list.
        assertEquals(cats to emptyList<String>(), ChannelLanguageOrder.languageFirst(cats, "de"))
    }

    @Test
    fun catchUpUrlReplacesTheLivePlaylistAndBack() {
        val live = "https://cdn.qhd.example/live/101/index.m3u8?token=t"
        val shifted = TimeshiftHelper.buildTimeshiftUrl(live, 1_700_000_000)
        // Only index.m3u8 is replaced by timeshift_abs-<start>.m3u8; the host, path and token
        // query stay the same.
        assertEquals("https://cdn.qhd.example/live/101/timeshift_abs-1700000000.m3u8?token=t", shifted)
        assertEquals(live, TimeshiftHelper.toLiveUrl(shifted))
        // An archive URL built with a start and a 3600-second duration also maps back to the live
        // URL.
        assertEquals(live, TimeshiftHelper.toLiveUrl(TimeshiftHelper.buildArchiveUrl(live, 1_700_000_000, 3600)))
    }
}
