/*
 * Receives a failed request's exception through one method per type: malformed URL, protocol
 * error, unsupported encoding or other I/O error.
 */
package net.drarefen.quebracucaplus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public interface ErrorCallback {
    void onUrlError(MalformedURLException e);
    void onProtocolError(ProtocolException e);
    void onEncodingError(UnsupportedEncodingException e);
    void onIoError(IOException e);
}
