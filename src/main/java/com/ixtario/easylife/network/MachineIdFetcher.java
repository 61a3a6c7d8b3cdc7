package com.ixtario.easylife.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtario.easylife.network.connection.ConnectionFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * MachineIdFetcher - requests a new unique machine id from the server on its own thread
 * and reports it to the callback.
 */
public class MachineIdFetcher extends Thread {
    private static String errorMarker, lineSeparator, dashes, maskText;
    private static int defaultTimeout;
    private ResultCallback<String> callback;
    private int requestId;
    private String result;

    static {
        errorMarker = "ERROR_ON_UPLOAD";
        lineSeparator = "\r\n";
        dashes = "--";
        maskText = "*****";
        defaultTimeout = 1000;
    }

    /**
     * Create a machine id request thread
     * @param requestId onResult will return this id with the result of the request
     * @param resultCallback Call for request process
     */
    public MachineIdFetcher(int requestId, ResultCallback<String> resultCallback) {
        setCallback(resultCallback);
        this.requestId = requestId;
    }

    /**
     * Returns the body for HTTP 200 or 201 and an empty string otherwise. A malformed URL also
     * gives an empty string and leaves no stack trace.
     */
    public String requestMachineId(String targetUrl, int timeout) {
        try {
            URL url = new URL(targetUrl);

            HttpURLConnection connection;
            if (url.getProtocol().equals("https")) {
                connection = ConnectionFactory.getInstance().openSecureConnection(url);
            } else {
                connection = ConnectionFactory.getInstance().openConnection(url);
            }
            // The request carries no body, so Content-length is 0 and no output stream is opened.
            connection.setRequestMethod("POST");//use a post method with an empty body
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            connection.connect();

            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED: {
                    //get the result
                    StringBuilder stringBuilder = new StringBuilder();
                    // The reader is closed on every path, a failed read included.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Append server response in string
                            stringBuilder.append(line).append("\n");
                        }
                    }
                    //response from server
                    // An interrupt makes this return empty; interrupt() has already called
                    // onCancelled, so run reports nothing more.
                    if (isInterrupted()) {
                        return "";
                    }
                    return stringBuilder.toString();
                }
            }
        } catch (MalformedURLException ignored) {
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return "";
    }

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * onCancelled runs on the thread that calls interrupt, not on this worker.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        callback.onCancelled(requestId);
    }

    @Override
    public void run() {
        // No Runnable was given to the Thread constructor, so this call does nothing.
        super.run();
        // perform the request
        String url = "https://www.vendor.example/api/gen_unique_machine_id";
        int timeout = 20000;
        String response = requestMachineId(url, timeout);
        // interrupt() has already told the callback of the cancellation.
        if (isInterrupted()) {
            return;
        }
        if (response.equals("")) {
            callback.onError(requestId, 1);
        } else {
            Gson gson = new Gson();
            try {
                // A JSON object without machine_id leaves the field null, and that null is still
                // passed to onResult. A JsonSyntaxException, or a blank or null body that holds no
                // object, turns into error code 1.
                MachineIdHolder holder = gson.fromJson(response, MachineIdHolder.class);
                if (holder == null) {
                    callback.onError(requestId, 1);
                } else {
                    result = holder.getMachineId();
                    callback.onResult(requestId, result);
                }
            } catch (JsonSyntaxException e) {
                callback.onError(requestId, 1);
            }
        }
    }
}
