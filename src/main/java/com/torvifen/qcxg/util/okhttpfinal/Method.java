/*
 * Package-private enum naming six HTTP methods, from GET to PATCH.
 */
package com.torvifen.qcxg.util.okhttpfinal;

enum Method {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
