/*
 * Receives any exception a request recorded, as one general Exception.
 */
package net.drarefen.quebracucaplus;

public interface ExceptionCallback {
    void onException(Exception e);
}
