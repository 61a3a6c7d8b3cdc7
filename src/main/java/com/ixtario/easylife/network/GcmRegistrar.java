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
 * GcmRegistrar - posts the gcm registration id of a machine to the server on its own thread
 * and reports the outcome to the callback.
 */
public class GcmRegistrar extends Thread {
    private static String errorMarker, lineSeparator, dashes, maskText;
    private static int defaultTimeout;
    private ResultCallback<Boolean> callback;
    private int requestId;
    // machine id to register to
    private String machineId;
    // gcm registration id to send
    private String gcmRegId;

    static {
        errorMarker = "ERROR_ON_UPLOAD";
        lineSeparator = "\r\n";
        dashes = "--";
        maskText = "*****";
        defaultTimeout = 1000;
    }

    /**
     * Create a gcm registration thread
     * @param requestId  onResult will return this id with the result of the post
     * @param callback Call for post process
     * @param machineId - machine to register to
     * @param gcmRegId - gcm registration id to send
     */
    public GcmRegistrar(int requestId, ResultCallback<Boolean> callback, String machineId, String gcmRegId) {
        setCallback(callback);
        this.machineId = machineId;
        this.gcmRegId = gcmRegId;
        this.requestId = requestId;
    }

    /**
     * build the post parms for the connection
     * @return - post body for the request
     */
    private String getParms() {
        String dataString = "";
        // Both values are joined without URL encoding, so neither may contain '&', '=' or '%'.
        // Example: machine m1 and id abc give machine_id=m1&gcm_reg_id=abc.
        dataString = dataString.concat("machine_id=" + machineId + "&gcm_reg_id=" + gcmRegId);
        return dataString;
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    /**
     * True only for HTTP 200, 201 or 202. The body is read and then dropped. Any other code, any
     * URL error and any IO error give false.
     */
    public boolean postRegistration(String targetUrl, int timeout) {
        DataOutputStream request = null;
        try {
            //get the data parms for the post request
            String queryString = getParms();
            //encode the request query data as UTF-8
            byte[] bytedata = queryString.getBytes(Charset.forName("UTF-8"));
            // Content-Length must be the UTF-8 byte count, which is larger than the char count
            // when non-ASCII characters are present.
            int byteLen = bytedata.length;

            URL url = new URL(targetUrl);

            HttpURLConnection connection;
            if (url.getProtocol().equals("https")) {
                connection = ConnectionFactory.getInstance().openSecureConnection(url);
            } else {
                connection = ConnectionFactory.getInstance().openConnection(url);
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // A 3xx response is not followed. It reaches the switch below as is and counts as
            // failure.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");//use a post method to send the parms
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString( byteLen));
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            request = new DataOutputStream(connection.getOutputStream());
            request.write(bytedata);
            request.flush();
            request.close();

            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED: {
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
                    return true;
                }
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ioe) {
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
        return false;
    }

    /**
     * onCancelled runs on the interrupting thread. postRegistration never checks the interrupt
     * flag, so a post already under way can still report onResult or onError afterwards.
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
        String url = "https://www.vendor.example/api/account/set_gcm_reg_id";
        int timeout = 20000;
        // don't need to send response, we will simply assume the response is correct
        boolean success = postRegistration(url, timeout);
        if (!success) {
            callback.onError(requestId, 1);
        } else {
            // success is always true on this branch.
            callback.onResult(requestId, success);
        }
    }
}
