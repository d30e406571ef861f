package com.jalroza.altenentv;

/**
 * One episode of a season. Its streams are asked for by id, through the episode_info request.
 */
public class Episode {
    private final int id;
    private final String name;

    /**
     * Values as parsed; a missing id or name arrives as 0 or "".
     */
    public Episode(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
