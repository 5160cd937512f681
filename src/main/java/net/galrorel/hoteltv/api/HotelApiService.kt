/*
 * Declares the hotel CMS HTTP endpoints as Retrofit suspend functions, covering hotel info,
 * channels and radios, VOD and apps, the Promax channel cache, box registration and room status,
 * remote commands, guest requests and messages. Every path starts at hotel/{code}, and room-scoped
 * calls add room/{room}, so callers need a hotel code and, for those calls, a room number. Each
 * method returns a Retrofit Response, so an HTTP error arrives as a non-successful response for
 * the caller to check; network failures still throw. This is why
 * ContentRepository.syncProviderFromCms checks isSuccessful and wraps its call in try/catch.
 */
package net.galrorel.hoteltv.api

import net.galrorel.hoteltv.models.AckResponse
import net.galrorel.hoteltv.models.BillResponse
import net.galrorel.hoteltv.models.ChannelResponse
import net.galrorel.hoteltv.models.CommandsResponse
import net.galrorel.hoteltv.models.GuestAppsResponse
import net.galrorel.hoteltv.models.HotelInfo
import net.galrorel.hoteltv.models.InfoPageResponse
import net.galrorel.hoteltv.models.MessageRequest
import net.galrorel.hoteltv.models.MessageResponse
import net.galrorel.hoteltv.models.MessagesResponse
import net.galrorel.hoteltv.models.OrderRequest
import net.galrorel.hoteltv.models.OrderResponse
import net.galrorel.hoteltv.models.RegisterResponse
import net.galrorel.hoteltv.models.RoomStatus
import net.galrorel.hoteltv.models.ServicesResponse
import net.galrorel.hoteltv.models.UnreadCountResponse
import net.galrorel.hoteltv.models.VodResponse
import net.galrorel.hoteltv.models.WakeUpRequest
import net.galrorel.hoteltv.models.WakeUpResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface HotelApiService {

    // ── Hotel ────────────────────────────────────────────────────────────────

    @GET("hotel/{code}")
    suspend fun getHotelInfo(
        @Path("code") code: String,
        @Query("lang") lang: String? = null
    ): Response<HotelInfo>

    @GET("hotel/{code}/services")
    suspend fun getServices(
        @Path("code") code: String,
        @Query("lang") lang: String? = null
    ): Response<ServicesResponse>

    @GET("hotel/{code}/info-pages")
    suspend fun getInfoPages(
        @Path("code") code: String,
        @Query("lang") lang: String? = null
    ): Response<InfoPageResponse>

    // ── Channels ─────────────────────────────────────────────────────────────

    @GET("hotel/{code}/channels")
    suspend fun getChannels(
        @Path("code") code: String
    ): Response<ChannelResponse>

    /**
     * Uses the same hotel path as getChannels but returns a separate ChannelStreamsResponse shape,
     * so the two results are not interchangeable.
     */
    @GET("hotel/{code}/channels/streams")
    suspend fun getChannelsWithStreams(
        @Path("code") code: String
    ): Response<ChannelStreamsResponse>

    /**
     * Radios come from their own endpoint and response type, apart from the TV channel lists.
     */
    @GET("hotel/{code}/radios")
    suspend fun getRadios(
        @Path("code") code: String
    ): Response<RadiosResponse>

    // ── VOD ──────────────────────────────────────────────────────────────────

    @GET("hotel/{code}/vod")
    suspend fun getVodCategories(
        @Path("code") code: String
    ): Response<VodResponse>

    @GET("hotel/{code}/apps")
    suspend fun getGuestApps(
        @Path("code") code: String
    ): Response<GuestAppsResponse>

    /**
     * Unlike cachePromaxChannels below, this is a read, and it yields a typed
     * PromaxFilterResponse.
     */
    @GET("hotel/{code}/promax-channels")
    suspend fun getPromaxChannelFilter(
        @Path("code") code: String
    ): Response<PromaxFilterResponse>

    /**
     * Upload the Promax channel list to the CMS cache.
     */
    @POST("hotel/{code}/promax-channels/cache")
    suspend fun cachePromaxChannels(
        @Path("code") code: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    // ── Box registration & room ───────────────────────────────────────────────

    @FormUrlEncoded
    @POST("hotel/{code}/room/{room}/register")
    suspend fun registerBox(
        @Path("code") code: String,
        @Path("room") room: String,
        @Field("mac_address") macAddress: String
    ): Response<RegisterResponse>

    /**
     * syncProviderFromCms reads provider, promaxApiBase, activeCode and guest.activeCode from this
     * response. It returns early when the body is null.
     */
    @GET("hotel/{code}/room/{room}")
    suspend fun getRoomStatus(
        @Path("code") code: String,
        @Path("room") room: String
    ): Response<RoomStatus>

    // ── Commands ─────────────────────────────────────────────────────────────

    @GET("hotel/{code}/room/{room}/commands")
    suspend fun getCommands(
        @Path("code") code: String,
        @Path("room") room: String
    ): Response<CommandsResponse>

    /**
     * The command id sits under the room's commands path. The caller must pass an id it got for
     * the same hotel code and room.
     */
    @POST("hotel/{code}/room/{room}/commands/{id}/ack")
    suspend fun ackCommand(
        @Path("code") code: String,
        @Path("room") room: String,
        @Path("id") commandId: Int
    ): Response<AckResponse>

    // ── Worker actions ────────────────────────────────────────────────────────

    @POST("hotel/{code}/room/{room}/wake-up")
    suspend fun requestWakeUp(
        @Path("code") code: String,
        @Path("room") room: String,
        @Body wakeUp: WakeUpRequest
    ): Response<WakeUpResponse>

    @POST("hotel/{code}/room/{room}/order")
    suspend fun placeOrder(
        @Path("code") code: String,
        @Path("room") room: String,
        @Body order: OrderRequest
    ): Response<OrderResponse>

    /**
     * This POST carries no body. The room path alone identifies what to check out.
     */
    @POST("hotel/{code}/room/{room}/checkout")
    suspend fun checkout(
        @Path("code") code: String,
        @Path("room") room: String
    ): Response<CheckoutResponse>

    @GET("hotel/{code}/room/{room}/bill")
    suspend fun getBill(
        @Path("code") code: String,
        @Path("room") room: String
    ): Response<BillResponse>

    // ── Messages ──────────────────────────────────────────────────────────────

    @GET("hotel/{code}/room/{room}/messages")
    suspend fun getMessages(
        @Path("code") code: String,
        @Path("room") room: String
    ): Response<MessagesResponse>

    /**
     * Returns only an unread count, so it can be polled without fetching the full list from
     * getMessages.
     */
    @GET("hotel/{code}/room/{room}/messages/unread")
    suspend fun getUnreadCount(
        @Path("code") code: String,
        @Path("room") room: String
    ): Response<UnreadCountResponse>

    /**
     * Sending uses the singular "message" path, while reading uses the plural "messages".
     */
    @POST("hotel/{code}/room/{room}/message")
    suspend fun sendMessage(
        @Path("code") code: String,
        @Path("room") room: String,
        @Body message: MessageRequest
    ): Response<MessageResponse>
}
