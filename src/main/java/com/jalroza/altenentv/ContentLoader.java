/*
 * Builds a request URL for each catalogue mode from the server address, the session code and the
 * device identity, queues a Volley JSON request on AppController's queue, and parses the reply
 * into Movie, Category, SeriesDetails or string lists. Each reply goes to the callback set for
 * that kind of load; the listeners call it without a check, so it must be set before the reply
 * comes. A failed request is only logged and no callback runs. Two loads of one kind on one loader
 * report to the same callback, in the order their replies arrive.
 */
package com.jalroza.altenentv;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the catalogue from the server. Each load is one Volley request on the app's queue; its
 * reply is parsed into the data classes and handed to the callback on the main thread.
 */
public class ContentLoader {

    /**
     * Receives the parsed list from loadFeaturedMovies, loadAllMovies and loadFilteredMovies
     * alike.
     */
    public interface MovieCallback {
        void onMoviesLoaded(List<Movie> movies);
    }

    /**
     * All four category loads report here, so a caller that starts two of them on one loader
     * cannot tell the replies apart.
     */
    public interface CategoryCallback {
        void onCategoriesLoaded(List<Category> categories);
    }

    public interface FilterOptionsCallback {
        void onOptionsLoaded(List<String> genres, List<String> years);
    }

    public interface LoadCallback {
        void onSeriesLoaded(SeriesDetails seriesDetails);
    }

    /**
     * Each callback field is read when a reply arrives, not when its load starts, so replacing a
     * callback in between sends the reply to the new one.
     */
    private MovieCallback movieCallback;
    private CategoryCallback categoryCallback;
    private FilterOptionsCallback filterOptionsCallback;
    private LoadCallback loadCallback;

    public void setMovieCallback(MovieCallback movieCallback) {
        this.movieCallback = movieCallback;
    }

    public void setCategoryCallback(CategoryCallback categoryCallback) {
        this.categoryCallback = categoryCallback;
    }

    public void setFilterOptionsCallback(FilterOptionsCallback filterOptionsCallback) {
        this.filterOptionsCallback = filterOptionsCallback;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void loadFeaturedMovies() {
        loadMovies(buildUrl("featured_movies"));
    }

    public void loadAllMovies() {
        loadMovies(buildUrl("all_movies"));
    }

    /**
     * "all" as the genre or the year means no filter on it.
     */
    public void loadFilteredMovies(int catId, String genre, String year) {
        // For catId 3, genre "Sci Fi" and year "all", Uri.encode makes the tail
        // "&cat_id=3&genre=Sci%20Fi&year=all".
        loadMovies(buildUrl("filtered_movies") + "&cat_id=" + catId + "&genre=" + Uri.encode(genre) + "&year=" + Uri.encode(year));
    }

    public void loadFilterOptions(int catId) {
        // The reply is one JSON object; a missing "genres" or "years" array reaches the callback
        // as an empty list.
        AppController.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.GET,
                buildUrl("filter_options") + "&cat_id=" + catId, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        filterOptionsCallback.onOptionsLoaded(parseStrings(response.optJSONArray("genres")),
                                parseStrings(response.optJSONArray("years")));
                    }
                }, errorListener));
    }

    /**
     * The movie categories, shown as tiles in the Movies section.
     */
    public void loadCategoryGrid() {
        loadCategoryReply(buildUrl("category_grid"));
    }

    /**
     * The series, each opened by its id.
     */
    public void loadCategoryList() {
        loadCategoryReply(buildUrl("category_list"));
    }

    /**
     * The TV groups, each opened as a list of its series.
     */
    public void loadCategoryListAlt() {
        loadCategoryReply(buildUrl("category_list_alt"));
    }

    /**
     * The children of a parent: sub-categories, or a TV group's series.
     */
    public void loadCategories(int parentId) {
        loadCategoryReply(buildUrl("categories") + "&parent_id=" + parentId);
    }

    public void loadSeries(int seriesId) {
        // The reply is one JSON object for the series, turned into a SeriesDetails by parseSeries.
        AppController.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.GET,
                buildUrl("series") + "&series_id=" + seriesId, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadCallback.onSeriesLoaded(parseSeries(response));
                    }
                }, errorListener));
    }

    /**
     * Shared by the three movie loads; a reply whose top level is not a JSON array fails in Volley
     * and goes to the error listener.
     */
    private void loadMovies(String url) {
        AppController.getInstance().getRequestQueue().add(new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        movieCallback.onMoviesLoaded(parseMovies(response));
                    }
                }, errorListener));
    }

    /**
     * Shared by the four category loads, which differ only in mode and parent_id.
     */
    private void loadCategoryReply(String url) {
        AppController.getInstance().getRequestQueue().add(new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        categoryCallback.onCategoriesLoaded(parseCategories(response));
                    }
                }, errorListener));
    }

    /**
     * One listener for every request: it logs the error and drops it, so the screen waiting on
     * that reply never hears back.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i("ContentLoader", "" + error);
        }
    };

    /**
     * The request URL, built as SeriesActivity.loadEpisodeInfo builds its own: mode, code, sn and mac.
     */
    private String buildUrl(String mode) {
        // The MAC comes from Wi-Fi first; when that gives null or the fixed address below, the
        // wlan0 interface is read, and when wlan0 is absent, eth0. If every step fails, the
        // request carries an empty mac value.
        String macAddress = MyApplication.getMacAddress();
        if (macAddress == null || macAddress.equals("02:00:00:00:00:00"))
            macAddress = MyApplication.getInterfaceMacAddress("wlan0");
        if ("".equals(macAddress))
            macAddress = MyApplication.getInterfaceMacAddress("eth0");
        // Callers append their own parameters after this, each starting with "&", so the mac value
        // must stay last here. For mode "series" the URL reads
        // apiUrl?mode=series&code=…&sn=…&mac=… before "&series_id=" is added.
        return new ApiUrls().getApiUrl() + "?mode=" + mode + "&code=" + AuthSession.getInstance().code + "&sn=" + MyApplication.getSerialNumber() + "&mac=" + macAddress;
    }

    // The parsers below take missing keys as empty values, so no field or list is ever null.

    static List<Movie> parseMovies(JSONArray array) {
        // Entries keep the reply's order. For {"id":7,"title":"Heat"} the Movie gets id 7, title
        // "Heat", imageUrl and movieUrl "" and categoryId 0.
        List<Movie> movies = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Movie movie = new Movie();
            movie.id = item.optInt("id");
            movie.title = item.optString("title");
            movie.imageUrl = item.optString("image");
            movie.movieUrl = item.optString("url");
            movie.categoryId = item.optInt("category");
            movies.add(movie);
        }
        return movies;
    }

    /**
     * Same reading as parseMovies, with only id, title and image.
     */
    static List<Category> parseCategories(JSONArray array) {
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Category category = new Category();
            category.id = item.optInt("id");
            category.title = item.optString("title");
            category.imageUrl = item.optString("image");
            categories.add(category);
        }
        return categories;
    }

    /**
     * Seasons and their episodes keep the reply's order. A reply with no "sessions" key gives an
     * empty season list, and a season with no "episodes" key gives a season with an empty episode
     * list.
     */
    static SeriesDetails parseSeries(JSONObject object) {
        SeriesDetails details = new SeriesDetails();
        details.title = object.optString("title");
        details.imageUrl = object.optString("image");
        details.cast = object.optString("cast");
        details.description = object.optString("description");
        details.date = object.optString("date");
        details.rate = object.optString("rate");
        details.trailerId = object.optString("trailer");
        details.sessions = new ArrayList<>();
        JSONArray sessions = object.optJSONArray("sessions");
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            JSONObject session = sessions.optJSONObject(i);
            List<Episode> episodes = new ArrayList<>();
            JSONArray items = session.optJSONArray("episodes");
            for (int j = 0; items != null && j < items.length(); j++) {
                // Each episode object is fetched by index twice, once for its id and once for its
                // name.
                episodes.add(new Episode(items.optJSONObject(j).optInt("id"), items.optJSONObject(j).optString("name")));
            }
            details.sessions.add(new Session(session.optString("name"), episodes));
        }
        return details;
    }

    /**
     * A mutable list, since the filter bar grows it in place.
     */
    static List<String> parseStrings(JSONArray array) {
        // A null array gives an empty list. optString turns a numeric entry into text, so a year
        // sent as 2019 becomes "2019".
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }
}
