/*
 * Stand-in for the com.aspsine.multithreaddownload library, which no package registry reached here
 * serves. Only the members that the app calls; written from those calls.
 */
package com.aspsine.multithreaddownload;

import java.io.File;

/**
 * What to fetch, and the file to save it as: the title, in the folder.
 */
public class DownloadRequest {
    final CharSequence title;
    final String uri;
    final File folder;

    private DownloadRequest(Builder builder) {
        title = builder.title;
        uri = builder.uri;
        folder = builder.folder;
    }

    public static class Builder {
        private CharSequence title;
        private String uri;
        private File folder;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
