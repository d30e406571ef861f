/*
 * Loads the whole movie list once when opened, then filters it locally on each text change, with
 * no further requests. allMovies holds the server's list, shownMovies the current matches, and the
 * adapter reads shownMovies for its count, titles and taps.
 */
package com.jalroza.altenentv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the movies by title as the text is typed. A tap opens the movie's details.
 */
public class SearchMoviesActivity extends AppCompatActivity {
    /**
     * Empty until the reply arrives, so text typed before then matches nothing until the reply
     * refilters it.
     */
    private List<Movie> allMovies = new ArrayList<>();
    /**
     * showMatches replaces this list rather than clearing it, so the adapter reads it through the
     * field each time.
     */
    private List<Movie> shownMovies = new ArrayList<>();
    private EditText searchInput;
    private TitleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchInput = findViewById(R.id.edit_search);
        RecyclerView movieList = findViewById(R.id.rv_list);
        movieList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TitleAdapter() {
            @Override
            String titleAt(int position) {
                return shownMovies.get(position).title;
            }

            @Override
            void onRowClick(int position) {
                // The position indexes shownMovies as the last filter left it. The extra keys are
                // the ones MovieDetailsActivity reads.
                Movie movie = shownMovies.get(position);
                Intent detailsIntent = new Intent(SearchMoviesActivity.this, MovieDetailsActivity.class);
                detailsIntent.putExtra("MOVIE_ID", movie.id);
                detailsIntent.putExtra("MOVIE_TITLE", movie.title);
                detailsIntent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
                detailsIntent.putExtra("MOVIE_URL", movie.movieUrl);
                detailsIntent.putExtra("CATEGORY_ID", movie.categoryId);
                startActivity(detailsIntent);
            }

            @Override
            public int getItemCount() {
                return shownMovies.size();
            }
        };
        movieList.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rescans all movies from the start.
                showMatches();
            }
        });

        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setMovieCallback(new ContentLoader.MovieCallback() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {
                allMovies = movies;
                // Refilters with whatever was typed while the list was loading.
                showMatches();
            }
        });
        contentLoader.loadAllMovies();
    }

    /**
     * Shows the movies whose titles hold the typed text, in any case.
     */
    private void showMatches() {
        // Trimmed and lower-cased: " Dark " becomes "dark" and matches "The Dark Knight". Empty
        // text matches every title, since every string contains "".
        String text = searchInput.getText().toString().trim().toLowerCase();
        shownMovies = new ArrayList<>();
        for (Movie movie : allMovies) {
            if (movie.title.toLowerCase().contains(text))
                shownMovies.add(movie);
        }
        // A full refresh, because the matches list is rebuilt from scratch.
        adapter.notifyDataSetChanged();
    }
}
