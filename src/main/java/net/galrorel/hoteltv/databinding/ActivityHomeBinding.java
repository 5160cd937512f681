/*
 * Gives typed, final references to the twenty views of the activity_home layout so callers can use
 * them without repeated lookups. Both inflate overloads build the tree from R.layout.activity_home
 * and hand its root to bind. bind looks up every required ID beneath that root in a fixed order
 * and feeds the results to the private constructor. The first lookup that returns null ends the
 * search and raises a NullPointerException naming that ID, so a binding exists only when all
 * twenty views were found under a FrameLayout root.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import net.galrorel.hoteltv.R;

public final class ActivityHomeBinding implements ViewBinding {

    /**
     * Root of the bound tree, returned by getRoot; typed FrameLayout because bind casts the root
     * to that class.
     */
    private final FrameLayout rootView;

    /**
     * This and every public view field below is assigned once by the constructor and, since bind
     * rejects a null lookup, is never null on a built binding.
     */
    public final ImageView backgroundImage;

    public final TextView dateText;

    public final TextView hotelDescription;

    public final ImageView hotelLogo;

    public final RecyclerView menuRecyclerView;

    public final ImageView previewImage;

    /**
     * Typed as plain View, so only View methods are reachable here without a cast.
     */
    public final View previewOverlay;

    public final TextView roomText;

    public final TextView timeText;

    public final ImageView watchVideoButton;

    public final TextView weatherIcon;

    public final TextView weatherText;

    public final StyledPlayerView welcomePlayerView;

    public final TextView welcomeText;

    public final WebView welcomeWebView;

    public final LinearLayout wifiCard;

    public final TextView wifiPassText;

    public final ImageView wifiQr;

    public final TextView wifiScanHint;

    public final TextView wifiSsidText;

    /**
     * Private, so the only way in is bind, after all its null checks. Many parameters share a
     * type, such as the ten TextViews, so an argument passed in the wrong position would still
     * compile and wire a field to the wrong view.
     */
    private ActivityHomeBinding(FrameLayout rootView, ImageView backgroundImage, TextView dateText,
            TextView hotelDescription, ImageView hotelLogo, RecyclerView menuRecyclerView,
            ImageView previewImage, View previewOverlay, TextView roomText, TextView timeText,
            ImageView watchVideoButton, TextView weatherIcon, TextView weatherText,
            StyledPlayerView welcomePlayerView, TextView welcomeText, WebView welcomeWebView,
            LinearLayout wifiCard, TextView wifiPassText, ImageView wifiQr, TextView wifiScanHint,
            TextView wifiSsidText) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.dateText = dateText;
        this.hotelDescription = hotelDescription;
        this.hotelLogo = hotelLogo;
        this.menuRecyclerView = menuRecyclerView;
        this.previewImage = previewImage;
        this.previewOverlay = previewOverlay;
        this.roomText = roomText;
        this.timeText = timeText;
        this.watchVideoButton = watchVideoButton;
        this.weatherIcon = weatherIcon;
        this.weatherText = weatherText;
        this.welcomePlayerView = welcomePlayerView;
        this.welcomeText = welcomeText;
        this.welcomeWebView = welcomeWebView;
        this.wifiCard = wifiCard;
        this.wifiPassText = wifiPassText;
        this.wifiQr = wifiQr;
        this.wifiScanHint = wifiScanHint;
        this.wifiSsidText = wifiSsidText;
    }

    /**
     * Returns the root that bind received; nothing in this class adds it to a window, so the
     * caller places it unless inflate attached it.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent: the root gets no layout params from a container and stays detached.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout params during inflation, because attachToRoot is always
     * false; attaching happens afterwards through addView when requested. A true flag with a null
     * parent fails with a NullPointerException at addView.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so a missing view still throws while the root is already a
        // child of parent.
        return bind(root);
    }

    /**
     * Works on any root, including one not built by inflate, provided it is a FrameLayout with
     * every required ID beneath it.
     */
    public static ActivityHomeBinding bind(View rootView) {
        // Always holds the ID of the lookup just attempted, so after a break it identifies the
        // missing view.
        int id;
        // Each failed lookup breaks out of this labeled block straight to the throw, skipping the
        // return. Checks run in the order written, so if both dateText and wifiQr are absent only
        // dateText is reported.
        missingId: {
            id = R.id.backgroundImage;
            // findChildViewById skips the root itself and searches its descendants, returning null
            // when none has the ID. The result is cast by the assignment, so a view of another
            // class under this ID raises ClassCastException instead of the missing-view error.
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.hotelDescription;
            TextView hotelDescription = ViewBindings.findChildViewById(rootView, id);
            if (hotelDescription == null) {
                break missingId;
            }

            id = R.id.hotelLogo;
            ImageView hotelLogo = ViewBindings.findChildViewById(rootView, id);
            if (hotelLogo == null) {
                break missingId;
            }

            id = R.id.menuRecyclerView;
            RecyclerView menuRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (menuRecyclerView == null) {
                break missingId;
            }

            id = R.id.previewImage;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.previewOverlay;
            View previewOverlay = ViewBindings.findChildViewById(rootView, id);
            if (previewOverlay == null) {
                break missingId;
            }

            id = R.id.roomText;
            TextView roomText = ViewBindings.findChildViewById(rootView, id);
            if (roomText == null) {
                break missingId;
            }

            id = R.id.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.watchVideoButton;
            ImageView watchVideoButton = ViewBindings.findChildViewById(rootView, id);
            if (watchVideoButton == null) {
                break missingId;
            }

            id = R.id.weatherIcon;
            TextView weatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (weatherIcon == null) {
                break missingId;
            }

            id = R.id.weatherText;
            TextView weatherText = ViewBindings.findChildViewById(rootView, id);
            if (weatherText == null) {
                break missingId;
            }

            id = R.id.welcomePlayerView;
            StyledPlayerView welcomePlayerView = ViewBindings.findChildViewById(rootView, id);
            if (welcomePlayerView == null) {
                break missingId;
            }

            id = R.id.welcomeText;
            TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
            if (welcomeText == null) {
                break missingId;
            }

            id = R.id.welcomeWebView;
            WebView welcomeWebView = ViewBindings.findChildViewById(rootView, id);
            if (welcomeWebView == null) {
                break missingId;
            }

            id = R.id.wifiCard;
            LinearLayout wifiCard = ViewBindings.findChildViewById(rootView, id);
            if (wifiCard == null) {
                break missingId;
            }

            id = R.id.wifiPassText;
            TextView wifiPassText = ViewBindings.findChildViewById(rootView, id);
            if (wifiPassText == null) {
                break missingId;
            }

            id = R.id.wifiQr;
            ImageView wifiQr = ViewBindings.findChildViewById(rootView, id);
            if (wifiQr == null) {
                break missingId;
            }

            id = R.id.wifiScanHint;
            TextView wifiScanHint = ViewBindings.findChildViewById(rootView, id);
            if (wifiScanHint == null) {
                break missingId;
            }

            id = R.id.wifiSsidText;
            TextView wifiSsidText = ViewBindings.findChildViewById(rootView, id);
            if (wifiSsidText == null) {
                break missingId;
            }

            // Reached only after all twenty lookups succeeded; the unchecked cast throws
            // ClassCastException when the layout root is not a FrameLayout.
            return new ActivityHomeBinding((FrameLayout) rootView, backgroundImage, dateText,
                    hotelDescription, hotelLogo, menuRecyclerView, previewImage, previewOverlay,
                    roomText, timeText, watchVideoButton, weatherIcon, weatherText, welcomePlayerView,
                    welcomeText, welcomeWebView, wifiCard, wifiPassText, wifiQr, wifiScanHint,
                    wifiSsidText);
        }
        // Converts the numeric ID to its full package:id/name resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
