/*
 * Tests the download path taken when the web app navigates to a link with linkaction=open.
 * ActMain's WebView client claims the URL, shows a progress dialog, and the download runs off the
 * main thread against a real local socket. Each test polls the main looper until a view intent is
 * started or another alert replaces the progress dialog. It then checks the saved file, the error
 * text or that no viewer was launched. Servers are stopped in finally blocks, so a failed
 * assertion does not leave a port bound.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UrlLoadingTaskTest {

	/** Navigates the WebView to url as the web app would, then waits on the main looper until done says so. */
	static ActMain open(String url, Predicate<ActMain> done) throws Exception {
		ActMain act = Host.start(Host.URL).get();
		WebView webView = Host.webView(act);
		// The client must claim the link and show a progress dialog at once, before any data has
		// arrived.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Polls up to 200 times at 50 ms, about ten seconds, because the result is posted to the
		// main looper from another thread; if done never holds, the loop simply ends and the
		// caller's assertions fail.
		for (int i = 0; i < 200 && !done.test(act); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		return act;
	}

	/** A local server that answers each request with status and, on 200, a PDF document. */
	static HttpServer serve(int status) throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
		// means the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "obsah dokladu".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "application/pdf");
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"doklad.pdf\"");
			// For other statuses, a length of -1 means no body is sent, though the PDF headers are
			// still present.
			ex.sendResponseHeaders(status, status == 200 ? body.length : -1);
			if (status == 200)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	/** True once the latest dialog is no longer the download's progress dialog. */
	static boolean errorShown(ActMain act) {
		// A ProgressDialog is itself an AlertDialog, so this stays false until a different alert
		// has been shown.
		return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void openedFileIsSavedAndViewed() throws Exception {
		HttpServer server = serve(200);
		try {
			final Intent[] view = new Intent[1];
			// The predicate keeps the started activity's intent so the test can inspect it after
			// the loop.
			open("http://127.0.0.1:" + server.getAddress().getPort() + "/doc?linkaction=open", act -> (view[0] = shadowOf(act).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, view[0].getAction());
			assertEquals("application/pdf", view[0].getType());
			// The view intent's data is a file path whose name comes from the Content-Disposition
			// filename and whose content is the response body.
			File file = new File(view[0].getData().getPath());
			assertEquals("doklad.pdf", file.getName());
			assertEquals("obsah dokladu", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadShowsError() throws Exception {
		// A raw socket server answers each connection with a bare status line, while the URL uses
		// https, so the client's TLS handshake meets plain text and the download fails.
		final ServerSocket plain = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread answer = new Thread(() -> {
			try {
				while (true)
					try (Socket s = plain.accept(); OutputStream out = s.getOutputStream()) {
						out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes("US-ASCII"));
					}
			} catch (Exception closed) { }
		});
		answer.start();
		try {
			ActMain act = open("https://127.0.0.1:" + plain.getLocalPort() + "/doc?linkaction=open", UrlLoadingTaskTest::errorShown);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Při stahování dat došlo k chybě: "));
			// Running the looper once more shows that no viewer is started after the error.
			Host.idle();
			assertNull(shadowOf(act).getNextStartedActivity());
		} finally {
			plain.close();
		}
	}

	@Test
	public void httpErrorShowsError() throws Exception {
		HttpServer server = serve(404);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/doc?linkaction=open";
			ActMain act = open(url, UrlLoadingTaskTest::errorShown);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			// For an HTTP error status the alert's message is exactly the requested URL.
			assertEquals(url, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull(shadowOf(act).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void fileWithoutViewerShowsError() throws Exception {
		// With activity checking on, nothing resolves the view intent for the PDF, so starting it
		// fails and the error names the saved file.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		HttpServer server = serve(200);
		try {
			open("http://127.0.0.1:" + server.getAddress().getPort() + "/doc?linkaction=open", UrlLoadingTaskTest::errorShown);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("doklad.pdf"));
		} finally {
			server.stop(0);
		}
	}
}
