/*
 * Starts the HTTP server in stubs/TwitterStub.java as a child JVM on a free port the first time
 * any test writes data. After that it only rewrites or extends the data file. The server rereads
 * that file on every request, so a test's changes show up at once. write and append are
 * synchronized, so test threads do not interleave their writes to the file.
 */
package com.elletix.twitter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;

/**
 * Starts the stand-in for the site, stubs/TwitterStub.java, once for the JVM, on a data file that
 * the tests write, and points the JVM's proxy settings at it.
 */
public class StubSite
{
	/**
	 * Null until the first write, then the same temporary file for the rest of the JVM.
	 */
	private static File data;

	/**
	 * Replaces the data file's lines (starting the stand-in the first time).
	 */
	public static synchronized void write(String... lines) throws IOException
	{
		if (data == null)
		{
			data = File.createTempFile("twitter", ".txt");
			data.deleteOnExit();
			start();
		}
		writeLines(false, lines);
	}

	public static synchronized void append(String... lines) throws IOException
	{
		writeLines(true, lines);
	}

	private static void writeLines(boolean append, String... lines) throws IOException
	{
		// Written as UTF-8, which is how the server reads the file. false truncates the file and
		// true adds to its end.
		Writer out = new OutputStreamWriter(new FileOutputStream(data, append), "UTF-8");
		for (String line : lines)
		{
			out.write(line + "\n");
		}
		out.close();
	}

	private static void start() throws IOException
	{
		// Binding to port 0 picks a free port. The socket is closed again so that the server can
		// bind that port.
		ServerSocket socket = new ServerSocket(0);
		String port = String.valueOf(socket.getLocalPort());
		socket.close();

		// The running JVM's own java launcher is used, given a path relative to the working
		// directory.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "stubs/TwitterStub.java", port, data.getPath())
			.redirectErrorStream(true).start();
		// The hook ends the server process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				process.destroy();
			}
		});
		// 起動すると一行目を出力する
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		// The server prints its first line only after it starts listening, so waiting for that
		// line keeps requests from being sent too early.
		if (line == null || !line.startsWith("TwitterStub:"))
		{
			throw new IOException("the stand-in did not start: " + line);
		}
		// Every http URL, twitter.com included, now goes through the local server as a proxy, so
		// the server receives the full URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}
}
