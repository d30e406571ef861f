package com.jalroza.altenentv;

/**
 * One movie of the catalogue. The image is an http URL or inline Base64 data, and the movie URL
 * is its stream.
 */
public class Movie {
    /**
     * 0 and empty strings when the reply lacks a key. The details screen uses -1 when its intent
     * has no id.
     */
    public int id;
    public String title;
    public String imageUrl;
    public String movieUrl;
    public int categoryId;
}
