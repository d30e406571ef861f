/*
 * Stores favourite movies in one SQLite table with Movie's five fields, in the app's favorites.db.
 * addFavorite writes a row and getFavorites reads every row back as a Movie, in the order the rows
 * were first stored.
 */
package com.jalroza.altenentv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite movies, in the order they were stored. The details screen adds to it, and the
 * Favourites section reads it.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

    public FavoritesDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE id lets INSERT OR IGNORE drop a second add of the same movie, so the first
        // row and its place in the list are kept.
        db.execSQL("CREATE TABLE favorites (id INTEGER UNIQUE, title TEXT, image TEXT, url TEXT, category INTEGER)");
    }

    /**
     * The schema is at version 1 and an upgrade changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addFavorite(Movie movie) {
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO favorites (id, title, image, url, category) VALUES (?, ?, ?, ?, ?)",
                new Object[]{movie.id, movie.title, movie.imageUrl, movie.movieUrl, movie.categoryId});
    }

    public List<Movie> getFavorites() {
        List<Movie> movies = new ArrayList<>();
        // rowid grows with each stored row, so this gives insertion order; an ignored duplicate
        // gets no new rowid and does not move. The cursor is closed once every row is read.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, image, url, category FROM favorites ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            Movie movie = new Movie();
            movie.id = cursor.getInt(0);
            movie.title = cursor.getString(1);
            movie.imageUrl = cursor.getString(2);
            movie.movieUrl = cursor.getString(3);
            movie.categoryId = cursor.getInt(4);
            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
