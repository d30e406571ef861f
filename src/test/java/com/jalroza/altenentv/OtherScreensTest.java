/*
 * Follows each secondary screen from the main-screen tap that opens it, turning the started intent
 * into a running activity and checking what it shows and starts next. startMain gives each test a
 * main screen whose first load has finished. The download test loops back to the main screen's
 * Downloads section, so the file written by the details screen must carry the name form that
 * section lists.
 */
package com.jalroza.altenentv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The screens that the two main ones open, each opened through its real caller.
 */
public class OtherScreensTest extends AppTest {

    private NewMainActivity startMain() throws InterruptedException {
        NewMainActivity main = open(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
        // Waiting for the first title ensures the grid's tiles exist before a test clicks one.
        waitForText(main.findViewById(R.id.rv_content), "Fast Road");
        return main;
    }

    @Test
    public void movieDetailsShowsTheMoviePlaysItAndDownloadsItForTheDownloadsSection() throws Exception {
        NewMainActivity main = startMain();
        click(main.findViewById(R.id.rv_content), "Fast Road");
        // Opening the intent the tap started runs the details screen with exactly the extras the
        // main screen sent.
        MovieDetailsActivity details = open(MovieDetailsActivity.class, nextStarted());
        assertEquals("Fast Road", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
        waitFor("the poster", () -> ((ImageView) details.findViewById(R.id.img_poster)).getDrawable() != null);

        details.findViewById(R.id.btn_play).performClick();
        VlcVideoActivity player = open(VlcVideoActivity.class, nextStarted());
        VideoView video = player.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/stream/movie-101.mp4"));
        // The state must be START, so playback was started and not only the path set.
        assertEquals(1 /* START */, shadowOf(video).getCurrentVideoState());

        details.findViewById(R.id.btn_download).performClick();
        // The details screen saves to IPTV_Downloads as "title-id.mp4" (Fast Road, 101), the form
        // the Downloads section lists.
        File file = new File(Environment.getExternalStorageDirectory(), "IPTV_Downloads/Fast Road-101.mp4");
        waitFor("the downloaded file", () -> file.length() > 0);
        main.findViewById(R.id.item_downloads).performClick();
        waitForText(main.findViewById(R.id.rv_content), "Fast Road");
        assertEquals("[Fast Road]", texts(main.findViewById(R.id.rv_content)).toString());
    }

    @Test
    public void searchShowsMatchingMoviesThatOpenDetails() throws Exception {
        NewMainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.rv_content);
        main.findViewById(R.id.item_movies).performClick();
        // Two children mean the Movies categories have replaced the three Latest movies, so child
        // 0 is a category tile.
        waitFor("the category tiles", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        click(main.findViewById(R.id.toolbar_views_holder), "Search");
        SearchMoviesActivity search = open(SearchMoviesActivity.class, nextStarted());
        RecyclerView results = search.findViewById(R.id.rv_list);
        waitForText(results, "Fast Road");
        ((EditText) search.findViewById(R.id.edit_search)).setText("NIGHT");
        waitFor("the matches", () -> texts(results).toString().equals("[Night Chase, Ring Night One, Ring Night Two, Twelfth Night]"));
        click(results, "Twelfth Night");
        Intent details = nextStarted();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The result opens details with the tapped movie's own id, 2322 for Twelfth Night.
        assertEquals(2322, details.getIntExtra("MOVIE_ID", -1));
    }

    @Test
    public void seriesListShowsTheGroupsSeriesThatOpenTheSeriesScreen() throws Exception {
        NewMainActivity main = startMain();
        main.findViewById(R.id.item_tv).performClick();
        click(main.findViewById(R.id.rv_content), "Science Fiction");
        SeriesListActivity list = open(SeriesListActivity.class, nextStarted());
        // The list's title comes from the PARENT_NAME extra sent by the tapped group.
        assertEquals("Science Fiction", list.getSupportActionBar().getTitle());
        View rows = list.findViewById(R.id.rv_list);
        waitForText(rows, "Quiet Town");
        assertEquals("[Space Patrol, Quiet Town]", texts(rows).toString());
        click(rows, "Space Patrol");
        SeriesActivity series = open(SeriesActivity.class, nextStarted());
        waitForText(series.findViewById(R.id.rv_episodes), "Return");
        assertNotNull(((TextView) series.findViewById(R.id.txt_title)).getText());
        // The cast names arrive joined with ", ".
        assertEquals("Ana Ruiz, Tom Bell", ((TextView) series.findViewById(R.id.txt_cast)).getText().toString());
    }
}
