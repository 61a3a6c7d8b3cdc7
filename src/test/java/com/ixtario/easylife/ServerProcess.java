package com.ixtario.easylife;

import com.ixtario.easylife.network.connection.ConnectionFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * The task server stand-in, run as a process of its own on this machine, as the real server is
 * a machine of its own, for the tests of a class; its log holds one line per request.
 */
public class ServerProcess extends ExternalResource {
    private Process process;
    private final List<String> log = new ArrayList<>();

    @Override
    public void before() throws IOException {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "taskserver.TaskServer").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("task server listening")) {
            process.destroy();
            throw new IOException("the task server did not start: " + first);
        }
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (log) {
                        log.add(line);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The logged requests to one path. */
    public List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        synchronized (log) {
            for (String line : log) {
                if (line.startsWith(path + " ")) found.add(line);
            }
        }
        return found;
    }

    @Override
    public void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** Posts a form to the server; the body, or null for an error status. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection connection = ConnectionFactory.getInstance()
                .openSecureConnection(new URL("https://www.taskserver.example" + path));
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) return null;
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
