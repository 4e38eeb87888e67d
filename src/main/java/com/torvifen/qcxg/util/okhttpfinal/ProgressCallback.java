/*
 * Package-private hook receiving a rate, a network speed and a done flag.
 */
package com.torvifen.qcxg.util.okhttpfinal;

interface ProgressCallback {

    void updateProgress(int rate, long networkSpeed, boolean done);

}
