package com.jalroza.altenentv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays MOVIE_URL, a stream URL or a local file path, full screen. Android's VideoView renders
 * it.
 */
public class VlcVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar. It is set before the layout is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("MOVIE_URL"));
        // VideoView holds the start until the source is prepared, so calling it right away is
        // fine.
        videoView.start();
    }
}
