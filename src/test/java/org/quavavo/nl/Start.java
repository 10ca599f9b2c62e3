/*
 * Launches DetailsActivity by hand under Robolectric with native graphics, taking media, page and
 * subtitles from system properties. It puts the parsed subtitles into TrackListHolder before the
 * activity starts and waits for the player to map tracks. It then prints each track format per
 * renderer and the number of subtitles offered, and saves a PNG of the window for inspection.
 */
package org.quavavo.nl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavavo.nl.models.SubtitleModel;
import org.quavavo.nl.utils.TrackListHolder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens DetailsActivity as a user does, under Robolectric. Not run by plain mvn test;
 * README gives the command. System properties: media (file or URL), page (URL) and subtitles
 * (language=url pairs, comma separated).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String media = System.getProperty("media");
        List<SubtitleModel> subtitles = new ArrayList<>();
        for (String pair : System.getProperty("subtitles", "").split(",")) {
            if (pair.contains("=")) {
                subtitles.add(new SubtitleModel(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1)));
            }
        }
        // Set before the activity starts, so a dialog opened later finds these entries.
        TrackListHolder.items = subtitles;
        // A value containing "://" is used as a URL; anything else is a file path resolved against
        // the working directory and made absolute.
        DetailsActivity activity = Playback.start(
                Uri.parse(media.contains("://") ? media : new File(media).getAbsolutePath()),
                System.getProperty("page")).get();

        // await gives up after about ten seconds. On false, the report says no tracks were read
        // and goes on to the picture anyway.
        if (!Playback.await(() -> activity.trackSelector.getCurrentMappedTrackInfo() != null)) {
            System.out.println("The player read no tracks from " + media);
        } else {
            MappedTrackInfo info = activity.trackSelector.getCurrentMappedTrackInfo();
            for (int renderer = 0; renderer < info.getRendererCount(); renderer++) {
                System.out.println("renderer " + renderer + " (type " + info.getRendererType(renderer) + "):");
                TrackGroupArray groups = info.getTrackGroups(renderer);
                for (int g = 0; g < groups.length; g++) {
                    TrackGroup group = groups.get(g);
                    for (int t = 0; t < group.length; t++) {
                        System.out.println("  " + Format.toLogString(group.getFormat(t)));
                    }
                }
            }
        }
        System.out.println("online subtitles offered: " + subtitles.size());

        // The decor view is drawn into a bitmap of its own size; native graphics mode makes the
        // Canvas produce real pixels.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the target folder must exist under the working directory or opening
        // the stream throws.
        File picture = new File("target/details.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + picture.getAbsolutePath());
    }
}
