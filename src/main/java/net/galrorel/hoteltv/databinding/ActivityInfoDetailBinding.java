/*
 * Gives typed, final references to the eight views of the activity_info_detail layout, including a
 * WebView, a ScrollView, an image FrameLayout, two ImageViews and three TextViews. inflate creates
 * the tree from R.layout.activity_info_detail and passes its root to bind, which checks each ID in
 * turn. The binding is built only when all eight are present; otherwise a NullPointerException
 * reports the first absent ID.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityInfoDetailBinding implements ViewBinding {

    /**
     * Root view handed back by getRoot; bind casts it to FrameLayout, so a layout with another
     * root type fails there.
     */
    private final FrameLayout rootView;

    public final WebView aboutVideoWebView;

    public final ScrollView contentScroll;

    public final ImageView heroImage;

    public final FrameLayout imageContainer;

    public final ImageView inlineImage;

    public final TextView pageContent;

    public final TextView pageTitle;

    public final TextView pageType;

    /**
     * Reachable only through bind. pageContent, pageTitle and pageType are all TextViews, so their
     * argument order must match the fields exactly or the fields point at the wrong views.
     */
    private ActivityInfoDetailBinding(FrameLayout rootView, WebView aboutVideoWebView,
            ScrollView contentScroll, ImageView heroImage, FrameLayout imageContainer,
            ImageView inlineImage, TextView pageContent, TextView pageTitle, TextView pageType) {
        this.rootView = rootView;
        this.aboutVideoWebView = aboutVideoWebView;
        this.contentScroll = contentScroll;
        this.heroImage = heroImage;
        this.imageContainer = imageContainer;
        this.inlineImage = inlineImage;
        this.pageContent = pageContent;
        this.pageTitle = pageTitle;
        this.pageType = pageType;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, leaving the root detached and without container layout params.
     */
    public static ActivityInfoDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityInfoDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_info_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is already attached when bind runs, so a missing-view error can leave it inside
        // parent.
        return bind(root);
    }

    public static ActivityInfoDetailBinding bind(View rootView) {
        int id;
        // Lookups run in the order written and the first null breaks here to the throw, with id
        // holding that view's ID.
        missingId: {
            id = R.id.aboutVideoWebView;
            // Searches beneath the root only; if the root is not a ViewGroup, this first lookup
            // returns null and the error names aboutVideoWebView.
            WebView aboutVideoWebView = ViewBindings.findChildViewById(rootView, id);
            if (aboutVideoWebView == null) {
                break missingId;
            }

            id = R.id.contentScroll;
            ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
            if (contentScroll == null) {
                break missingId;
            }

            id = R.id.heroImage;
            ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
            if (heroImage == null) {
                break missingId;
            }

            id = R.id.imageContainer;
            FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.inlineImage;
            ImageView inlineImage = ViewBindings.findChildViewById(rootView, id);
            if (inlineImage == null) {
                break missingId;
            }

            id = R.id.pageContent;
            TextView pageContent = ViewBindings.findChildViewById(rootView, id);
            if (pageContent == null) {
                break missingId;
            }

            id = R.id.pageTitle;
            TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
            if (pageTitle == null) {
                break missingId;
            }

            id = R.id.pageType;
            TextView pageType = ViewBindings.findChildViewById(rootView, id);
            if (pageType == null) {
                break missingId;
            }

            return new ActivityInfoDetailBinding((FrameLayout) rootView, aboutVideoWebView,
                    contentScroll, heroImage, imageContainer, inlineImage, pageContent, pageTitle,
                    pageType);
        }
        // getResourceName yields the full package:id/name form, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
