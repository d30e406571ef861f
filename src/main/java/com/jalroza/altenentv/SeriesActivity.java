/*
 * Shows one series from a launching intent: header fields and a blurred backdrop, its sessions and
 * their episodes in two lists, and play, download and trailer buttons for the chosen episode.
 * ContentLoader delivers the series details, and the last session's first episode is loaded at
 * once. Each episode tap calls loadEpisodeInfo, whose Volley response fills streamUrls.
 * setupQualityOptions then enables the quality buttons and sets movieUrl, which the play and
 * download buttons need before they do anything. The shared state is episodes (the list shown),
 * plus selectedEpisodes and selectedEpisode (the chosen episode), which lets a session tap change
 * the list without changing the choice.
 */
package com.jalroza.altenentv;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;

import info.hoang8f.android.segmented.SegmentedGroup;
import jp.wasabeef.blurry.Blurry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesActivity extends AppCompatActivity {
    /**
     * Backs categoryList; CategoryAdapter reports its size and CategoryHolder reads its entries by
     * bound position.
     */
    private RecyclerView categoryList;
    private List<Category> categories;
    private CategoryAdapter categoryAdapter;

    private RecyclerView sessionList;
    private RecyclerView episodeList;
    /**
     * Replaced by the series load callback; SessionAdapter treats a null list as zero items.
     */
    private List<Session> sessions = new ArrayList<>();
    private SessionAdapter sessionAdapter;
    /**
     * The episode list currently shown in episodeList; a session tap or the series load replaces
     * it, and EpisodeAdapter and EpisodeHolder read it by position.
     */
    private List<Episode> episodes = new ArrayList<>();
    private EpisodeAdapter episodeAdapter;

    ImageView backgroundImage;
    private NetworkImageView posterImage;
    private TextView titleView;
    private TextView descriptionView;
    private TextView rateView;
    private TextView durationView;
    private TextView genreView;
    private TextView castView;
    private TextView dateView;

    private RadioButton radio480p;
    private RadioButton radio720p;
    private RadioButton radio1080p;
    private RadioButton radio4k;
    private SegmentedGroup qualityGroup;

    private TextView episodeNameView;
    private TextView episodeTitleView;

    private Button playButton;
    private Button downloadButton;
    private Button trailerButton;

    private SeriesDetails details;
    private AppController appManager;
    private Toolbar toolbar;

    /**
     * Set from the series details; the trailer button is made visible only when it is non-null and
     * non-empty.
     */
    private String trailerId;

    /**
     * Stream URL of the checked quality for the chosen episode, or null while nothing is playable;
     * both play and download return early on null.
     */
    private String movieUrl;
    private String subtitleUrl;
    /**
     * The "stream_url" object of the last accepted episode response, read by the keys "480p",
     * "720p", "1080p" and "4k".
     */
    private JSONObject streamUrls;
    /**
     * Index into selectedEpisodes, not an id; it starts at 0, so the first load after series
     * details refers to the first episode.
     */
    private int selectedEpisode = 0;
    // The episode list that selectedEpisode indexes: the one shown when the episode was chosen.
    private List<Episode> selectedEpisodes = new ArrayList<>();
    /**
     * Kept from showDownloadNotification so updateDownloadNotification can change the same builder
     * and repost it under the same id.
     */
    private NotificationCompat.Builder downloadNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        appManager = AppController.getInstance();

        setupToolbar();

        categories = new ArrayList<>();
        posterImage = findViewById(R.id.img_movie);
        titleView = findViewById(R.id.txt_title);
        durationView = findViewById(R.id.txt_duration);
        genreView = findViewById(R.id.txt_genre);
        castView = findViewById(R.id.txt_cast);
        rateView = findViewById(R.id.txt_rate);
        descriptionView = findViewById(R.id.txt_desc);
        dateView = findViewById(R.id.txt_date);
        episodeNameView = findViewById(R.id.txt_episode_name);
        episodeTitleView = findViewById(R.id.txt_episode_title);
        backgroundImage = findViewById(R.id.img_background);

        // Defaults to -1 when the extra is missing, and that value is still passed to loadSeries
        // below.
        final int seriesId = getIntent().getIntExtra("SERIES_ID", -1);
        getIntent().getIntExtra("SERIES_PARENT_ID", -1);
        // The intent's image and title are shown at once; the series load callback replaces them
        // with the loaded details.
        posterImage.setImageUrl(getIntent().getStringExtra("SERIES_IMAGE_URL"), AppController.getInstance().getImageLoader());
        titleView.setText(getIntent().getStringExtra("SERIES_TITLE"));

        categories = new ArrayList<>();
        categoryList = findViewById(R.id.rv_movies);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);

        sessions = new ArrayList<>();
        episodes = new ArrayList<>();

        sessionList = findViewById(R.id.rv_sessions);
        sessionList.setLayoutManager(new LinearLayoutManager(this));
        episodeList = findViewById(R.id.rv_episodes);
        episodeList.setLayoutManager(new LinearLayoutManager(this));

        sessionAdapter = new SessionAdapter();
        sessionList.setAdapter(sessionAdapter);
        episodeAdapter = new EpisodeAdapter();
        episodeList.setAdapter(episodeAdapter);

        radio480p = findViewById(R.id.btn_480p);
        radio720p = findViewById(R.id.btn_720p);
        radio1080p = findViewById(R.id.btn_1080p);
        radio4k = findViewById(R.id.btn_4k);

        // The callback is registered before loadSeries is called, so the result has a listener to
        // reach.
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setLoadCallback(new ContentLoader.LoadCallback() {
            @Override
            public void onSeriesLoaded(SeriesDetails seriesDetails) {
                details = seriesDetails;
                // The loaded sessions replace the list that SessionAdapter reads; the adapter is
                // told to refresh only in the branch that finds episodes.
                sessions = seriesDetails.getSessions();
                posterImage.setImageUrl(details.getImageUrl(), appManager.getImageLoader());
                titleView.setText(details.getTitle());
                castView.setText(details.getCast());
                descriptionView.setText(details.getDescription());
                dateView.setText(details.getDate());
                rateView.setText(details.getRate() + "");
                trailerId = details.getTrailerId();
                if (trailerId != null && trailerId.length() > 0)
                    trailerButton.setVisibility(View.VISIBLE);

                // Show the episodes of the last session and load the first one
                if (sessions != null && sessions.size() > 0) {
                    // The last session is shown first, e.g. with three sessions it is index 2's
                    // episodes.
                    episodes = sessions.get(sessions.size() - 1).getEpisodes();
                    if (episodes != null && episodes.size() > 0) {
                        sessionAdapter.notifyDataSetChanged();
                        episodeAdapter.notifyDataSetChanged();
                        // selectedEpisodes must point at this list before loadEpisodeInfo, because
                        // the response check compares against
                        // selectedEpisodes.get(selectedEpisode), here index 0.
                        selectedEpisodes = episodes;
                        loadEpisodeInfo(episodes.get(0).getId());
                    } else {
                        // Emptied so SessionAdapter reports zero items when it is next asked for
                        // its count.
                        sessions = new ArrayList<>();
                        Toast.makeText(SeriesActivity.this, "NO Episodes yet.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Set to an empty list rather than left as is, since EpisodeAdapter reads its
                    // size without a null check.
                    episodes = new ArrayList<>();
                    Toast.makeText(SeriesActivity.this, "NO Sessions yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        contentLoader.loadSeries(seriesId);

        qualityGroup = findViewById(R.id.segmented);

        playButton = findViewById(R.id.btn_play);
        downloadButton = findViewById(R.id.btn_download);
        trailerButton = findViewById(R.id.btn_play_trailer);

        // The player choice is read once here; a change to DEFAULT_PLAYER takes effect only when
        // the activity is created again.
        SharedPreferences diptvPrefs = getSharedPreferences("diptv", Context.MODE_APPEND);
        final int defaultPlayer = diptvPrefs.getInt("DEFAULT_PLAYER", 1);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // movieUrl stays null until the chosen episode's info response arrives and a
                // quality is chosen or preselected. Until then there is nothing to play.
                if (movieUrl == null)
                    return;
                // Built before the switch so any DEFAULT_PLAYER value other than 0 or 1 still
                // opens MovieExoVideoActivity; 1, the default, opens VlcVideoActivity.
                Intent i = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                switch (defaultPlayer) {
                    case 0:
                        i = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                        break;
                    case 1:
                        i = new Intent(getApplicationContext(), VlcVideoActivity.class);
                        break;
                }
                // MODE 1 is passed with every playback from this screen.
                i.putExtra("MODE", 1);
                // selectedEpisode is an index into selectedEpisodes, not an episode id.
                i.putExtra("MOVIE_ID", selectedEpisodes.get(selectedEpisode).getId());
                i.putExtra("MOVIE_URL", movieUrl);
                // May be null when the response had no "subtitle" key.
                i.putExtra("SUBTITLE_URL", subtitleUrl);
                startActivity(i);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (movieUrl == null)
                    return;
                // Uses movieUrl and the chosen episode as they stand at this tap; a later episode
                // or quality change does not affect this download.
                startDownload();
                downloadButton.setText("Downloading");
                // Removing the listener after the first start means the button starts at most one
                // download for this activity instance.
                downloadButton.setOnClickListener(null);
            }
        });

        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYoutubeVideo(trailerId);
            }
        });

        // The same poster URL is fetched again through the Volley ImageLoader to build the blurred
        // background.
        appManager.getImageLoader().get(getIntent().getStringExtra("SERIES_IMAGE_URL"),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley can call onResponse immediately with a null bitmap before the
                        // image is loaded; any exception from Blurry is swallowed, so the
                        // background stays empty until a response with a bitmap arrives.
                        try {
                            Blurry.with(SeriesActivity.this).from(response.getBitmap()).into(backgroundImage);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SeriesActivity.this, "error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called from onCreate before any view lookup; it installs the toolbar as the support action
     * bar with the app name and a logo icon whose tap does nothing.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Tries the YouTube app scheme first; if startActivity throws, for example when no activity
     * handles that scheme, the same id opens as a web URL instead.
     */
    private void startYoutubeVideo(String videoId) {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + videoId));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            // Fall back to the browser when the YouTube app is not available
            try {
                startActivity(appIntent);
            } catch (Exception ex) {
                startActivity(webIntent);
            }
        } catch (Exception ex) {
            // Reached only when the web fallback also fails; the error is logged and nothing is
            // shown to the user.
            Log.e("ERROR", ex.getMessage());
        }
    }

    /**
     * Downloads the chosen episode's stream at the checked quality, reporting start, completion
     * and failure through a notification.
     */
    private void startDownload() {
        // Runs before DownloadManager.getInstance() below, so the downloader is set up before use.
        MyApplication.prepareDownloads();
        SharedPreferences sharedPref = getSharedPreferences("pref", Context.MODE_APPEND);
        // The folder comes from the "RECORD_DIRECTORY" preference; when that is unset,
        // IPTV_Downloads under external storage is used.
        String path = sharedPref.getString("RECORD_DIRECTORY", Environment.getExternalStorageDirectory()
                + File.separator + "IPTV_Downloads");
        File dir = new File(path);
        // mkdir creates only the last folder level, so it fails when the parent is missing; its
        // result is not checked.
        if (!dir.exists())
            dir.mkdir();

        // The file name joins the episode name and its list index, e.g. an episode named Pilot at
        // index 2 becomes Pilot-2.mp4.
        DownloadRequest request = new DownloadRequest.Builder()
                .setTitle(selectedEpisodes.get(selectedEpisode).getName() + "-" + selectedEpisode + ".mp4")
                .setUri(movieUrl)
                .setFolder(dir)
                .build();

        // movieUrl serves both as the request URI and as the tag passed with the request.
        DownloadManager.getInstance().download(request, movieUrl, new CallBack() {
            @Override
            public void onStarted() {
                Log.i("Downloader", "Started");
                // The notification appears only once the download has started, so the builder is
                // set before onCompleted or onFailed use it on this path.
                showDownloadNotification();
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onCompleted() {
                updateDownloadNotification("Download complete");
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadCanceled() {

            }

            @Override
            public void onProgress(long totalBytes, long totalTime, int progress) {
                // Progress is only logged; the notification stays indeterminate.
                Log.i("Downloader", "" + progress);
            }

            @Override
            public void onConnected(long totalBytes, boolean isComplete) {

            }

            @Override
            public void onFailed(DownloadException error) {
                Log.i("Downloader", "" + error.getMessage());
                // The failure replaces the in-progress notification text.
                updateDownloadNotification("Download failed");
            }
        });
    }

    /**
     * Posts an indeterminate progress notification under id 1 and keeps its builder for later
     * updates.
     */
    private void showDownloadNotification() {
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("My app")
                .setSmallIcon(R.mipmap.ic_item_downloads)
                .setContentText("Download in progress");
        // Max and progress of 0 with indeterminate true give a busy bar with no percentage.
        mBuilder.setProgress(0, 0, true);
        mNotifyManager.notify(1, mBuilder.build());
        downloadNotification = mBuilder;
    }

    /** Replaces the progress notification with the download's outcome. */
    private void updateDownloadNotification(String text) {
        // setProgress(0, 0, false) removes the bar, and reposting id 1 replaces the in-progress
        // notification rather than adding a second one.
        downloadNotification.setContentText(text).setProgress(0, 0, false);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, downloadNotification.build());
    }

    /**
     * Requests the stream URLs, subtitle and title for one episode, then refreshes the quality
     * buttons. Every episode tap sends a new request. Responses can arrive out of order; only the
     * chosen episode's response is used.
     */
    private void loadEpisodeInfo(final int episodeId) {
        // The previous episode's URLs are not this episode's.
        movieUrl = null;
        subtitleUrl = null;
        ApiUrls apiUrls = new ApiUrls();
        // When the device MAC is null or equals that fixed value, the wlan0 interface is queried,
        // then eth0 if that gives an empty string.
        String macAddress = MyApplication.getMacAddress();
        if (macAddress == null || macAddress.equals("02:00:00:00:00:00"))
            macAddress = MyApplication.getInterfaceMacAddress("wlan0");
        if ("".equals(macAddress))
            macAddress = MyApplication.getInterfaceMacAddress("eth0");

        // The query carries the session code, device serial, MAC and episode id; the id goes in as
        // movie_id.
        final String MOVIE_INFO_URL = apiUrls.getApiUrl() + "?mode=episode_info&code=" + AuthSession.getInstance().code + "&" + "sn=" + MyApplication.getSerialNumber() + "&mac=" + macAddress + "&movie_id=" + episodeId;

        // The request body is empty.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, MOVIE_INFO_URL, "",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Log.i("EPISODE RESPONSE", response.toString());
                            // Drops stale responses: tapping episodes with ids 10 then 12 makes
                            // the chosen id 12, so a late response for 10 is ignored.
                            if (episodeId != selectedEpisodes.get(selectedEpisode).getId())
                                return;
                            // Only the first element of the response array is used. An empty array
                            // throws, the error is logged, and movieUrl stays null.
                            JSONObject data = response.getJSONObject(0);

                            // The subtitle is optional. When the key is missing, subtitleUrl stays
                            // null.
                            try {
                                subtitleUrl = data.getString("subtitle");
                            } catch (Exception ex) {
                            }

                            // A missing stream_url or episode_name throws here, leaving streamUrls
                            // and the buttons unchanged and movieUrl null.
                            streamUrls = data.getJSONObject("stream_url");
                            episodeTitleView.setText(data.getString("episode_name"));
                            // Runs only after streamUrls holds this episode's object, because
                            // setupQualityOptions reads it to enable buttons and set movieUrl.
                            setupQualityOptions();

                        } catch (Exception ex) {
                            Log.i("Movie Details Error", ex.getMessage() + "");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // movieUrl stays null, so play and download wait for another episode tap.
                        Toast.makeText(SeriesActivity.this, "error", Toast.LENGTH_SHORT).show();
                    }
                });

        // Added to the shared AppController queue; nothing cancels earlier requests, which is why
        // the response checks the episode id.
        AppController.getInstance().getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Enables the quality buttons that streamUrls has a non-blank URL for, and sets movieUrl from
     * the highest one.
     */
    private void setupQualityOptions() {
        Log.i("MOVIE URL", "Enter");
        // The listener is replaced on each call; any later check change reads the current
        // streamUrls, so a tap sets movieUrl for the current episode.
        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_1080p:
                        try {
                            // A missing key throws JSONException, which is printed, and movieUrl
                            // keeps its previous value.
                            movieUrl = streamUrls.getString("1080p");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.btn_480p:
                        try {
                            movieUrl = streamUrls.getString("480p");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.btn_720p:
                        try {
                            movieUrl = streamUrls.getString("720p");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.btn_4k:
                        try {
                            movieUrl = streamUrls.getString("4k");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                Log.i("MOVIE URL", movieUrl);
            }
        });

        // Children are taken by index in the order 480p, 720p, 1080p, 4k, matching the four radio
        // fields; a missing or blank URL makes its button unclickable, dimmed to 0.4 alpha and
        // black-texted, and an available one is clickable, full alpha and green.
        try {
            if ((!streamUrls.has("480p")) || (streamUrls.getString("480p").trim().length() == 0)) {
                qualityGroup.getChildAt(0).setClickable(false);
                qualityGroup.getChildAt(0).setAlpha((float) 0.4);
                radio480p.setTextColor(Color.BLACK);
            } else {
                qualityGroup.getChildAt(0).setClickable(true);
                radio480p.setTextColor(Color.GREEN);
                radio480p.setFocusable(true);
                qualityGroup.getChildAt(0).setAlpha((float) 1.0);
            }

            if ((!streamUrls.has("720p")) || (streamUrls.getString("720p").trim().length() == 0)) {
                qualityGroup.getChildAt(1).setClickable(false);
                qualityGroup.getChildAt(1).setAlpha((float) 0.4);
                radio720p.setTextColor(Color.BLACK);
            } else {
                qualityGroup.getChildAt(1).setClickable(true);
                radio720p.setTextColor(Color.GREEN);
                radio720p.setFocusable(true);
                qualityGroup.getChildAt(1).setAlpha((float) 1.0);
            }

            if ((!streamUrls.has("1080p")) || (streamUrls.getString("1080p").trim().length() == 0)) {
                qualityGroup.getChildAt(2).setClickable(false);
                qualityGroup.getChildAt(2).setAlpha((float) 0.4);
                radio1080p.setTextColor(Color.BLACK);
            } else {
                qualityGroup.getChildAt(2).setClickable(true);
                radio1080p.setTextColor(Color.GREEN);
                radio1080p.setFocusable(true);
                qualityGroup.getChildAt(2).setAlpha((float) 1.0);
            }

            if ((!streamUrls.has("4k")) || (streamUrls.getString("4k").trim().length() == 0)) {
                qualityGroup.getChildAt(3).setClickable(false);
                qualityGroup.getChildAt(3).setAlpha((float) 0.4);
                radio4k.setTextColor(Color.BLACK);
            } else {
                qualityGroup.getChildAt(3).setClickable(true);
                radio4k.setTextColor(Color.GREEN);
                radio4k.setFocusable(true);
                qualityGroup.getChildAt(3).setAlpha((float) 1.0);
            }

            // Preselect the highest available quality
            if ((streamUrls.has("4k")) && (streamUrls.getString("4k").trim().length() > 0)) {
                qualityGroup.check(R.id.btn_4k);
                movieUrl = streamUrls.getString("4k");
            } else if ((streamUrls.has("1080p")) && (streamUrls.getString("1080p").trim().length() > 0)) {
                qualityGroup.check(R.id.btn_1080p);
                movieUrl = streamUrls.getString("1080p");
            } else if ((streamUrls.has("720p")) && (streamUrls.getString("720p").trim().length() > 0)) {
                qualityGroup.check(R.id.btn_720p);
                movieUrl = streamUrls.getString("720p");
            } else if ((streamUrls.has("480p")) && (streamUrls.getString("480p").trim().length() > 0)) {
                qualityGroup.check(R.id.btn_480p);
                movieUrl = streamUrls.getString("480p");
            }
        } catch (Exception ex) {
            // Any JSON error stops the remaining button updates and the preselection at that
            // point.
            Log.i("URLS ERROR", ex.toString() + "");
        }
    }

    /**
     * Row for one category; the bound position is stored so a tap opens SeriesEpisodesActivity
     * with that entry's name, image and id.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private LinearLayout root;
        /**
         * Updated on each bind, since RecyclerView reuses holders for different rows.
         */
        private int position;

        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_channel_name);
            root = itemView.findViewById(R.id.root);
            root.setOnClickListener(this);
        }

        public void bind(int position) {
            nameView.setText(categories.get(position).title);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SeriesActivity.this, SeriesEpisodesActivity.class);
            intent.putExtra("SERIES_NAME", categories.get(position).title);
            intent.putExtra("SERIES_IMAGE", categories.get(position).imageUrl);
            intent.putExtra("SERIES_ID", categories.get(position).id);
            startActivity(intent);
        }
    }

    /**
     * Untyped adapter, so each call casts to CategoryHolder; every holder it creates is one, so
     * the casts hold.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        public CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new CategoryHolder(inflater.inflate(R.layout.categories_side_list_item, parent, false));
        }

        public void bindCategoryHolder(CategoryHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategoryHolder((CategoryHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }
    }

    /**
     * Row for one session; a tap switches the episode list to that session's episodes.
     */
    private class SessionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private LinearLayout root;
        private int position;

        public SessionHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            nameView = itemView.findViewById(R.id.txt_channel_name);
            root.setOnClickListener(this);
        }

        public void bind(int position) {
            nameView.setText(sessions.get(position).getName() + "");
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the shown list changes; selectedEpisodes and selectedEpisode still point at the
            // earlier choice, so play and download keep working on it until an episode is tapped.
            episodes = sessions.get(position).getEpisodes();
            episodeAdapter.notifyDataSetChanged();
        }
    }

    class SessionAdapter extends RecyclerView.Adapter {
        public SessionHolder createSessionHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new SessionHolder(inflater.inflate(R.layout.session_list_item, parent, false));
        }

        public void bindSessionHolder(SessionHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Guards against a null session list from the loaded details.
            return sessions == null ? 0 : sessions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSessionHolder((SessionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSessionHolder(parent, viewType);
        }
    }

    /**
     * Row for one episode; a tap makes that episode the chosen one and loads its stream info.
     */
    private class EpisodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private LinearLayout root;
        private int position;

        public EpisodeHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            nameView = itemView.findViewById(R.id.txt_channel_name);
            root.setOnClickListener(this);
        }

        public void bind(int position) {
            nameView.setText(episodes.get(position).getName() + "");
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The name is shown at once, before the response, which fills the episode title view.
            episodeNameView.setText(episodes.get(position).getName());
            // The index is updated before the request is sent, so play and download already point
            // at the tapped episode. Until the new response arrives, they have no movieUrl.
            selectedEpisode = position;
            // Captures the shown list so that the index stays valid after a later session tap
            // replaces episodes.
            selectedEpisodes = episodes;
            loadEpisodeInfo(episodes.get(position).getId());
        }
    }

    class EpisodeAdapter extends RecyclerView.Adapter {
        public EpisodeHolder createEpisodeHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Episodes reuse the session row layout, so both holders find the same view ids.
            return new EpisodeHolder(inflater.inflate(R.layout.session_list_item, parent, false));
        }

        public void bindEpisodeHolder(EpisodeHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Reads episodes directly, so an assignment that leaves it null would fail here on the
            // next layout.
            return episodes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEpisodeHolder((EpisodeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeHolder(parent, viewType);
        }
    }
}
