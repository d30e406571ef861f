package com.jalroza.altenentv;

/**
 * One entry of a category list: a movie category, a TV group or a series, by the load that
 * returned it. The image is an http URL or inline Base64 data.
 */
public class Category {
    /**
     * 0, with empty title and image, when the reply lacks those keys.
     */
    public int id;
    public String title;
    public String imageUrl;
}
