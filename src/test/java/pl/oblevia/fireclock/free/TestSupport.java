package pl.oblevia.fireclock.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import crosspromoserver.CrossPromoServer;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoLogic;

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

	/** Downloads the set of the logic's app id from the cross promo server stand-in. */
	public static void downloadWhileServing(CrossPromoLogic logic) throws Exception {
		HttpServer server = startServer();
		try {
			logic.downloadData();
			awaitDownloads();
		} finally {
			server.stop(0);
		}
	}
}
