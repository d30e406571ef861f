package com.jalroza.altenentv;

/**
 * The subscriber's session. Its code goes with every request to the catalogue server.
 */
public class AuthSession {
    private static AuthSession instance;

    /**
     * Empty until set. buildUrl sends it as it stands, without URL encoding.
     */
    public String code = "";

    /**
     * Created on first use without locking, so callers stay on the main thread.
     */
    public static AuthSession getInstance() {
        if (instance == null)
            instance = new AuthSession();
        return instance;
    }
}
