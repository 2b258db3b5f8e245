/*
 * Runs HTMLResourceDownloader against a local HTTP server. A page whose img points at an image is
 * saved under the given name, with src reduced to the image's file name and the image saved beside
 * it. A page without such an image, or a missing page, counts as failed.
 */
package com.solsatra.android.ANMP.GloftKIHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLResourceDownloaderTest {

	private static final byte[] MAP = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException
	{
		// Port 0 lets the system choose a free port, and base uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private void serve(String path, byte[] body)
	{
		// The headers carry the body length before the body is written; close ends the exchange.
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	private HTMLResourceDownloader download(String page, File dir)
	{
		HTMLResourceDownloader downloader = new HTMLResourceDownloader(base + page, dir.getPath(), "index.html");
		downloader.download();
		return downloader;
	}

	@Test
	public void savesPageWithItsMapImage() throws IOException
	{
		serve("/img/map.png", MAP);
		serve("/page.html", ("<html>\n<img src=\"" + base + "/img/map.png\" usemap=\"#m\">\n</html>\n").getBytes());
		File dir = new File(tmp.getRoot(), "page");

		assertFalse(download("/page.html", dir).isFailed());
		// The absolute src is rewritten to the file name the image is saved under.
		assertEquals(List.of("<html>", "<img src=\"map.png\" usemap=\"#m\">", "</html>"), Files.readAllLines(new File(dir, "index.html").toPath()));
		assertArrayEquals(MAP, Files.readAllBytes(new File(dir, "map.png").toPath()));
	}

	@Test
	public void pageWithoutMapImageIsSavedButCountsAsFailed() throws IOException
	{
		serve("/plain.html", "<p>no map</p>\n".getBytes());
		File dir = tmp.newFolder("plain");
		Files.write(new File(dir, "old.png").toPath(), MAP);

		assertTrue(download("/plain.html", dir).isFailed());
		assertEquals(List.of("<p>no map</p>"), Files.readAllLines(new File(dir, "index.html").toPath()));
		// Files already in the folder are deleted even when the download counts as failed.
		assertFalse(new File(dir, "old.png").exists());
		// No context serves this path, so the server answers 404.
		assertTrue(download("/missing.html", dir).isFailed());
	}
}
