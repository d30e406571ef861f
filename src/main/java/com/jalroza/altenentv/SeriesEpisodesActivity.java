package com.jalroza.altenentv;

import android.os.Bundle;

/**
 * A series opened from a category row: the series screen itself, fed the title and image under
 * the names it reads.
 */
public class SeriesEpisodesActivity extends SeriesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate, because SeriesActivity reads SERIES_TITLE and
        // SERIES_IMAGE_URL when it starts.
        getIntent().putExtra("SERIES_TITLE", getIntent().getStringExtra("SERIES_NAME"));
        getIntent().putExtra("SERIES_IMAGE_URL", getIntent().getStringExtra("SERIES_IMAGE"));
        super.onCreate(savedInstanceState);
    }
}
