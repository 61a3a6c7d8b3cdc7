package com.ixtario.easylife.network;

import com.ixtario.easylife.network.connection.ConnectionFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * TaskStatusUploader - posts a new task status for a machine to the server on its own thread
 * and reports the outcome to the callback.
 */
public class TaskStatusUploader extends Thread {
    private static String errorMarker, lineSeparator, dashes, maskText;
    private static int defaultTimeout;
    private ResultCallback<Integer> callback;
    private int requestId;
    private String machineId;
    private int taskId;
    private int status;

    static {
        errorMarker = "ERROR_ON_UPLOAD";
        lineSeparator = "\r\n";
        dashes = "--";
        maskText = "*****";
        defaultTimeout = 1000;
    }

    /**
     * Create a task status upload thread
     * @param requestId onResult will return this id with the result of the upload
     * @param resultCallback Call for upload process
     * @param machineId - ID of the machine the task is registered to
     * @param taskId - ID of the task that is updating
     * @param status - new task status
     */
    public TaskStatusUploader(int requestId, ResultCallback<Integer> resultCallback, String machineId, int taskId, int status) {
        // The status is both the value posted and the value passed back to onResult on success.
        setCallback(resultCallback);
        this.machineId = machineId;
        this.taskId = taskId;
        this.status = status;
        this.requestId = requestId;
    }

    /**
     * Generate the query to send to the server.
     * @return the post body for the request
     */
    private String buildQuery() {
        StringBuilder query = new StringBuilder();
        // Values are appended as they are, without URL encoding, so machineId must not contain
        // '&', '=' or '%'. Example: machine m1, task 5, status 2 gives
        // machine_id=m1&task_id=5&status=2.
        query.append("machine_id=").append(machineId).append("&task_id=").append(taskId)
                .append("&status=").append(status);
        return query.toString();
    }

    /**
     * Returns the response body, with '\n' after each line, for HTTP 200 or 201. Any other code, a
     * URL or IO error, or an interrupt during the read gives an empty string.
     */
    public String post(String targetUrl, String queryData, int timeout) {
        DataOutputStream request = null;

        try {
            // Content-Length counts UTF-8 bytes, not chars: machine_id=é is 12 chars but 13 bytes.
            byte[] bytedata = queryData.getBytes(Charset.forName("UTF-8"));
            int bytesLen = bytedata.length;
            URL url = new URL(targetUrl);
            HttpURLConnection connection;
            // Only https URLs go to openSecureConnection.
            if (url.getProtocol().equals("https")) {
                connection = ConnectionFactory.getInstance().openSecureConnection(url);
            } else {
                connection = ConnectionFactory.getInstance().openConnection(url);
            }
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");//use a post method to send the query
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString( bytesLen));
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            request = new DataOutputStream(connection.getOutputStream());
            request.write(bytedata);
            request.flush();
            request.close();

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
                    if (isInterrupted()) {
                        return "";
                    }
                    return stringBuilder.toString();
                }
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            ioe.printStackTrace();
        } finally {
            // Closes the stream when write or flush threw before the close above.
            if (request != null) {
                try {
                    request.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    public void setCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    /**
     * onCancelled runs on the thread that calls interrupt, not on this worker. If the read is
     * still in progress, post then returns empty and run reports nothing more.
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
        // perform the upload
        String url = "https://www.vendor.example/api/set/task_status";
        // The timeout applies separately to connecting and to each read, so a slow response can
        // take longer than 20 s in total.
        int timeout = 20000;
        String query = buildQuery();
        String response = post(url, query, timeout);
        // interrupt() has already told the callback of the cancellation.
        if (isInterrupted()) {
            return;
        }
        // Any non-empty body counts as success and its content is not inspected. A 200 with an
        // empty body is reported as error code 1.
        if (response.equals("")) {
            callback.onError(requestId, 1);
        } else {
            // Reports the status that was sent, not anything read from the response.
            callback.onResult(requestId, status);
        }
    }
}
