package net.galrorel.hoteltv.vod

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.galrorel.hoteltv.HotelTvApp
import net.galrorel.hoteltv.api.ContentRepository
import net.galrorel.hoteltv.api.promax.PromaxClient
import net.galrorel.hoteltv.cmsStub
import kotlinx.coroutines.runBlocking

/** Stand-ins reset to their seed, and this box set up for hotel AB12, [room] (101: Q-HD, 102: Promax). */
fun setUpRoom(room: String = "101") {
    stubs.Stubs.start()
    cmsStub("reset")
    HotelTvApp.instance.prefs.apply {
        hotelCode = "AB12"
        roomNumber = room
        isSetupComplete = true
    }
    ContentRepository.reset()
    // Both are reset after the room is written to prefs.
    PromaxClient.reset()
    // The room's provider, Promax base URL and active code, as the screens sync them.
    runBlocking { ContentRepository.syncProviderFromCms() }
}

/** Lays the list out (Robolectric gives it no size) and clicks the item at [position]. */
fun RecyclerView.clickItem(position: Int) {
    // An unmeasured list lays out no items, and findViewHolderForAdapterPosition would return
    // null. 4000×2000 makes room for the item.
    measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 4000, 2000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Reads a value the Q-HD stand-in keeps in memory (it has no read path for them): qhd.<key>. */
fun qhdStubState(key: String): com.google.gson.JsonObject? {
    // "data" is a static field, hence get(null). A missing key returns null; a missing "qhd"
    // object throws.
    val data = stubs.Stubs::class.java.getDeclaredField("data").apply { isAccessible = true }.get(null)
    return (data as com.google.gson.JsonObject).getAsJsonObject("qhd").getAsJsonObject(key)
}
