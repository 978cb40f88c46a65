package com.jalvelio.testsupport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test support: runs the content-server stand-in (stubs/server/ContentServer.java) once per JVM and
 * points the JVM proxy setting at it, so the app's http:// requests reach it.
 * The process id and port live in system properties because Robolectric loads this class once per
 * sandbox, while the server and the proxy setting are one per JVM.
 */
public final class StandInServer {

    private static final String PID = "standin.pid", PORT = "standin.port";

    private StandInServer() {
    }

    /** Starts the server unless it runs already; returns its port. */
    public static synchronized int start() {
        String pid = System.getProperty(PID);
        if (pid != null && ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::isAlive).orElse(false)) {
            return useProxy(System.getProperty(PORT));
        }
        try {
            // Maven runs tests with the repository root as working directory
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            Process process = new ProcessBuilder(java, "stubs/server/ContentServer.java", "0", "--exit-on-eof")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // the server also ends when this JVM dies and its stdin closes
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null || !line.startsWith("PORT ")) {
                process.destroy();
                throw new IllegalStateException("content server did not start: " + line);
            }
            System.setProperty(PID, String.valueOf(process.pid()));
            System.setProperty(PORT, line.substring(5).trim());
            return useProxy(System.getProperty(PORT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int useProxy(String port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return Integer.parseInt(port);
    }

    /** Ends the server and the proxy setting. */
    public static synchronized void stop() {
        String pid = System.getProperty(PID);
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(ProcessHandle::destroy);
        }
        System.clearProperty(PID);
        System.clearProperty(PORT);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** GET through the proxy (starting the server if needed); the body of a 2xx answer. */
    public static String get(String url) {
        start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
