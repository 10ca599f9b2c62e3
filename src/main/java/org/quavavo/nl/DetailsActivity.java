/*
 * Plays the media whose address is the Intent data and shows an optional web page next to it. It
 * builds one ExoPlayer on a DefaultTrackSelector, wraps the Intent data in a progressive source
 * and starts playback. The subtitle and audio buttons open one dialog, which lists tracks only
 * after the selector has mapped them. The static playerView and currentMedia are readable from
 * outside the activity. loadSubtitle replaces currentMedia with a merge of a given source and a
 * subtitle, resuming at the same position. onDestroy releases the player.
 */
package org.quavavo.nl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;

import org.quavavo.nl.utils.AdvancedWebChromeClient;
import org.quavavo.nl.utils.AdvancedWebView;
import org.quavavo.nl.utils.TrackListHolder;
import org.quavavo.nl.utils.TrackSelectionDialog;

/**
 * The player screen: plays the media whose address is the Intent's data, offers its subtitle and
 * audio tracks, and shows the page given as {@link #EXTRA_PAGE_URL}.
 */
public class DetailsActivity extends AppCompatActivity {

    public static final String EXTRA_PAGE_URL = "page_url";
    /**
     * Sent as the user agent by both data source factories, the one for the media and the one for
     * subtitles.
     */
    private static final String USER_AGENT = "quavavo";

    /**
     * Static, so each onCreate overwrites them and they refer to the most recently created
     * activity; they keep those references after onDestroy.
     */
    public static PlayerView playerView;
    public static MediaSource currentMedia;

    /**
     * Package-private, so the tests read player, trackSelector and the dialog flag directly.
     */
    SimpleExoPlayer player;
    DefaultTrackSelector trackSelector;
    /**
     * Stops repeated taps from stacking dialogs; it is set before showing and cleared by the
     * callback handed to the dialog.
     */
    boolean isShowingTrackSelectionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        trackSelector = new DefaultTrackSelector(this);
        // The selector passed to the builder must be the same one given to the dialog, because the
        // dialog switches tracks by changing this selector's parameters.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        // The Intent's data URI is the media address; a null data here leaves the activity with
        // nothing to play.
        currentMedia = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, USER_AGENT))
                .createMediaSource(MediaItem.fromUri(getIntent().getData()));
        player.setMediaSource(currentMedia);
        // prepare starts loading on the player's own threads, so getCurrentMappedTrackInfo stays
        // null until the media has been read.
        player.prepare();
        player.setPlayWhenReady(true);

        findViewById(R.id.btn_subtitles).setOnClickListener(v -> showTrackSelectionDialog(C.TRACK_TYPE_TEXT));
        findViewById(R.id.btn_audio).setOnClickListener(v -> showTrackSelectionDialog(C.TRACK_TYPE_AUDIO));

        AdvancedWebView webView = findViewById(R.id.web_view);
        webView.setWebChromeClient(new AdvancedWebChromeClient(webView, findViewById(R.id.progress_bar)));
        String page = getIntent().getStringExtra(EXTRA_PAGE_URL);
        // Without the extra, the web view is left empty.
        if (page != null) {
            webView.loadUrl(page);
        }
    }

    private void showTrackSelectionDialog(int type) {
        // Tracks are known only once the player has read the media.
        if (isShowingTrackSelectionDialog || trackSelector.getCurrentMappedTrackInfo() == null) {
            return;
        }
        isShowingTrackSelectionDialog = true;
        // TrackListHolder.items holds the online subtitles the dialog offers; when nothing has set
        // it, an empty list is passed so the dialog never receives null.
        TrackSelectionDialog.newInstance(type,
                TrackListHolder.items == null ? new ArrayList() : TrackListHolder.items,
                trackSelector, dialog -> isShowingTrackSelectionDialog = false)
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Adds the subtitle at url (WebVTT for .vtt, SubRip otherwise) to media and plays on from the
     * same position.
     */
    public void loadSubtitle(MediaSource media, String url, Context context) {
        // Only a ".vtt" suffix, compared case-insensitively, selects WebVTT. "a.VTT" is WebVTT,
        // while "a.vtt?x=1" or "a.srt" falls to SubRip.
        String mimeType = url.toLowerCase().endsWith(".vtt") ? MimeTypes.TEXT_VTT : MimeTypes.APPLICATION_SUBRIP;
        // The default selection flag lets DefaultTrackSelector pick this text track without a user
        // choice; C.TIME_UNSET leaves the sample's duration unset.
        MediaSource subtitle = new SingleSampleMediaSource.Factory(new DefaultDataSourceFactory(context, USER_AGENT))
                .createMediaSource(new MediaItem.Subtitle(Uri.parse(url), mimeType, null, C.SELECTION_FLAG_DEFAULT),
                        C.TIME_UNSET);
        // media is used as given. Passing currentMedia after an earlier call nests the previous
        // merge inside the new one, so each added subtitle wraps the last.
        currentMedia = new MergingMediaSource(media, subtitle);
        // The current position carries playback over rather than restarting at zero. prepare must
        // follow for the new source to load.
        player.setMediaSource(currentMedia, player.getCurrentPosition());
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super; nothing may use player afterwards.
        player.release();
        super.onDestroy();
    }
}
