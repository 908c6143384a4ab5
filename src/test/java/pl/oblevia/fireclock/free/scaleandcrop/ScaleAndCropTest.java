package pl.oblevia.fireclock.free.scaleandcrop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleAndCropTest {
	private static Point resSizeOn(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return ScaleAndCropConsts.getResSizePoint(RuntimeEnvironment.getApplication());
	}

	@Test
	public void resSizePointPicksTheTableEntryForTheScreen() {
		assertEquals(new Point(1080, 1920), resSizeOn("w360dp-h640dp-port-xxhdpi"));
		// 1080x1776 plus the 48dp bar (144 px)
		assertEquals(new Point(1080, 1920), resSizeOn("w360dp-h592dp-port-xxhdpi"));
		assertEquals(new Point(720, 1280), resSizeOn("w640dp-h360dp-land-xhdpi"));
		// landscape, the bar at the side of a phone (1776x1080) or below a tablet (1280x752)
		assertEquals(new Point(1080, 1920), resSizeOn("w592dp-h360dp-land-xxhdpi"));
		assertEquals(new Point(800, 1280), resSizeOn("w1280dp-h752dp-land-mdpi"));
		assertEquals(new Point(480, 800), resSizeOn("w500dp-h500dp-port-mdpi"));
	}

	@Test
	public void scaleAndCropCutsScaledPixelsAndCropAndScaleSourcePixels() {
		// 100x10, red left half, blue right half
		Bitmap source = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		for (int x = 0; x < 50; x++) for (int y = 0; y < 10; y++) source.setPixel(x, y, Color.RED);
		ScaleAndCropImage image = ScaleAndCropImage.getInstance();

		// scaled to 200 wide, 60 scaled pixels cut: the rest starts in the red half
		Bitmap scaledThenCut = image.scaleAndCrop(source, 200, 10, 60, 0, 0, 0);
		assertEquals(140, scaledThenCut.getWidth());
		assertEquals(Color.RED, scaledThenCut.getPixel(0, 5));

		// 60 source pixels cut, then scaled to 200 wide: all of it from the blue half
		Bitmap cutThenScaled = image.cropAndScale(source, 60, 0, 0, 0, 200, 10);
		assertEquals(200, cutThenScaled.getWidth());
		assertEquals(Color.BLUE, cutThenScaled.getPixel(0, 5));
	}
}
