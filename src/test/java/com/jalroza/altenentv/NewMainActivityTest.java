/*
 * Drives NewMainActivity through its drawer sections and toolbar, asserting on the tile titles of
 * the content grid and on the intents it starts for other screens. Each test begins in the Latest
 * section with its first movie already shown, so every assertion follows a finished load. Category
 * sections need two steps: open the section, then tap a category tile. openMovieCategory waits for
 * the section's own categories before it taps. Downloads are set up as files in the external
 * storage folder that the Downloads section lists.
 */
package com.jalroza.altenentv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class NewMainActivityTest extends AppTest {
    private NewMainActivity activity;
    /**
     * The grid's tile texts stand for what a section shows. The toolbar's children change per
     * section: tabs in Latest, spinners in Movies, a search field plus spinners in TV.
     */
    private RecyclerView grid;
    private ViewGroup toolbar;

    @Before
    public void startOnLatest() throws Exception {
        activity = (NewMainActivity) launch();
        grid = activity.findViewById(R.id.rv_content);
        toolbar = activity.findViewById(R.id.toolbar_views_holder);
        // Waiting for the first Latest title makes every test start after the initial load, not
        // while the grid is still empty.
        waitForText(grid, "Fast Road");
    }

    /**
     * Taps a drawer entry by its view id without opening the drawer first.
     */
    private void drawer(int item) {
        activity.findViewById(item).performClick();
    }

    private void waitForTiles(int count) throws InterruptedException {
        // Both counts must match. The adapter count shows the data arrived, and the child count
        // shows that many views are laid out, so getChildAt(tile) is usable afterwards.
        waitFor(count + " tiles", () -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
    }

    @Test
    public void startOpensLatestWithFeaturedMovies() {
        // Latest starts on its first tab, which lists the featured movies in this order.
        assertEquals("[Fast Road, Last Stand, Funny Days]", texts(grid).toString());
        assertEquals("[Movies, TV]", texts(toolbar).toString());
    }

    @Test
    public void latestTvTabListsSeriesThatOpenTheSeriesScreen() throws Exception {
        click(toolbar, "TV");
        waitForText(grid, "City Nights");
        assertEquals("[Space Patrol, Quiet Town, Harbour Lights, City Nights]", texts(grid).toString());
        click(grid, "Space Patrol");
        Intent series = nextStarted();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        // 301 is Space Patrol's id in the catalogue; SeriesActivityTest opens the same series by
        // that id.
        assertEquals(301, series.getIntExtra("SERIES_ID", -1));
        assertEquals("Space Patrol", series.getStringExtra("SERIES_TITLE"));
    }

    @Test
    public void featuredShowsFeaturedThenAllMovies() throws Exception {
        drawer(R.id.item_featured);
        waitForText(grid, "Funny Days");
        assertEquals("[Fast Road, Last Stand, Funny Days]", texts(grid).toString());
        click(toolbar, "TV");
        waitForText(grid, "Night Chase");
        // In Featured the second tab lists all movies rather than series. So it holds the whole
        // catalogue of 14, including Night Chase, which is not among the three featured ones.
        assertEquals(14, grid.getAdapter().getItemCount());
    }

    @Test
    public void favouritesShowStoredMoviesAmongTheLoadedOnes() throws Exception {
        Intent details = new Intent(activity, MovieDetailsActivity.class);
        // Each id is stored by tapping the favourite button on its own details screen. 999 matches
        // no movie in the catalogue, so it must never reach the grid.
        for (int id : new int[]{201, 999, 101}) {
            details.putExtra("MOVIE_ID", id).putExtra("MOVIE_TITLE", "t").putExtra("MOVIE_IMAGE_URL", "");
            open(MovieDetailsActivity.class, details).findViewById(R.id.btn_favorite).performClick();
        }
        drawer(R.id.item_movies);
        drawer(R.id.item_favorites);
        waitForText(grid, "Funny Days");
        // Only the two stored ids that match loaded movies appear: 201 is Funny Days and 101 is
        // Fast Road.
        assertEquals("[Funny Days, Fast Road]", texts(grid).toString());
    }

    /** Opens the section, waits for its own categories (the grid shows the old ones until then), taps one. */
    private void openMovieCategory(int item, int tile, String movie) throws InterruptedException {
        drawer(item);
        boolean[] loaded = {false};
        // The observer is registered after the drawer click, so loaded only turns true on a change
        // made after switching sections. The pending-update check then waits until that change is
        // laid out.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        waitFor("the categories", () -> loaded[0] && !grid.hasPendingAdapterUpdates());
        // Each category section tested here shows two category tiles, so tile is 0 or 1.
        waitForTiles(2);
        grid.getChildAt(tile).performClick();
        waitForText(grid, movie);
    }

    @Test
    public void moviesFilterBarFiltersByGenreAndYearAndAllResets() throws Exception {
        openMovieCategory(R.id.item_movies, 0, "Night Chase");
        assertEquals("[Fast Road, Night Chase, Last Stand]", texts(grid).toString());
        // The toolbar's second child holds the spinner pair, genre first and year second.
        ViewGroup spinners = (ViewGroup) toolbar.getChildAt(1);
        Spinner genre = (Spinner) spinners.getChildAt(0);
        Spinner year = (Spinner) spinners.getChildAt(1);
        waitFor("the filter options", () -> genre.getSelectedView() != null && year.getSelectedView() != null);
        idle();
        // Index 0 is the "All" entry inserted ahead of the parsed genres. So 3 options mean two
        // genres, with Action at 1 and Drama at 2.
        assertEquals(3, genre.getAdapter().getCount());
        assertEquals("Drama", genre.getAdapter().getItem(2));
        assertEquals("2020", year.getAdapter().getItem(2));

        // The filters combine. Genre 1 (Action) keeps Fast Road and Night Chase, and year 2 (2020)
        // narrows that to Night Chase. Genre 0 brings back all three even though 2020 is still
        // selected.
        genre.setSelection(1);
        waitFor("Action of any year", () -> texts(grid).toString().equals("[Fast Road, Night Chase]"));
        year.setSelection(2);
        waitFor("Action of 2020", () -> texts(grid).toString().equals("[Night Chase]"));
        genre.setSelection(0);
        waitFor("all again", () -> texts(grid).size() == 3);
    }

    @Test
    public void moviesOpenDetailsAndSearch() throws Exception {
        openMovieCategory(R.id.item_movies, 1, "Laugh Track");
        click(grid, "Laugh Track");
        Intent details = nextStarted();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(202, details.getIntExtra("MOVIE_ID", -1));
        // The extras carry the tapped category's id, 2 for the second tile, along with the movie's
        // id and stream URL.
        assertEquals(2, details.getIntExtra("CATEGORY_ID", -1));
        assertTrue(details.getStringExtra("MOVIE_URL").endsWith("/stream/movie-202.mp4"));
        click(toolbar, "Search");
        assertEquals(SearchMoviesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tvListsGroupsThatOpenTheirSeriesList() throws Exception {
        drawer(R.id.item_tv);
        // TV's toolbar has exactly two children, a search field and the spinner pair. Their hints
        // show before any category or sort is chosen.
        assertEquals(2, toolbar.getChildCount());
        ViewGroup spinners = (ViewGroup) toolbar.getChildAt(1);
        waitFor("the TV toolbar", () -> ((Spinner) spinners.getChildAt(1)).getSelectedView() != null);
        assertTrue(toolbar.getChildAt(0).isShown() && spinners.isShown());
        assertEquals("Search", ((TextView) toolbar.getChildAt(0)).getHint().toString());
        assertEquals("Category", ((TextView) ((Spinner) spinners.getChildAt(0)).getSelectedView()).getHint().toString());
        assertEquals("Sort", ((TextView) ((Spinner) spinners.getChildAt(1)).getSelectedView()).getHint().toString());
        // A group tile opens SeriesListActivity with the group's id and name as PARENT_ extras,
        // not a series screen.
        click(grid, "Crime");
        Intent list = nextStarted();
        assertEquals(SeriesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(31, list.getIntExtra("PARENT_CATEGORY", -1));
        assertEquals("Crime", list.getStringExtra("PARENT_NAME"));
    }

    @Test
    public void wrestlingAndTheaterShowTheirSubCategoriesThenMovies() throws Exception {
        // Wrestling and Theater reuse the category-then-movies flow. The second call also shows
        // that going from one category section to another waits for the new section's categories.
        openMovieCategory(R.id.item_wrestling, 1, "Belt Defence");
        assertEquals("[Title Bout, Belt Defence]", texts(grid).toString());
        openMovieCategory(R.id.item_theater, 0, "Hamlet Live");
        assertEquals("[Hamlet Live, The Seagull]", texts(grid).toString());
    }

    @Test
    public void downloadsShowTheirMoviesPlayTheTappedFileAndDeleteOnConfirm() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "IPTV_Downloads");
        folder.mkdirs();
        // Downloaded files are named "title-id.mp4"; 103 and 201 are the ids of Last Stand and
        // Funny Days.
        File lastStand = new File(folder, "Last Stand-103.mp4");
        File funnyDays = new File(folder, "Funny Days-201.mp4");
        // Skipped: a name without "-", and a movie that is not among the loaded ones.
        File notes = new File(folder, "notes.txt");
        File nightChase = new File(folder, "Night Chase-102.mp4");
        assertTrue(lastStand.createNewFile() && funnyDays.createNewFile() && notes.createNewFile() && nightChase.createNewFile());
        drawer(R.id.item_downloads);
        waitFor("both downloads", () -> texts(grid).size() == 2);
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("Last Stand", "Funny Days")));

        click(grid, "Funny Days");
        Intent player = nextStarted();
        assertEquals(VlcVideoActivity.class.getName(), player.getComponent().getClassName());
        // A download plays from its local file path rather than a stream URL.
        assertEquals(funnyDays.getPath(), player.getStringExtra("MOVIE_URL"));

        ((View) find(grid, "Last Stand").getParent()).performLongClick();
        // Confirming the dialog's positive button deletes only the long-pressed file and drops its
        // tile. The other three files must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the list without it", () -> texts(grid).toString().equals("[Funny Days]"));
        assertFalse(lastStand.exists());
        assertTrue(funnyDays.exists() && notes.exists() && nightChase.exists());

        // Outside Downloads a tile stands for no file: a long press offers no deletion.
        drawer(R.id.item_latest);
        waitForText(grid, "Fast Road");
        ((View) find(grid, "Fast Road").getParent()).performLongClick();
        // No new dialog is created, so the latest one is the already dismissed delete dialog,
        // which is not showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void iptvClosesTheScreen() {
        drawer(R.id.item_iptv);
        // The IPTV entry finishes this screen instead of switching section.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeadsToLatestWhereTwoPressesClose() throws Exception {
        drawer(R.id.item_featured);
        // The first back leaves Featured for Latest. The second, in Latest, only shows the toast,
        // and the third finishes the screen.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals("Double click to return", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
