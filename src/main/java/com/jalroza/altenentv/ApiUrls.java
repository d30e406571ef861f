package com.jalroza.altenentv;

/**
 * The catalogue server's address. MyApplication reads it from the api_url setting that ships with
 * the app.
 */
public class ApiUrls {
    /**
     * Static, so every instance reads the value MyApplication.onCreate sets; null before then.
     */
    static String apiUrl;

    public String getApiUrl() {
        return apiUrl;
    }
}
