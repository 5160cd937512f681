/*
 * Shows one page built only from the intent's extras, with no network call of its own. The page
 * type label is looked up in HotelInfoActivity's CATEGORY_CONFIG, and the hero image area is
 * hidden when no image is passed.
 */
package net.galrorel.hoteltv.ui.info

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import net.galrorel.hoteltv.databinding.ActivityInfoDetailBinding
import net.galrorel.hoteltv.ui.BaseLocaleActivity

/**
 * One hotel-info page, opened from HotelInfoActivity with extra_title, extra_content, extra_image
 * and extra_page_type.
 */
class HotelInfoDetailActivity : BaseLocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityInfoDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing type becomes an empty string, so the label is then empty; an unknown type such
        // as "room_service" shows as "Room service".
        val type = intent.getStringExtra("extra_page_type").orEmpty()
        binding.pageTitle.text = intent.getStringExtra("extra_title")
        binding.pageContent.text = intent.getStringExtra("extra_content").orEmpty()
        // Same title as the category list: the known name, else the prettified type.
        binding.pageType.text = HotelInfoActivity.CATEGORY_CONFIG[type]?.let { getString(it.first) }
            ?: type.replace("_", " ").replaceFirstChar { it.uppercase() }

        val image = intent.getStringExtra("extra_image")
        // Null or empty image hides both the container and the image; otherwise Glide loads it
        // center-cropped into heroImage.
        if (image.isNullOrEmpty()) {
            binding.imageContainer.visibility = View.GONE
            binding.heroImage.visibility = View.GONE
        } else {
            Glide.with(this).load(image).centerCrop().into(binding.heroImage)
        }
    }
}
