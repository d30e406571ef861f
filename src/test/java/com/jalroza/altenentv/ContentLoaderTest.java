/*
 * Checks ContentLoader's parsing of JSON replies on its own, without any screen. Absent keys must
 * come back as empty strings or empty lists, and the string list parsed from null must accept
 * inserts.
 */
package com.jalroza.altenentv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * The parsing rules that the screens rely on: no field or list is ever null.
 */
public class ContentLoaderTest extends AppTest {

    @Test
    public void missingKeysBecomeEmptyValues() throws Exception {
        // Only "id" is given, so every other movie field must take the missing-key value "". A
        // category object with no keys gives the same for its image URL.
        Movie movie = ContentLoader.parseMovies(new JSONArray("[{\"id\": 7}]")).get(0);
        assertEquals(7, movie.id);
        assertEquals("", movie.imageUrl);
        assertEquals("", movie.title);
        assertEquals("", ContentLoader.parseCategories(new JSONArray("[{}]")).get(0).imageUrl);

        // The season has a name but no "episodes" key, and the series has no trailer key. Both
        // must still yield usable values rather than nulls.
        SeriesDetails series = ContentLoader.parseSeries(new JSONObject("{\"sessions\": [{\"name\": \"S1\"}]}"));
        assertEquals("", series.getTrailerId());
        assertEquals("S1", series.getSessions().get(0).getName());
        assertTrue(series.getSessions().get(0).getEpisodes().isEmpty());
    }

    @Test
    public void emptyRepliesGiveEmptyListsThatTheFilterBarCanGrow() throws Exception {
        assertTrue(ContentLoader.parseMovies(new JSONArray()).isEmpty());
        assertTrue(ContentLoader.parseSeries(new JSONObject()).getSessions().isEmpty());
        // Null input must still give a growable list, because the filter bar puts "All" at index
        // 0. A fixed empty list such as Collections.emptyList() would throw on add.
        List<String> genres = ContentLoader.parseStrings(null);
        genres.add(0, "All");
        assertEquals("[All]", genres.toString());
    }
}
