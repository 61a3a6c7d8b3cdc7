package com.ixtario.easylife.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Get URLConnections to a url.
 * <ul>
 * <li>By requesting a secure connection the connection that is returned is an HTTPS connection</li>
 * <li>Connections that cannot be opened are reported as null.</li>
 * </ul>
 */

public class ConnectionFactory {
    // singleton instance
    private static ConnectionFactory instance;
    /**
     * Default private constructor
     */
    private ConnectionFactory() {
    }

    /**
     * Get the instance of this factory
     * @return the instance of this factory
     */
    public static ConnectionFactory getInstance() {
        // Created on the first call. The factory keeps no state, so every caller gets the same
        // behaviour.
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    /**
     * Open a Connection to the provided URL
     * @param url  - the target url
     * @return the connection to that url (can be used to obtain streams and set configuration)
     */
    public HttpURLConnection openConnection(URL url) {
        // Returns null when url.openConnection throws IOException. The caller receives no
        // exception, only the printed trace.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection )url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Open a Connection to the provided HTTPS URL,
     * @param url  - the target url
     * @return the connection to that url (can be used to obtain streams and set configuration)
     */
    public HttpsURLConnection openSecureConnection(URL url) {
        // Catching Exception also covers the ClassCastException raised for a non-https URL. An
        // http URL therefore yields null, not an exception.
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new PlatformTrustManager()}, new SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier(new PlatformHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }
}
