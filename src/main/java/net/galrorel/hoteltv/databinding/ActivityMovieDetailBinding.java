/*
 * Gives the movie detail screen typed access to the views of the activity_movie_detail layout.
 * These are a CoordinatorLayout root holding text fields for title, year, duration, ratings,
 * quality, genre, director and plot, two lists, several action rows, and a trailer area with a
 * player view, a web view, a progress bar and overlays. inflate builds the layout and passes its
 * root to bind, and bind can also be called on a root inflated elsewhere. bind looks up all
 * thirty-six child views by id and either returns a fully filled instance or throws, so holders of
 * an instance never see a null field.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import net.galrorel.hoteltv.R;

public final class ActivityMovieDetailBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ImageView audioIcon;

    /**
     * Typed ImageButton here, while the messages binding types its backButton as a plain
     * ImageView, so the two fields share only the ImageView type.
     */
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageView backdropImage;

    /**
     * bigPlayButton and playButton are separate views with separate ids. Both are required, and
     * bind fails if either one is absent.
     */
    @NonNull
    public final Button bigPlayButton;

    @NonNull
    public final TextView castHeader;

    /**
     * castRecyclerView and similarRecyclerView are distinct lists, each found by its own id. Each
     * is bound independently of its TextView header field.
     */
    @NonNull
    public final RecyclerView castRecyclerView;

    @NonNull
    public final TextView directorText;

    @NonNull
    public final TextView genreText;

    /**
     * Typed as LinearLayout, so this field exposes only ViewGroup and View methods, such as
     * visibility and click listeners, and no text setter.
     */
    @NonNull
    public final LinearLayout imdbBadge;

    @NonNull
    public final FrameLayout loadingOverlay;

    @NonNull
    public final TextView movieDuration;

    @NonNull
    public final TextView movieImdbRating;

    @NonNull
    public final TextView moviePlot;

    @NonNull
    public final TextView movieQuality;

    @NonNull
    public final TextView movieRatingBadge;

    @NonNull
    public final TextView movieTitle;

    @NonNull
    public final TextView movieYear;

    @NonNull
    public final ImageButton muteButton;

    /**
     * myListButton, rateUpButton and shareButton are LinearLayouts rather than Buttons, so any
     * click handling attaches to the whole container. Their icons and text, where bound, are
     * separate fields such as myListIcon, myListText and rateUpIcon.
     */
    @NonNull
    public final LinearLayout myListButton;

    @NonNull
    public final ImageView myListIcon;

    @NonNull
    public final TextView myListText;

    @NonNull
    public final Button playButton;

    @NonNull
    public final TextView plotHeader;

    @NonNull
    public final LinearLayout rateUpButton;

    @NonNull
    public final ImageView rateUpIcon;

    @NonNull
    public final Button replayTrailerButton;

    /**
     * Typed as the AndroidX NestedScrollView rather than the platform ScrollView, and found under
     * an id of the same name.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout shareButton;

    @NonNull
    public final TextView similarHeader;

    @NonNull
    public final RecyclerView similarRecyclerView;

    @NonNull
    public final ImageView subtitlesIcon;

    /**
     * The trailer area is bound as five separate views: this FrameLayout container, an overlay
     * FrameLayout, a StyledPlayerView, a ProgressBar and a WebView. The binding only holds them
     * and keeps no state on which one is showing.
     */
    @NonNull
    public final FrameLayout trailerContainer;

    @NonNull
    public final FrameLayout trailerEndedOverlay;

    /**
     * StyledPlayerView comes from the ExoPlayer UI library, so both the layout and this class need
     * that library on the classpath. The lookup in bind casts to this type.
     */
    @NonNull
    public final StyledPlayerView trailerPlayer;

    @NonNull
    public final ProgressBar trailerProgress;

    @NonNull
    public final WebView trailerWebView;

    /**
     * Takes the root plus the thirty-six children in the same order as the field declarations, and
     * bind passes them by position. Since many parameters share the TextView type, swapping two of
     * them still compiles but ties those fields to the wrong views. Private, so each instance
     * comes from bind after all lookups succeeded.
     */
    private ActivityMovieDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView audioIcon,
            @NonNull ImageButton backButton, @NonNull ImageView backdropImage, @NonNull Button bigPlayButton,
            @NonNull TextView castHeader, @NonNull RecyclerView castRecyclerView, @NonNull TextView directorText,
            @NonNull TextView genreText, @NonNull LinearLayout imdbBadge, @NonNull FrameLayout loadingOverlay,
            @NonNull TextView movieDuration, @NonNull TextView movieImdbRating, @NonNull TextView moviePlot,
            @NonNull TextView movieQuality, @NonNull TextView movieRatingBadge, @NonNull TextView movieTitle,
            @NonNull TextView movieYear, @NonNull ImageButton muteButton, @NonNull LinearLayout myListButton,
            @NonNull ImageView myListIcon, @NonNull TextView myListText, @NonNull Button playButton,
            @NonNull TextView plotHeader, @NonNull LinearLayout rateUpButton, @NonNull ImageView rateUpIcon,
            @NonNull Button replayTrailerButton, @NonNull NestedScrollView scrollView,
            @NonNull LinearLayout shareButton, @NonNull TextView similarHeader,
            @NonNull RecyclerView similarRecyclerView, @NonNull ImageView subtitlesIcon,
            @NonNull FrameLayout trailerContainer, @NonNull FrameLayout trailerEndedOverlay,
            @NonNull StyledPlayerView trailerPlayer, @NonNull ProgressBar trailerProgress,
            @NonNull WebView trailerWebView) {
        this.rootView = rootView;
        this.audioIcon = audioIcon;
        this.backButton = backButton;
        this.backdropImage = backdropImage;
        this.bigPlayButton = bigPlayButton;
        this.castHeader = castHeader;
        this.castRecyclerView = castRecyclerView;
        this.directorText = directorText;
        this.genreText = genreText;
        this.imdbBadge = imdbBadge;
        this.loadingOverlay = loadingOverlay;
        this.movieDuration = movieDuration;
        this.movieImdbRating = movieImdbRating;
        this.moviePlot = moviePlot;
        this.movieQuality = movieQuality;
        this.movieRatingBadge = movieRatingBadge;
        this.movieTitle = movieTitle;
        this.movieYear = movieYear;
        this.muteButton = muteButton;
        this.myListButton = myListButton;
        this.myListIcon = myListIcon;
        this.myListText = myListText;
        this.playButton = playButton;
        this.plotHeader = plotHeader;
        this.rateUpButton = rateUpButton;
        this.rateUpIcon = rateUpIcon;
        this.replayTrailerButton = replayTrailerButton;
        this.scrollView = scrollView;
        this.shareButton = shareButton;
        this.similarHeader = similarHeader;
        this.similarRecyclerView = similarRecyclerView;
        this.subtitlesIcon = subtitlesIcon;
        this.trailerContainer = trailerContainer;
        this.trailerEndedOverlay = trailerEndedOverlay;
        this.trailerPlayer = trailerPlayer;
        this.trailerProgress = trailerProgress;
        this.trailerWebView = trailerWebView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the same view passed to bind, already typed as CoordinatorLayout so callers need
        // no cast.
        return rootView;
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the inflater has no parent to build the root's layout
        // parameters from. The three-argument form supplies one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is handed to the inflater only to shape the root's layout parameters.
        // Attaching stays false and happens by hand below, so bind always receives the inflated
        // root rather than the parent. A true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_movie_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMovieDetailBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in alphabetical order of id name, and each writes its id into id before
        // searching. A break therefore leaves id at the first missing view in that order and skips
        // all later checks, so only one missing view is reported per failure.
        missingId: {
            id = R.id.audioIcon;
            // findChildViewById is generic, so the cast to each local's declared type happens at
            // the assignment. A view of the wrong class under a matching id fails here with
            // ClassCastException instead of with the NullPointerException below.
            ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
            if (audioIcon == null) {
                break missingId;
            }

            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.backdropImage;
            ImageView backdropImage = ViewBindings.findChildViewById(rootView, id);
            if (backdropImage == null) {
                break missingId;
            }

            id = R.id.bigPlayButton;
            Button bigPlayButton = ViewBindings.findChildViewById(rootView, id);
            if (bigPlayButton == null) {
                break missingId;
            }

            id = R.id.castHeader;
            TextView castHeader = ViewBindings.findChildViewById(rootView, id);
            if (castHeader == null) {
                break missingId;
            }

            id = R.id.castRecyclerView;
            RecyclerView castRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (castRecyclerView == null) {
                break missingId;
            }

            id = R.id.directorText;
            TextView directorText = ViewBindings.findChildViewById(rootView, id);
            if (directorText == null) {
                break missingId;
            }

            id = R.id.genreText;
            TextView genreText = ViewBindings.findChildViewById(rootView, id);
            if (genreText == null) {
                break missingId;
            }

            id = R.id.imdbBadge;
            LinearLayout imdbBadge = ViewBindings.findChildViewById(rootView, id);
            if (imdbBadge == null) {
                break missingId;
            }

            id = R.id.loadingOverlay;
            FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
            if (loadingOverlay == null) {
                break missingId;
            }

            id = R.id.movieDuration;
            TextView movieDuration = ViewBindings.findChildViewById(rootView, id);
            if (movieDuration == null) {
                break missingId;
            }

            id = R.id.movieImdbRating;
            TextView movieImdbRating = ViewBindings.findChildViewById(rootView, id);
            if (movieImdbRating == null) {
                break missingId;
            }

            id = R.id.moviePlot;
            TextView moviePlot = ViewBindings.findChildViewById(rootView, id);
            if (moviePlot == null) {
                break missingId;
            }

            id = R.id.movieQuality;
            TextView movieQuality = ViewBindings.findChildViewById(rootView, id);
            if (movieQuality == null) {
                break missingId;
            }

            id = R.id.movieRatingBadge;
            TextView movieRatingBadge = ViewBindings.findChildViewById(rootView, id);
            if (movieRatingBadge == null) {
                break missingId;
            }

            id = R.id.movieTitle;
            TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
            if (movieTitle == null) {
                break missingId;
            }

            id = R.id.movieYear;
            TextView movieYear = ViewBindings.findChildViewById(rootView, id);
            if (movieYear == null) {
                break missingId;
            }

            id = R.id.muteButton;
            ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.myListButton;
            LinearLayout myListButton = ViewBindings.findChildViewById(rootView, id);
            if (myListButton == null) {
                break missingId;
            }

            id = R.id.myListIcon;
            ImageView myListIcon = ViewBindings.findChildViewById(rootView, id);
            if (myListIcon == null) {
                break missingId;
            }

            id = R.id.myListText;
            TextView myListText = ViewBindings.findChildViewById(rootView, id);
            if (myListText == null) {
                break missingId;
            }

            id = R.id.playButton;
            Button playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.plotHeader;
            TextView plotHeader = ViewBindings.findChildViewById(rootView, id);
            if (plotHeader == null) {
                break missingId;
            }

            id = R.id.rateUpButton;
            LinearLayout rateUpButton = ViewBindings.findChildViewById(rootView, id);
            if (rateUpButton == null) {
                break missingId;
            }

            id = R.id.rateUpIcon;
            ImageView rateUpIcon = ViewBindings.findChildViewById(rootView, id);
            if (rateUpIcon == null) {
                break missingId;
            }

            id = R.id.replayTrailerButton;
            Button replayTrailerButton = ViewBindings.findChildViewById(rootView, id);
            if (replayTrailerButton == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.shareButton;
            LinearLayout shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.similarHeader;
            TextView similarHeader = ViewBindings.findChildViewById(rootView, id);
            if (similarHeader == null) {
                break missingId;
            }

            id = R.id.similarRecyclerView;
            RecyclerView similarRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (similarRecyclerView == null) {
                break missingId;
            }

            id = R.id.subtitlesIcon;
            ImageView subtitlesIcon = ViewBindings.findChildViewById(rootView, id);
            if (subtitlesIcon == null) {
                break missingId;
            }

            id = R.id.trailerContainer;
            FrameLayout trailerContainer = ViewBindings.findChildViewById(rootView, id);
            if (trailerContainer == null) {
                break missingId;
            }

            id = R.id.trailerEndedOverlay;
            FrameLayout trailerEndedOverlay = ViewBindings.findChildViewById(rootView, id);
            if (trailerEndedOverlay == null) {
                break missingId;
            }

            id = R.id.trailerPlayer;
            StyledPlayerView trailerPlayer = ViewBindings.findChildViewById(rootView, id);
            if (trailerPlayer == null) {
                break missingId;
            }

            id = R.id.trailerProgress;
            ProgressBar trailerProgress = ViewBindings.findChildViewById(rootView, id);
            if (trailerProgress == null) {
                break missingId;
            }

            id = R.id.trailerWebView;
            WebView trailerWebView = ViewBindings.findChildViewById(rootView, id);
            if (trailerWebView == null) {
                break missingId;
            }

            // Reached only when all thirty-six lookups returned non-null. The root cast happens
            // here, after the children were found.
            return new ActivityMovieDetailBinding((CoordinatorLayout) rootView, audioIcon, backButton, backdropImage,
                    bigPlayButton, castHeader, castRecyclerView, directorText, genreText, imdbBadge, loadingOverlay,
                    movieDuration, movieImdbRating, moviePlot, movieQuality, movieRatingBadge, movieTitle, movieYear,
                    muteButton, myListButton, myListIcon, myListText, playButton, plotHeader, rateUpButton, rateUpIcon,
                    replayTrailerButton, scrollView, shareButton, similarHeader, similarRecyclerView, subtitlesIcon,
                    trailerContainer, trailerEndedOverlay, trailerPlayer, trailerProgress, trailerWebView);
        }
        // For example, if every view through muteButton is found but myListButton is absent, id
        // holds R.id.myListButton. getResourceName turns it into the full package:type/entry name,
        // and that text ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
