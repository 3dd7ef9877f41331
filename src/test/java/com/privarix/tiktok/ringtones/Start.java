/*
 * Robolectric run of RingTones that renders the window and lists the rows for a quick look without
 * a device. It gives media the same fixed length the tests use and takes the activity to visible.
 * It then draws the decor view into an ARGB bitmap and saves it as PNG. Last, it walks the
 * category table the same way the tests do to print each label.
 */
package com.privarix.tiktok.ringtones;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start (mvn -q test-compile exec:java): runs RingTones in Robolectric, the app's Android host,
 * draws its window to target/screen.png and prints the labels of the rows shown. Not a test: the
 * test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The host's part: Robolectric's MediaPlayer must be told a tone's length to play it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		RingTones activity = Robolectric.buildActivity(RingTones.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		// The decor must be laid out here, because createBitmap throws on a zero width or height;
		// the NATIVE graphics mode is what makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative, so the file lands in the target folder under the working
		// directory, which must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TableLayout table = activity.findViewById(R.id.categoriesTable);
		for (int k = 0; k < table.getChildCount(); k++) {
			// The row's own id is k, so the label (id 1) is looked up inside its icon layout.
			ViewGroup iconLayout = (ViewGroup) ((ViewGroup) ((TableRow) table.getChildAt(k)).getChildAt(0)).getChildAt(0);
			System.out.println(((TextView) iconLayout.findViewById(1)).getText());
		}
	}
}
