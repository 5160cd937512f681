/*
 * Holds a hotel's details as read from JSON, with snake_case keys such as welcome_video and
 * wifi_ssid mapped to Kotlin property names through Gson's SerializedName. When the constructor is
 * called without the optional fields, they fall back to null and currency falls back to USD.
 */
package net.galrorel.hoteltv.models

import com.google.gson.annotations.SerializedName

/**
 * Endpoints is a nullable string-to-string map, so callers must handle both a missing map and a
 * key absent from it.
 */
data class HotelInfo(
    val name: String,
    val code: String,
    val logo: String?,
    val endpoints: Map<String, String>?,
    
    @SerializedName("welcome_video") 
    val welcomeVideo: String? = null,
    
    @SerializedName("welcome_image")
    val welcomeImage: String? = null,
    
    @SerializedName("background_image")
    val backgroundImage: String? = null,
    
    val currency: String = "USD",
    
    val city: String? = null,
    val country: String? = null,
    val timezone: String? = null,
    
    val description: String? = null,
    
    val provider: String? = null,
    
    /**
     * Base URL of the Pro MAX API
     */
    @SerializedName("promax_api_base")
    val promaxApiBase: String? = null,
    
    /**
     * Gallery images
     */
    val gallery: List<String>? = null,
    
    /**
     * Wi-Fi network name
     */
    @SerializedName("wifi_ssid")
    val wifiSsid: String? = null,
    
    /**
     * Wi-Fi password
     */
    @SerializedName("wifi_password")
    val wifiPassword: String? = null
)
