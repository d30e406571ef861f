/*
 * Opens SeriesActivity for series ids from the test catalogue. It checks how the loaded series
 * fills the header, the season and episode lists and the quality radio group, and what Play,
 * Download and the trailer button start. openSeries builds the intent a series list would send.
 * openSpacePatrol then waits until a quality is checked, which first happens once the episode
 * qualities have loaded. Player choice comes from the "diptv" shared preferences, and trailer
 * links depend on which installed apps can view them.
 */
package com.jalroza.altenentv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SeriesActivityTest extends AppTest {
    private SeriesActivity activity;
    /**
     * The radio group's children are checked by index: 0 is 480p, 1 is 720p and 3 is 4k, as the
     * assertions below use them.
     */
    private RadioGroup qualities;

    private void openSeries(int id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class)
                .putExtra("SERIES_ID", id)
                .putExtra("SERIES_TITLE", title)
                .putExtra("SERIES_IMAGE_URL", "http://127.0.0.1:8089/poster.png");
        activity = open(SeriesActivity.class, intent);
        qualities = activity.findViewById(R.id.segmented);
    }

    private void openSpacePatrol() throws InterruptedException {
        openSeries(301, "Space Patrol");
        // -1 is RadioGroup's value for no checked button, so this waits for the first episode's
        // qualities.
        waitFor("the first episode's qualities", () -> qualities.getCheckedRadioButtonId() != -1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent play() {
        activity.findViewById(R.id.btn_play).performClick();
        return nextStarted();
    }

    @Test
    public void loadsTheSeriesItsSeasonsLastSeasonEpisodesAndHighestQuality() throws Exception {
        openSpacePatrol();
        assertEquals("Space Patrol", text(R.id.txt_title));
        assertEquals("Ana Ruiz, Tom Bell", text(R.id.txt_cast));
        assertEquals("A patrol crew guards the outer colonies.", text(R.id.txt_desc));
        assertEquals("2019-03-01", text(R.id.txt_date));
        assertEquals("8.4", text(R.id.txt_rate));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play_trailer).getVisibility());
        assertEquals("[Season 1, Season 2, Season 3]", texts(activity.findViewById(R.id.rv_sessions)).toString());
        // Season 3 is the last season, and its episodes are listed on open instead of Season 1's.
        assertEquals("[Return, Home]", texts(activity.findViewById(R.id.rv_episodes)).toString());
        assertEquals("Return", text(R.id.txt_episode_title));
        // The highest quality the episode has, 4k, is checked by default.
        assertEquals(R.id.btn_4k, qualities.getCheckedRadioButtonId());
        for (int i = 0; i < 4; i++) {
            assertTrue(qualities.getChildAt(i).isClickable());
            assertEquals(1.0f, qualities.getChildAt(i).getAlpha(), 0);
        }
        waitFor("the blurred background", () -> ((android.widget.ImageView) activity.findViewById(R.id.img_background)).getDrawable() != null);
    }

    @Test
    public void seasonTapSwapsEpisodesAndEpisodeTapLoadsItsQualities() throws Exception {
        openSpacePatrol();
        click(activity.findViewById(R.id.rv_sessions), "Season 1");
        waitForText(activity.findViewById(R.id.rv_episodes), "Launch");
        assertEquals("[Launch, Orbit]", texts(activity.findViewById(R.id.rv_episodes)).toString());

        click(activity.findViewById(R.id.rv_sessions), "Season 3");
        click(activity.findViewById(R.id.rv_episodes), "Home");
        assertEquals("Home", text(R.id.txt_episode_name));
        // Home's highest filled quality is 1080p, so that becomes the checked one.
        waitFor("Home's qualities", () -> qualities.getCheckedRadioButtonId() == R.id.btn_1080p);
        assertEquals("Home", text(R.id.txt_episode_title));
        // 720p is blank and 4k missing: both dimmed and not clickable.
        assertFalse(qualities.getChildAt(1).isClickable());
        assertEquals(0.4f, qualities.getChildAt(3).getAlpha(), 0.001);
        assertFalse(qualities.getChildAt(3).isClickable());
        assertTrue(qualities.getChildAt(0).isClickable());
        // The URL follows both the checked quality and the chosen episode's id, 3032.
        assertTrue(play().getStringExtra("MOVIE_URL").endsWith("/stream/ep-3032-1080p.mp4"));

        // Another season's list leaves the chosen episode chosen.
        click(activity.findViewById(R.id.rv_sessions), "Season 1");
        waitForText(activity.findViewById(R.id.rv_episodes), "Orbit");
        // Showing Season 1's list does not change the selection, so Play still uses Home, id 3032.
        Intent home = play();
        assertEquals(3032, home.getIntExtra("MOVIE_ID", -1));
        assertTrue(home.getStringExtra("MOVIE_URL").endsWith("/stream/ep-3032-1080p.mp4"));
    }

    @Test
    public void qualityTapPicksItsUrl() throws Exception {
        openSpacePatrol();
        ((RadioButton) activity.findViewById(R.id.btn_480p)).performClick();
        // 3031 is Return's id. Checking 480p replaces the default 4k URL.
        assertTrue(play().getStringExtra("MOVIE_URL").endsWith("/stream/ep-3031-480p.mp4"));
    }

    @Test
    public void playStartsThePreferredPlayer() throws Exception {
        openSpacePatrol();
        Intent vlc = play();
        assertEquals(VlcVideoActivity.class.getName(), vlc.getComponent().getClassName());
        assertTrue(vlc.getStringExtra("MOVIE_URL").endsWith("/stream/ep-3031-4k.mp4"));
        // The VLC player also receives the episode's subtitle URL.
        assertTrue(vlc.getStringExtra("SUBTITLE_URL").endsWith("/stream/sub-3031.srt"));

        // DEFAULT_PLAYER 0 selects the Exo player. The screen is reopened after the change and
        // then starts MovieExoVideoActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("diptv", Context.MODE_PRIVATE).edit().putInt("DEFAULT_PLAYER", 0).commit();
        openSpacePatrol();
        assertEquals(MovieExoVideoActivity.class.getName(), play().getComponent().getClassName());
    }

    @Test
    public void downloadSavesTheStreamAndNotifiesOnce() throws Exception {
        openSpacePatrol();
        Button download = activity.findViewById(R.id.btn_download);
        download.performClick();
        assertEquals("Downloading", download.getText().toString());
        // The label turns to Downloading and the listener is removed, so further taps cannot start
        // a second download.
        assertFalse(download.hasOnClickListeners());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        // The episode file is named with its title and id 0, whereas a movie download carries the
        // movie id.
        File file = new File(Environment.getExternalStorageDirectory(), "IPTV_Downloads/Return-0.mp4");
        waitFor("the downloaded file", () -> file.length() > 0);
        // The saved bytes name the 4k stream path, so the download fetched the checked quality's
        // URL.
        assertEquals("stream /stream/ep-3031-4k.mp4\n", new String(Files.readAllBytes(file.toPath())));
    }

    /** Installs an app that views URIs of the scheme. */
    private void installViewer(String scheme) {
        // A VIEW filter with DEFAULT category for the scheme lets the package manager resolve such
        // an intent to the added viewer.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName viewer = new ComponentName(scheme + ".viewer", "Viewer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void trailerOpensTheYoutubeAppOrElseTheWebPage() throws Exception {
        openSpacePatrol();
        // With activity checking on, starting an intent that no activity resolves fails. So with
        // only an http viewer installed, the tap has to fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installViewer("http");
        activity.findViewById(R.id.btn_play_trailer).performClick();
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=spacepatrol01"), nextStarted().getData());

        // Once a vnd.youtube viewer exists, the same tap starts the app URI instead.
        installViewer("vnd.youtube");
        activity.findViewById(R.id.btn_play_trailer).performClick();
        assertEquals(Uri.parse("vnd.youtube:spacepatrol01"), nextStarted().getData());
    }

    @Test
    public void seriesWithoutSeasonsOrEpisodesSaySo() throws Exception {
        // Series 302 has no seasons, so a toast says so and the trailer button is gone.
        openSeries(302, "Quiet Town");
        waitFor("the toast", () -> "NO Sessions yet.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play_trailer).getVisibility());
        // Series 311 has seasons but no episodes, so no quality can be checked.
        openSeries(311, "Harbour Lights");
        waitFor("the toast", () -> "NO Episodes yet.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, qualities.getCheckedRadioButtonId());
        // With no episode, Play and Download do nothing.
        activity.findViewById(R.id.btn_play).performClick();
        activity.findViewById(R.id.btn_download).performClick();
        // nextStarted gives null here because neither tap started anything.
        assertEquals(null, nextStarted());
        assertEquals("Download", ((Button) activity.findViewById(R.id.btn_download)).getText().toString());
    }
}
