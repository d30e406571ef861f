/*
 * Stand-in for the com.aspsine.multithreaddownload library, which no package registry reached here
 * serves. Only the members that the app calls; written from those calls.
 */
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
