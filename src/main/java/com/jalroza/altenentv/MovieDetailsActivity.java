/*
 * Rebuilds a Movie from the five extras SearchMoviesActivity sends, shows its title and poster,
 * and wires three buttons. Play picks the player from the DEFAULT_PLAYER setting, Favourite stores
 * the movie through MyApplication.database, and Download queues one file through the multithread
 * downloader. The Download button disarms itself after one tap, so each opening of the screen
 * starts at most one download.
 */
package com.jalroza.altenentv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;

import java.io.File;

/**
 * One movie: its title and poster, Play in the preferred player, add to favourites, and Download
 * as "title-id.mp4" into the download folder, where the Downloads section finds it.
 */
public class MovieDetailsActivity extends AppCompatActivity {
    private Movie movie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        // A missing int extra becomes -1 and a missing string extra null; imageUrl must be
        // present, since startsWith is called on it below.
        movie = new Movie();
        movie.id = getIntent().getIntExtra("MOVIE_ID", -1);
        movie.title = getIntent().getStringExtra("MOVIE_TITLE");
        movie.imageUrl = getIntent().getStringExtra("MOVIE_IMAGE_URL");
        movie.movieUrl = getIntent().getStringExtra("MOVIE_URL");
        movie.categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        ((TextView) findViewById(R.id.txt_title)).setText(movie.title);
        final ImageView posterImage = findViewById(R.id.img_poster);
        // As on the tiles: an http URL goes through the image loader, anything else is Base64.
        if (movie.imageUrl.startsWith("http")) {
            // The loader can call onResponse at once with a null bitmap while the image is
            // fetched, then again with the bitmap; a failed fetch leaves the poster empty.
            AppController.getInstance().getImageLoader().get(movie.imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    posterImage.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            // decodeByteArray returns null when the decoded bytes are not an image, which leaves
            // the poster empty.
            byte[] decodedBytes = Base64.decode(movie.imageUrl, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            posterImage.setImageBitmap(bitmap);
        }

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is read at tap time: a DEFAULT_PLAYER of 1, or no value at all, opens
                // VlcVideoActivity, and any other value keeps MovieExoVideoActivity. The player
                // setting lives in the "diptv" preferences, while the download folder is read from
                // "pref".
                Intent player = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                if (getSharedPreferences("diptv", MODE_APPEND).getInt("DEFAULT_PLAYER", 1) == 1)
                    player = new Intent(getApplicationContext(), VlcVideoActivity.class);
                player.putExtra("MOVIE_URL", movie.movieUrl);
                startActivity(player);
            }
        });

        findViewById(R.id.btn_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast shows even when the movie was already a favourite, since the table
                // quietly ignores the repeat.
                MyApplication.database.addFavorite(movie);
                Toast.makeText(MovieDetailsActivity.this, "Added to favourites", Toast.LENGTH_SHORT).show();
            }
        });

        final Button downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is removed after the first tap, and the button keeps "Downloading"
                // after completion or failure, so a second download needs the screen opened again.
                startDownload();
                downloadButton.setText("Downloading");
                downloadButton.setOnClickListener(null);
            }
        });
    }

    private void startDownload() {
        // The download manager must be initialised before download is called; prepareDownloads
        // does that only once however often it runs.
        MyApplication.prepareDownloads();
        // With no RECORD_DIRECTORY set, files go to external storage under "IPTV_Downloads".
        // mkdirs returns false when the folder already exists, and that result is not needed.
        String path = getSharedPreferences("pref", Context.MODE_APPEND).getString("RECORD_DIRECTORY",
                Environment.getExternalStorageDirectory() + File.separator + "IPTV_Downloads");
        File dir = new File(path);
        dir.mkdirs();
        // For title "Big Fish" and id 12 the file is "Big Fish-12.mp4", the name the Downloads
        // section looks for.
        DownloadRequest request = new DownloadRequest.Builder()
                .setTitle(movie.title + "-" + movie.id + ".mp4")
                .setUri(movie.movieUrl)
                .setFolder(dir)
                .build();
        // The stream URL is also the key the manager files this download under. Of the callbacks,
        // only completion and failure do anything.
        DownloadManager.getInstance().download(request, movie.movieUrl, new CallBack() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
            }

            @Override
            public void onCompleted() {
                Toast.makeText(MovieDetailsActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadPaused() {
            }

            @Override
            public void onDownloadCanceled() {
            }

            @Override
            public void onFailed(DownloadException e) {
                // A failure is only logged; the button is not reset.
                Log.i("Downloader", "" + e.getMessage());
            }
        });
    }
}
