/*
 * Starts DetailsActivity on a generated WAV with no page and checks that it plays the Intent's
 * media. It waits for mapped tracks, then checks that renderer 1 is audio with raw PCM and that
 * the static playerView holds this activity's player.
 */
package org.quavavo.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsTheMediaOfItsIntent() throws Exception {
        File wav = Playback.writeWav(folder.newFile("a.wav"));
        ActivityController<DetailsActivity> controller = Playback.start(Uri.fromFile(wav), null);
        DetailsActivity activity = controller.get();
        // Track info stays null until the player has parsed the file on its own threads, hence the
        // polling wait.
        assertTrue(Playback.await(() -> activity.trackSelector.getCurrentMappedTrackInfo() != null));

        MappedTrackInfo info = activity.trackSelector.getCurrentMappedTrackInfo();
        // TrackSelectionDialogTest relies on this same index for audio.
        int audio = 1;
        assertEquals(C.TRACK_TYPE_AUDIO, info.getRendererType(audio));
        // WAV carries uncompressed PCM, which ExoPlayer reports as raw audio.
        assertEquals(MimeTypes.AUDIO_RAW, info.getTrackGroups(audio).get(0).getFormat(0).sampleMimeType);
        assertEquals(activity.player, DetailsActivity.playerView.getPlayer());
        controller.destroy();
    }
}
