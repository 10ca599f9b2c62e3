/*
 * Tests the track selection dialog that DetailsActivity opens from its subtitle and audio buttons.
 * Before each test, one online subtitle entry pointing at a local SubRip file goes into
 * TrackListHolder. The activity then starts on a generated WAV, and the test waits until tracks
 * are mapped; the activity is destroyed afterwards. Helpers click, choose from the colour pickers
 * and read field texts, draining the main looper after each action so dialogs and fragment changes
 * take effect. The tests cover each mode's contents, the size and colour controls, what OK applies
 * and saves, that cancel applies nothing, and loading an online subtitle.
 */
package org.quavavo.nl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.quavavo.nl.models.SubtitleModel;
import org.quavavo.nl.utils.PrefManager;
import org.quavavo.nl.utils.TrackListHolder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionDialogTest {

    /**
     * Renderer indexes; DetailsActivityTest asserts that index 1 is audio, and these tests look
     * for text tracks at index 2.
     */
    private static final int AUDIO_RENDERER = 1;
    private static final int TEXT_RENDERER = 2;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<DetailsActivity> controller;
    private DetailsActivity activity;
    private File srt;

    @Before
    public void startPlaying() throws Exception {
        srt = folder.newFile("fa.srt");
        // One SubRip cue from 0 to 900 ms, enough to give the player a text track once merged.
        Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:00,900\nسلام\n".getBytes(UTF_8));
        // A fresh list per test, because the field is static and would otherwise carry entries
        // over from other tests.
        TrackListHolder.items = new ArrayList<>(List.of(new SubtitleModel("فارسی", srt.getPath())));
        controller = Playback.start(Uri.fromFile(Playback.writeWav(folder.newFile("a.wav"))), null);
        activity = controller.get();
        // The buttons do nothing until tracks are mapped, so every test waits here first.
        assertTrue(Playback.await(() -> activity.trackSelector.getCurrentMappedTrackInfo() != null));
    }

    @After
    public void stopPlaying() {
        controller.destroy();
    }

    private boolean textTrackLoaded() {
        MappedTrackInfo info = activity.trackSelector.getCurrentMappedTrackInfo();
        // True once the text renderer has exactly one track group, the subtitle merged in.
        return info != null && info.getTrackGroups(TEXT_RENDERER).length == 1;
    }

    private void loadSubtitle() throws Exception {
        // Merges the SRT into the current source while the WAV keeps its position.
        activity.loadSubtitle(DetailsActivity.currentMedia, srt.getPath(), activity);
        assertTrue(Playback.await(this::textTrackLoaded));
    }

    private Dialog open(int button) {
        // The click runs showTrackSelectionDialog; idling lets the dialog fragment appear before
        // the flag and dialog are checked.
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isShowingTrackSelectionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(Dialog dialog, int field, int position) {
        click(dialog, field);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks a row by position; the picker must close itself after the choice.
        picker.getListView().performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void assertClosed() {
        // No fragments left and a cleared flag mean the dialog is gone and its close callback ran.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(activity.isShowingTrackSelectionDialog);
    }

    @Test
    public void subtitleModeListsTextTracksStyleAndOnlineSubtitles() throws Exception {
        // Saved before the dialog opens, so it must start from these values rather than the
        // first-use defaults.
        PrefManager pref = new PrefManager(activity);
        pref.putInt("TXT_SIZE", 30);
        pref.putInt("txt_COLOR_CODE", 6);
        pref.putInt("BG_COLOR_CODE", 1);
        // A text track must exist for the track list and pager to show.
        loadSubtitle();
        Dialog dialog = open(R.id.btn_subtitles);

        ViewGroup tracks = dialog.findViewById(R.id.exo_track_selection_view);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.track_selection_dialog_view_pager).getVisibility());
        assertEquals(5, tracks.getChildCount()); // None, divider, Auto, divider, the subtitle
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sub_layout).getVisibility());
        assertEquals("30.0", text(dialog, R.id.size_txt));
        // Code 6 shows the same name as text picker position 6, which the OK test proves yellow;
        // background code 1 matches position 1, black.
        assertEquals("زرد", text(dialog, R.id.txt_color_spinner));
        assertEquals("سیاه", text(dialog, R.id.bg_color_spinner));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.subs_new).getVisibility());
        RecyclerView online = dialog.findViewById(R.id.recyclerView_subs);
        // The online list shows the language of the TrackListHolder entry.
        assertEquals("فارسی", ((TextView) online.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void firstUseOpensAtSize20BlackOnClearAndHidesThePagerWithoutTextTracks() {
        // No text track loaded and nothing saved, so the first-use values apply.
        Dialog dialog = open(R.id.btn_subtitles);

        // Without text tracks, both the pager and its selection header are hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.track_selection_dialog_view_pager).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.select_sub).getVisibility());
        TextView preview = dialog.findViewById(R.id.subtitle_test);
        assertEquals("20.0", text(dialog, R.id.size_txt));
        // getTextSize is in pixels, so 20 sp is 20 times scaledDensity.
        assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
        assertEquals(Color.BLACK, preview.getCurrentTextColor());
        // Unsaved codes read as 0, which gives a transparent background, while unsaved text colour
        // reads as black.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) preview.getBackground()).getColor());
    }

    @Test
    public void audioModeListsAudioTracksWithoutStyleBlock() {
        Dialog dialog = open(R.id.btn_audio);

        ViewGroup tracks = dialog.findViewById(R.id.exo_track_selection_view);
        // The WAV's one audio track gives the same five rows as subtitle mode; the style block is
        // hidden, and the header shows the audio label.
        assertEquals(5, tracks.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.sub_layout).getVisibility());
        assertEquals("انتخاب صدا", text(dialog, R.id.select_sub));
    }

    @Test
    public void sizeStaysWithinOneTo99AndThePreviewFollows() {
        Dialog dialog = open(R.id.btn_subtitles);
        TextView preview = dialog.findViewById(R.id.subtitle_test);
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;

        // 100 presses from 20 would reach 120, so text stopping at 99 proves the upper bound; 120
        // presses down from 99 stop at 1.
        for (int i = 0; i < 100; i++) {
            click(dialog, R.id.size_plus);
        }
        assertEquals("99.0", text(dialog, R.id.size_txt));
        // The preview tracks the bounded value: 99 sp in pixels.
        assertEquals(99 * sp, preview.getTextSize(), 0.01);
        for (int i = 0; i < 120; i++) {
            click(dialog, R.id.size_neg);
        }
        assertEquals("1.0", text(dialog, R.id.size_txt));
        assertEquals(sp, preview.getTextSize(), 0.01);
    }

    @Test
    public void colourPicksColourThePreviewAndNameTheFields() {
        Dialog dialog = open(R.id.btn_subtitles);
        TextView preview = dialog.findViewById(R.id.subtitle_test);

        // Text position 4 gives red, and background position 6 gives blue; each field then shows
        // the chosen entry's name.
        pick(dialog, R.id.txt_color_spinner, 4);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        assertEquals("قرمز", text(dialog, R.id.txt_color_spinner));
        pick(dialog, R.id.bg_color_spinner, 6);
        assertEquals(Color.BLUE, ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals("آبی", text(dialog, R.id.bg_color_spinner));
    }

    @Test
    public void okAppliesStyleSavesItAndDisablesTextWhenNoneIsChosen() throws Exception {
        loadSubtitle();
        Dialog dialog = open(R.id.btn_subtitles);
        // One press turns 20 into 21; text position 6 is yellow and background position 1 is
        // black.
        click(dialog, R.id.size_plus);
        pick(dialog, R.id.txt_color_spinner, 6);
        pick(dialog, R.id.bg_color_spinner, 1);
        ((ViewGroup) dialog.findViewById(R.id.exo_track_selection_view)).getChildAt(0).performClick();
        // The row tapped just above is None, so OK must disable the text renderer while audio
        // stays on.
        click(dialog, R.id.track_selection_dialog_ok_button);

        SubtitleView subtitleView = DetailsActivity.playerView.getSubtitleView();
        // SubtitleView keeps its style and size in private fields, so they are read by reflection
        // to see what OK applied.
        CaptionStyleCompat style = ReflectionHelpers.getField(subtitleView, "style");
        assertEquals(Color.YELLOW, style.foregroundColor);
        assertEquals(Color.BLACK, style.backgroundColor);
        // The stored size equals the chosen 21 exactly.
        assertEquals(21f, (float) ReflectionHelpers.getField(subtitleView, "defaultTextSize"), 0);
        assertTrue(activity.trackSelector.getParameters().getRendererDisabled(TEXT_RENDERER));
        assertFalse(activity.trackSelector.getParameters().getRendererDisabled(AUDIO_RENDERER));
        assertClosed();

        // Reopening shows 21, yellow and black, so OK also saved them to preferences.
        dialog = open(R.id.btn_subtitles);
        assertEquals("21.0", text(dialog, R.id.size_txt));
        assertEquals("زرد", text(dialog, R.id.txt_color_spinner));
        assertEquals(Color.BLACK, ((ColorDrawable) dialog.findViewById(R.id.subtitle_test).getBackground()).getColor());
    }

    @Test
    public void closeAppliesNothing() {
        // Kept so that cancel leaving the style alone can be checked by identity.
        SubtitleView subtitleView = DetailsActivity.playerView.getSubtitleView();
        Object style = ReflectionHelpers.getField(subtitleView, "style");
        Dialog dialog = open(R.id.btn_subtitles);
        click(dialog, R.id.size_plus);
        pick(dialog, R.id.txt_color_spinner, 4);
        // Cancel after changing size and colour must leave the view untouched and the saved values
        // at their first-use readings: size 20 and colour code 0.
        click(dialog, R.id.track_selection_dialog_cancel_button);

        assertSame(style, ReflectionHelpers.getField(subtitleView, "style"));
        assertEquals(20, new PrefManager(activity).getInt("TXT_SIZE"));
        assertEquals(0, new PrefManager(activity).getInt("txt_COLOR_CODE"));
        assertClosed();
    }

    @Test
    public void onlineSubtitleTapLoadsItIntoTheTextRenderer() throws Exception {
        Dialog dialog = open(R.id.btn_subtitles);
        RecyclerView online = dialog.findViewById(R.id.recyclerView_subs);
        // Tapping the online entry must close the dialog and get the file into the text renderer,
        // which the wait below observes.
        online.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertClosed();
        assertTrue(Playback.await(this::textTrackLoaded));
        // One selected text track shows the new subtitle was both added and chosen.
        assertEquals(1, activity.player.getCurrentTrackSelections().get(TEXT_RENDERER).length());
    }
}
