package pl.oblevia.fireclock.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import crosspromoserver.CrossPromoServer;

public class TestSupport {
	public static HttpServer startServer() throws IOException {
		return CrossPromoServer.start(CrossPromoServer.PORT, new File("stubs/server/data"));
	}

	/** Waits for the cross promo downloads to end, then runs what they posted to the main thread. */
	public static void awaitDownloads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("crosspromo-download")) thread.join(10000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
