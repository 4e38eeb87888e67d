/*
 * Hostname verifier that hands every check to the default HttpsURLConnection verifier and returns
 * its answer unchanged.
 */
package com.torvifen.qcxg.util.okhttpfinal.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SkirtHttpsHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String requestedHost, SSLSession remoteServerSession) {
        // The default verifier is fetched on each call, so a later setDefaultHostnameVerifier
        // change takes effect here.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestedHost, remoteServerSession);
    }
}
