package com.jalroza.altenentv;

/**
 * The other player choice; the same player plays for both.
 */
public class MovieExoVideoActivity extends VlcVideoActivity {
}
