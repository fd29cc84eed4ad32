/*
 * Receives the text a request returned, as one string.
 */
package net.drarefen.quebracucaplus;

public interface ResponseCallback {
    void onResponse(String response);
}
