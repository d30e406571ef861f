/*
 * Holds one series reply, filled by ContentLoader.parseSeries through the package-private fields
 * and read by the series screen through the getters. Each string is "" when its key was missing
 * from the reply.
 */
package com.jalroza.altenentv;

import java.util.List;

/**
 * One series as the series screen shows it. The season list is never null.
 */
public class SeriesDetails {
    String title;
    String imageUrl;
    String cast;
    String description;
    String date;
    String rate;
    String trailerId;
    /**
     * The seasons in reply order, each carrying its episodes.
     */
    List<Session> sessions;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCast() {
        return cast;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getRate() {
        return rate;
    }

    public String getTrailerId() {
        return trailerId;
    }

    public List<Session> getSessions() {
        return sessions;
    }
}
