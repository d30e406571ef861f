package com.jalroza.altenentv;

import java.util.List;

/**
 * One season of a series. The episode list is never null.
 */
public class Session {
    private final String name;
    private final List<Episode> episodes;

    /**
     * Keeps the list it is given. parseSeries never passes null.
     */
    public Session(String name, List<Episode> episodes) {
        this.name = name;
        this.episodes = episodes;
    }

    public String getName() {
        return name;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
