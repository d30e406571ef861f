/*
 * Runs a drawer-driven browsing screen. Most drawer items empty the shown movies, rebuild the
 * controls inside toolbarViewsHolder, point the one four-column RecyclerView at one of three
 * adapters, and fill the backing lists, usually from a new ContentLoader through a callback. The
 * adapters read the fields allMovies, shownMovies and categories on every bind. So each callback
 * reassigns or fills a field and then calls notifyDataSetChanged. The integer currentSection
 * records which screen is showing, and tile taps and the back key both branch on it. In Downloads,
 * movieFiles is kept in step with shownMovies, while in the filter bar the genre and year spinners
 * reload a category's movies.
 */
package com.jalroza.altenentv;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class NewMainActivity extends AppCompatActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Holds the controls that belong to the current section. Every section builder empties it with
     * removeAllViews before adding its own views, so controls from the previous section do not
     * stay behind.
     */
    private FrameLayout toolbarViewsHolder;
    private LinearLayout moviesItem, iptvItem, tvItem, favoritesItem, featuredItem, latestItem, downloadsItem, theaterItem, wrestlingItem;
    /**
     * A single grid shared by all sections. Code swaps its adapter between movieAdapter,
     * categoryTileAdapter and categoryAdapter instead of using separate lists.
     */
    private RecyclerView contentList;
    /**
     * The three adapters are created once in onCreate and reused; sections switch between them
     * with setAdapter.
     */
    private MovieAdapter movieAdapter;
    private CategoryTileAdapter categoryTileAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * allMovies is the last full list delivered by loadAllMovies or loadFeaturedMovies, and
     * Downloads and Favorites look movies up in it by id. shownMovies is what movieAdapter
     * displays.
     */
    private List<Movie> allMovies, shownMovies;
    /**
     * Backs both category adapters. Each category callback replaces it as a whole, and the filter
     * spinner listeners index it with selectedCategoryIndex.
     */
    private List<Category> categories;
    /**
     * appServices supplies the Volley ImageLoader; the holders fetch the loader from it again
     * before each image request.
     */
    private AppController appServices;
    private ImageLoader imageLoader;
    private Spinner genreSpinner, yearSpinner;
    /**
     * The same list objects that the genre and year spinner adapters hold, including the leading
     * "All" and the trailing hint, so a spinner position indexes them directly.
     */
    private List<String> genreNames, yearNames;
    /**
     * The index into categories of the category tile tapped last. The filter spinners use it to
     * find the category id to reload.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Files behind the Downloads tiles, in the same order as shownMovies after loadDownloads; each
     * holder indexes it with its adapter position.
     */
    private File[] movieFiles;
    /**
     * The two skip flags make each filter spinner ignore its first selection event, which follows
     * setting its adapter and hint selection rather than a user choice. A category tile tap sets
     * both back to true before new spinners are built.
     */
    private boolean directSource = false, categoryPending = false, skipGenreSelection = true, skipYearSelection = true;
    /**
     * Section codes used here: 1 TV, 2 Favorites, 3 Featured, 4 Latest, 5 Downloads, 6 wrestling
     * item, 7 theater item, 9 Movies, 91 filter bar. 61 and 71 mean a details screen was opened
     * from section 6 or 7. It stays 0 until the first drawer click.
     */
    private int currentSection = 0;

    /**
     * Empties the toolbar and shows category tiles under the given parent id. The tile adapter is
     * attached before the request, so until the callback replaces categories it shows whatever
     * list the field holds.
     */
    private void showCategories(int parentId) {
        toolbarViewsHolder.removeAllViews();
        contentList.setAdapter(categoryTileAdapter);
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setCategoryCallback(new ContentLoader.CategoryCallback() {
            @Override
            public void onCategoriesLoaded(List<Category> _categories) {
                Log.i("Categories", "" + _categories.size());
                // Replacing the field is enough because CategoryTileAdapter reads categories on
                // every call.
                categories = _categories;
                categoryTileAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadCategories(parentId);
    }

    /**
     * Shows the movies of category catId filtered by genre and year. The spinner code passes "all"
     * for a spinner that shows its "All" entry or its hint.
     */
    private void showFilteredMovies(int catId, String genre, String year) {
        contentList.setAdapter(movieAdapter);
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setMovieCallback(new ContentLoader.MovieCallback() {
            @Override
            public void onMoviesLoaded(List<Movie> _movies) {
                // The list is assigned directly, without a copy, so shownMovies becomes the
                // loader's own list object.
                shownMovies = _movies;
                movieAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadFilteredMovies(catId, genre, year);
    }

    /**
     * Replaces the toolbar controls with a Search button on the left and genre, year and sort
     * spinners on the right, and sets currentSection to 91. The genre and year spinners get no
     * adapter here. loadGenres attaches one to each once the category's options arrive, so until
     * then they are empty.
     */
    private void buildFilterBar() {
        currentSection = 91;
        toolbarViewsHolder.removeAllViews();
        FrameLayout.LayoutParams lParam1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        Button searchButton = new Button(NewMainActivity.this);
        searchButton.setText("Search");
        searchButton.setTextColor(Color.WHITE);
        searchButton.setBackgroundResource(R.drawable.bottom_border);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setTextSize(14);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with no extras; nothing chosen in these spinners is
                // passed along.
                Intent searchIntent = new Intent(getApplicationContext(), SearchMoviesActivity.class);
                startActivity(searchIntent);
            }
        });
        lParam1.leftMargin = 10;
        toolbarViewsHolder.addView(searchButton, lParam1);

        LinearLayout layout = new LinearLayout(this);
        // The right-hand group is 40 dp high and aligned right, opposite the Search button.
        FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) UiUtils.dpToPx(this, 40), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        genreSpinner = new Spinner(this);
        LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        yearSpinner = new Spinner(this);
        LinearLayout.LayoutParams dparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dparams.leftMargin = 10;
        Spinner sortSpinner = new Spinner(this);
        LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tparams.leftMargin = 10;
        layout.addView(genreSpinner, sparams);
        layout.addView(yearSpinner, dparams);
        layout.addView(sortSpinner, tparams);
        toolbarViewsHolder.addView(layout, fLayoutParams);
        // Tints each default spinner background with the pressed list colour; SRC_ATOP keeps the
        // drawable's shape and replaces its colour.
        genreSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), Mode.SRC_ATOP);
        yearSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), Mode.SRC_ATOP);
        sortSpinner.getBackground().setColorFilter(getResources().getColor(R.color.categories_list_item_bg_state_pressed), Mode.SRC_ATOP);

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Clearing the flag here means only the very first event is dropped; later events,
                // including picking the same entry again, run normally.
                if (skipGenreSelection) {
                    skipGenreSelection = false;
                    return;
                }
                // Choosing "All" resets both filters, even if a year is still chosen in the other
                // spinner. Example: genre All while year 2019 is shown requests (id, "all",
                // "all"), and the year spinner keeps showing 2019.
                if(position == 0)
                {
                    showFilteredMovies(categories.get(selectedCategoryIndex).id, "all", "all");
                    return;
                }
                // The year is read from the other spinner's current position. While that spinner
                // shows its hint or "All", no year filter is sent.
                showFilteredMovies(categories.get(selectedCategoryIndex).id, genreNames.get(position), filterValue(yearSpinner, yearNames));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Mirrors the genre listener with the roles swapped. Example: year 2018 picked
                // while the genre spinner shows Drama at position 2 requests (id, "Drama",
                // "2018").
                if (skipYearSelection) {
                    skipYearSelection = false;
                    return;
                }
                if(position == 0)
                {
                    showFilteredMovies(categories.get(selectedCategoryIndex).id, "all", "all");
                    return;
                }
                showFilteredMovies(categories.get(selectedCategoryIndex).id, filterValue(genreSpinner, genreNames), yearNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sort spinner entries; the last one, "Sort", is the hint and never appears in the
        // dropdown.
        List<String> fitems = new ArrayList<String>();
        fitems.add("Added");
        fitems.add("Rating");
        fitems.add("Sort");
        ArrayAdapter<String> fadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fitems) {
            @Override
            public int getCount() {
                // Reporting one fewer than the list holds hides the last entry from the dropdown,
                // while setSelection can still point at it. Example: three items give a count of
                // 2, so the dropdown lists Added and Rating and position 2 is the hint.
                return (super.getCount() - 1); // you dont display last item. It is used as hint.
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The row is inflated through getView's simple_spinner_item layout and then styled
                // by hand; setHeight(50) is in pixels, not dp.
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                tv.setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                tv.setHeight(50);
                tv.setPadding(10, 10, 0, 0);
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(14);
                tv.setTextColor(Color.WHITE);
                tv.setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // position equals getCount() only for the hint entry chosen by setSelection(size -
                // 1). Its text is moved into the hint so it shows in the hint colour.
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                return v;
            }
        };
        fadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sortSpinner.setAdapter(fadapter);
        // Selecting index size - 1, which equals getCount(), makes the closed spinner show the
        // "Sort" hint.
        sortSpinner.setSelection(fitems.size() - 1);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The filter value that the spinner's selection stands for: "all" for the "All" entry at 0 and
     * for the hint at getCount(), else the entry's name.
     */
    private String filterValue(Spinner spinner, List<String> names) {
        int position = spinner.getSelectedItemPosition();
        // Example: yearNames All, 2019, 2018, Year give the spinner a count of 3. Position 1
        // returns "2019", and positions 0 and 3 return "all".
        return position == 0 || position == spinner.getCount() ? "all" : names.get(position);
    }

    /**
     * Fetches the genre and year options for a category and installs them in the spinners that the
     * latest buildFilterBar call created, so it must run after that call. The callback edits the
     * loader's lists in place before storing them.
     */
    private void loadGenres(int categoryId)
    {
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setFilterOptionsCallback(new ContentLoader.FilterOptionsCallback() {
            @Override
            public void onOptionsLoaded(List<String> genreArray, List<String> yearArray) {
                Log.i("GENRES LENGTH", "" + genreArray.size());
                // Pads the loader's list with "All" at index 0 and the hint at the end. Example:
                // genres Action, Drama become All, Action, Drama, Genre, so getCount is 3 and
                // position 3 is the hint.
                genreArray.add(0, "All");
                genreArray.add("Genre");
                // Years get the hint appended before "All" is inserted, which yields the same
                // layout as the genre list: All first, Year last.
                yearArray.add("Year");
                yearArray.add(0, "All");
                // These are kept so listener positions map straight onto names, with the hint and
                // "All" included.
                genreNames = genreArray;
                yearNames = yearArray;
                ArrayAdapter<String> gadapter = new ArrayAdapter<String>(NewMainActivity.this, android.R.layout.simple_spinner_item, genreArray) {
                    @Override
                    public int getCount() {
                        return (super.getCount() - 1); // you dont display last item. It is used as hint.
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView tv = v.findViewById(android.R.id.text1);

                        tv.setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                        // Dropdown rows here are 40 dp tall, converted with dpToPx, unlike the
                        // sort spinner's fixed 50 px.
                        tv.setHeight((int) UiUtils.dpToPx(NewMainActivity.this, 40));
                        tv.setPadding(10, 10, 0, 0);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(14);
                        tv.setTextColor(Color.WHITE);
                        tv.setText(super.getItem(position));

                        return v;
                    }

                    @NonNull
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        if (position == getCount()) {
                            ((TextView) v.findViewById(android.R.id.text1)).setText("");
                            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                        }
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                        return v;
                    }
                };
                gadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                genreSpinner.setAdapter(gadapter);
                // The spinner's first selection event after this point is the one that
                // skipGenreSelection drops.
                genreSpinner.setSelection(genreArray.size() - 1);

                ArrayAdapter<String> dadapter = new ArrayAdapter<String>(NewMainActivity.this, android.R.layout.simple_spinner_item, yearArray) {
                    @Override
                    public int getCount() {
                        return (super.getCount() - 1); // you dont display last item. It is used as hint.
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView tv = v.findViewById(android.R.id.text1);

                        tv.setBackgroundColor(getResources().getColor(R.color.colorPrimary_));
                        tv.setHeight((int) UiUtils.dpToPx(NewMainActivity.this, 40));
                        tv.setPadding(10, 10, 0, 0);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(14);
                        tv.setTextColor(Color.WHITE);
                        tv.setText(super.getItem(position));

                        return v;
                    }

                    @NonNull
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        if (position == getCount()) {
                            ((TextView) v.findViewById(android.R.id.text1)).setText("");
                            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                        }
                        ((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                        return v;
                    }
                };
                dadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                yearSpinner.setAdapter(dadapter);
                // As with genres, the hint index is selected and the first resulting event is
                // dropped through skipYearSelection.
                yearSpinner.setSelection(yearArray.size() - 1);
            }
        });
        // The spinners are filled only inside onOptionsLoaded; until it runs they have no adapter.
        contentLoader.loadFilterOptions(categoryId);
    }

    /**
     * Toolbar layout for the TV item: a search field on the left, then category and sort spinners
     * on the right, followed by loading the category list. The sizes 170 x 40, 140 and 100 are raw
     * pixels, not dp. The category names are a fixed list in code, with "Category" as the hint.
     */
    private void buildSearchBar() {
        toolbarViewsHolder.removeAllViews();
        EditText searchInput = new EditText(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(170, 40, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params.leftMargin = 10;
        searchInput.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), Mode.SRC_ATOP);
        searchInput.setHint("Search");
        searchInput.setTextColor(Color.WHITE);
        searchInput.setTextSize(14);
        searchInput.setHintTextColor(Color.WHITE);
        toolbarViewsHolder.addView(searchInput, params);

        LinearLayout layout = new LinearLayout(this);
        FrameLayout.LayoutParams lParam1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Spinner catSpinner = new Spinner(this);
        LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(140, ViewGroup.LayoutParams.MATCH_PARENT);
        Spinner sortSpinner = new Spinner(this);
        LinearLayout.LayoutParams dparams = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
        dparams.leftMargin = 10;
        layout.addView(catSpinner, sparams);
        layout.addView(sortSpinner, dparams);
        toolbarViewsHolder.addView(layout, lParam1);
        catSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), Mode.SRC_ATOP);
        sortSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), Mode.SRC_ATOP);

        List<String> catItems = new ArrayList<String>();
        catItems.add("Automobile");
        catItems.add("Business Services");
        catItems.add("Computers");
        catItems.add("Education");
        catItems.add("Personal");
        // The last entry is the hint. getCount hides it from the dropdown, and setSelection below
        // points at it so the closed spinner shows it.
        catItems.add("Category");

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catItems) {
            @Override
            public int getCount() {
                return (super.getCount() - 1); // you dont display last item. It is used as hint.
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                tv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv.setHeight(50);
                tv.setPadding(10, 10, 0, 0);
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(14);
                tv.setTextColor(Color.WHITE);
                tv.setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        catSpinner.setAdapter(adapter);
        catSpinner.setSelection(catItems.size() - 1);

        catSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> fitems = new ArrayList<String>();
        fitems.add("Added");
        fitems.add("Rating");
        fitems.add("Sort");
        ArrayAdapter<String> fadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fitems) {
            @Override
            public int getCount() {
                return (super.getCount() - 1); // you dont display last item. It is used as hint.
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                tv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv.setHeight(50);
                tv.setPadding(10, 10, 0, 0);
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(14);
                tv.setTextColor(Color.WHITE);
                tv.setText(super.getItem(position));

                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);

                return v;
            }
        };
        fadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(fadapter);
        sortSpinner.setSelection(fitems.size() - 1);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills contentList through categoryAdapter. Its tap handler opens SeriesListActivity
        // while currentSection is 1, which onClick sets right after this returns.
        loadCategoryListAlt();
    }

    /**
     * Puts a two-tab switch in the toolbar. Movies loads the featured list and TV loads every
     * movie through loadAllMovies. The tab styling is the only selection state: white text on the
     * border drawable marks the active tab, and grey #787878 on a transparent background marks the
     * other.
     */
    private void showFeaturedTabs() {
        toolbarViewsHolder.removeAllViews();
        LinearLayout moviesLayout = new LinearLayout(this);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        final Button moviesTab = new Button(this);
        moviesTab.setText("Movies");
        moviesTab.setTextColor(Color.WHITE);
        moviesTab.setBackgroundResource(R.drawable.bottom_border);
        moviesTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER;
        mParams.rightMargin = 5;
        moviesTab.setMinWidth((int) UiUtils.dpToPx(this, 120));
        final Button liveTvTab = new Button(this);
        liveTvTab.setText("TV");
        liveTvTab.setTextColor(Color.parseColor("#787878"));
        liveTvTab.setBackgroundColor(Color.TRANSPARENT);
        liveTvTab.setGravity(Gravity.CENTER);
        liveTvTab.setMinWidth((int) UiUtils.dpToPx(this, 120));
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.CENTER;
        moviesLayout.addView(moviesTab, mParams);
        moviesLayout.addView(liveTvTab, lParams);
        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveTvTab.setTextColor(Color.parseColor("#787878"));
                liveTvTab.setBackgroundColor(Color.TRANSPARENT);
                moviesTab.setTextColor(Color.WHITE);
                moviesTab.setBackgroundResource(R.drawable.bottom_border);
                // Featured movies replace both allMovies and shownMovies.
                loadFeaturedMovies();
            }
        });
        liveTvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moviesTab.setTextColor(Color.parseColor("#787878"));
                moviesTab.setBackgroundColor(Color.TRANSPARENT);
                liveTvTab.setTextColor(Color.WHITE);
                liveTvTab.setBackgroundResource(R.drawable.bottom_border);
                // loadAllMovies attaches no adapter. It relies on movieAdapter already being
                // attached, which the Movies tab's initial click ensures.
                loadAllMovies();
            }
        });
        toolbarViewsHolder.addView(moviesLayout, frameParams);
        // The simulated click selects Movies and loads its content once the tabs are in place.
        moviesTab.performClick();
    }

    /**
     * The same tab switch as showFeaturedTabs, except that TV shows the category list through
     * categoryAdapter. Since the section is then 4, its taps open SeriesActivity.
     */
    private void showLatestTabs() {
        toolbarViewsHolder.removeAllViews();
        LinearLayout moviesLayout = new LinearLayout(this);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        final Button moviesTab = new Button(this);
        moviesTab.setText("Movies");
        moviesTab.setTextColor(Color.WHITE);
        moviesTab.setBackgroundResource(R.drawable.bottom_border);
        moviesTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER;
        mParams.rightMargin = 5;
        moviesTab.setMinWidth((int) UiUtils.dpToPx(this, 120));
        final Button liveTvTab = new Button(this);
        liveTvTab.setText("TV");
        liveTvTab.setTextColor(Color.parseColor("#787878"));
        liveTvTab.setBackgroundColor(Color.TRANSPARENT);
        liveTvTab.setGravity(Gravity.CENTER);
        liveTvTab.setMinWidth((int) UiUtils.dpToPx(this, 120));
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.CENTER;
        moviesLayout.addView(moviesTab, mParams);
        moviesLayout.addView(liveTvTab, lParams);
        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveTvTab.setTextColor(Color.parseColor("#787878"));
                liveTvTab.setBackgroundColor(Color.TRANSPARENT);
                moviesTab.setTextColor(Color.WHITE);
                moviesTab.setBackgroundResource(R.drawable.bottom_border);
                loadFeaturedMovies();

            }
        });
        liveTvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moviesTab.setTextColor(Color.parseColor("#787878"));
                moviesTab.setBackgroundColor(Color.TRANSPARENT);
                liveTvTab.setTextColor(Color.WHITE);
                liveTvTab.setBackgroundResource(R.drawable.bottom_border);
                // Switches contentList to categoryAdapter; going back to Movies reattaches
                // movieAdapter through loadFeaturedMovies.
                loadCategoryList();
            }
        });
        toolbarViewsHolder.addView(moviesLayout, frameParams);
        moviesTab.performClick();
    }

    /**
     * Movies shows the favourites found in allMovies, and TV shows every movie from loadAllMovies.
     */
    private void showFavoriteTabs() {
        toolbarViewsHolder.removeAllViews();
        LinearLayout moviesLayout = new LinearLayout(this);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        final Button moviesTab = new Button(this);
        moviesTab.setText("Movies");
        moviesTab.setTextColor(Color.WHITE);
        moviesTab.setBackgroundResource(R.drawable.bottom_border);
        moviesTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER;
        mParams.rightMargin = 5;
        moviesTab.setMinWidth((int) UiUtils.dpToPx(this, 120));
        final Button liveTvTab = new Button(this);
        liveTvTab.setText("TV");
        liveTvTab.setTextColor(Color.parseColor("#787878"));
        liveTvTab.setBackgroundColor(Color.TRANSPARENT);
        liveTvTab.setGravity(Gravity.CENTER);
        liveTvTab.setMinWidth((int) UiUtils.dpToPx(this, 120));
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.CENTER;
        moviesLayout.addView(moviesTab, mParams);
        moviesLayout.addView(liveTvTab, lParams);
        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveTvTab.setTextColor(Color.parseColor("#787878"));
                liveTvTab.setBackgroundColor(Color.TRANSPARENT);
                moviesTab.setTextColor(Color.WHITE);
                moviesTab.setBackgroundResource(R.drawable.bottom_border);
                // Runs at once against whatever allMovies holds now, so a favourite appears only
                // if an earlier load brought in its movie.
                loadFavorites();
            }
        });
        liveTvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moviesTab.setTextColor(Color.parseColor("#787878"));
                moviesTab.setBackgroundColor(Color.TRANSPARENT);
                liveTvTab.setTextColor(Color.WHITE);
                liveTvTab.setBackgroundResource(R.drawable.bottom_border);
                loadAllMovies();
            }
        });
        toolbarViewsHolder.addView(moviesLayout, frameParams);
        moviesTab.performClick();
    }

    /**
     * Rebuilds the Downloads grid from the files in the record folder. Each file name must end in
     * -<id>.<ext>. The id is matched against allMovies, and only matched files appear.
     */
    private void loadDownloads() {
        contentList.setAdapter(movieAdapter);
        shownMovies.clear();
        toolbarViewsHolder.removeAllViews();

        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_APPEND);
        String storeDirectory = sharedPreferences.getString("RECORD_DIRECTORY", Environment.getExternalStorageDirectory() + File.separator + "IPTV_Downloads");

        File directory = new File(storeDirectory);

        // If the folder is missing, the grid stays empty and movieFiles keeps its earlier value.
        if (directory.exists()) {
            // movieFiles ends up holding each shown movie's file at its tile's position. The holders
            // for section 5 index this array for playback and deletion.
            List<File> shownFiles = new ArrayList<>();
            movieFiles = directory.listFiles();
            for (File file : movieFiles) {
                Log.i("Movie Name", "" + file.getName());
                // Example: "Some Title-2019-42.mp4" splits into three parts, and the last part,
                // "42.mp4", gives id 42. A name with no "-" has one part and is skipped.
                String[] mdata = file.getName().split("-");
                if (mdata.length < 2) {
                    continue;
                }
                // The movie id is the last "-" separated part of the file name, without extension
                int dmovieId = Integer.parseInt(mdata[mdata.length - 1].substring(0, mdata[mdata.length - 1].lastIndexOf('.')));
                // This is a linear scan for each file. The first movie with that id wins, and the
                // break keeps a file from being listed twice.
                for (Movie _movie : allMovies) {
                    if (_movie.id == dmovieId) {
                        shownMovies.add(_movie);
                        shownFiles.add(file);
                        break;
                    }
                }
            }
            // The raw listing is replaced by the matched files only, so movieFiles[i] is the file
            // behind shownMovies[i].
            movieFiles = shownFiles.toArray(new File[0]);
        }

        movieAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the stored favourites in database order, each replaced by its matching entry in
     * allMovies; favourites with no match are left out. The adapter is attached first so the
     * refresh below reaches the grid.
     */
    private void loadFavorites() {
        contentList.setAdapter(movieAdapter);
        shownMovies.clear();
        for (Movie _movie : MyApplication.database.getFavorites()) {
            Log.i("MOVIE", "" + _movie.id);
            for (Movie mfound : allMovies) {
                if (mfound.id == _movie.id) {
                    shownMovies.add(mfound);
                    break;
                }
            }
        }
        Log.i("COUNT", "" + shownMovies.size());
        movieAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches every movie into allMovies and shows a copy of it. Because of the copy, later
     * shownMovies.clear() calls, such as the one at the start of onClick, leave allMovies intact
     * for the Downloads and Favorites lookups.
     */
    private void loadAllMovies() {
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setMovieCallback(new ContentLoader.MovieCallback() {
            @Override
            public void onMoviesLoaded(List<Movie> _movies) {
                allMovies = _movies;
                shownMovies = new ArrayList<>(_movies);
                Log.i("Movies Count", "" + _movies.size());
                movieAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadAllMovies();
    }

    /**
     * Works like loadAllMovies but for the featured list. It also attaches movieAdapter first,
     * which restores the movie grid after a category view.
     */
    private void loadFeaturedMovies() {
        contentList.setAdapter(movieAdapter);
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setMovieCallback(new ContentLoader.MovieCallback() {
            @Override
            public void onMoviesLoaded(List<Movie> _movies) {
                allMovies = _movies;
                shownMovies = new ArrayList<>(_movies);
                Log.i("Movies Count", "" + _movies.size());
                movieAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadFeaturedMovies();
    }

    /**
     * Clears categories first so the list adapter, attached next, starts with no rows; the
     * callback then swaps in the loaded list.
     */
    private void loadCategoryList() {
        categories.clear();
        contentList.setAdapter(categoryAdapter);
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setCategoryCallback(new ContentLoader.CategoryCallback() {
            @Override
            public void onCategoriesLoaded(List<Category> _categories) {
                Log.i("Categories", "" + _categories.size());
                categories = _categories;
                categoryAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadCategoryList();
    }

    /**
     * The same as loadCategoryList except for the loader method it calls. The TV section's search
     * bar uses it.
     */
    private void loadCategoryListAlt() {
        categories.clear();
        contentList.setAdapter(categoryAdapter);
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setCategoryCallback(new ContentLoader.CategoryCallback() {
            @Override
            public void onCategoriesLoaded(List<Category> _categories) {
                Log.i("Categories", "" + _categories.size());
                categories = _categories;
                categoryAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadCategoryListAlt();
    }

    /**
     * Shows the category tiles for the Movies item; tapping a tile leads into the filter bar
     * through CategoryTileHolder.
     */
    private void showCategoryGrid() {
        toolbarViewsHolder.removeAllViews();
        contentList.setAdapter(categoryTileAdapter);
        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setCategoryCallback(new ContentLoader.CategoryCallback() {
            @Override
            public void onCategoriesLoaded(List<Category> _categories) {
                Log.i("Categories", "" + _categories.size());
                categories = _categories;
                categoryTileAdapter.notifyDataSetChanged();
            }
        });
        contentLoader.loadCategoryGrid();
    }

    /**
     * Must run after drawerLayout is assigned, because the drawer toggle binds to it. A toggle
     * built with the toolbar handles the navigation button itself, replacing the empty listener
     * set above, and syncState matches its indicator to the drawer's current state.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();
    }

    /**
     * Counts back presses in the Latest section; it is reset one second after the first press.
     */
    int backPressCount = 0;

    @Override
    public void onBackPressed() {
        // Back never calls the default handling. Latest can finish the activity, every other
        // listed section re-clicks a drawer item, and any other code, including 0, ignores the
        // key.
        switch (currentSection) {
            case 7:
                latestItem.performClick();
                break;
            // A details screen was opened from section 6; back reopens the wrestling item and its
            // category tiles.
            case 61:
                wrestlingItem.performClick();
                break;
            case 71:
                theaterItem.performClick();
                break;
            case 4:
                // Two presses within about a second finish the activity. The first press shows a
                // toast and schedules a reset to 0 after 1000 ms; a second press before then
                // reaches 2.
                backPressCount++;
                if (backPressCount == 2) {
                    finish();
                } else {
                    Toast.makeText(this, "Double click to return", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressCount = 0;
                        }
                    }, 1000);
                }
                break;
            case 6:
                latestItem.performClick();
                break;
            case 1:
                latestItem.performClick();
                break;
            case 9:
                latestItem.performClick();
                break;
            case 2:
                latestItem.performClick();
                break;
            case 3:
                latestItem.performClick();
                break;
            case 5:
                latestItem.performClick();
                break;
            case 91:
                // The filter bar always returns to the Movies category grid, whichever section its
                // tile came from.
                moviesItem.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the drawer items. The grid is emptied before switching, so no movie tiles from the
     * old section stay while new content loads. currentSection is assigned after each builder
     * runs, which overrides the 91 that buildFilterBar stores.
     */
    @Override
    public void onClick(View view) {
        shownMovies.clear();
        movieAdapter.notifyDataSetChanged();
        directSource = false;
        switch (view.getId()) {
            case R.id.item_downloads:
                directSource = true;
                drawerLayout.closeDrawers();
                loadDownloads();
                currentSection = 5;
                break;
            case R.id.item_favorites:
                drawerLayout.closeDrawers();
                showFavoriteTabs();
                currentSection = 2;
                break;
            case R.id.item_featured:
                showFeaturedTabs();
                drawerLayout.closeDrawers();
                currentSection = 3;
                break;
            case R.id.item_iptv:
                // The IPTV item closes this activity.
                finish();
                break;
            case R.id.item_latest:
                showLatestTabs();
                drawerLayout.closeDrawers();
                currentSection = 4;
                break;
            case R.id.item_movies:
                drawerLayout.closeDrawers();
                showCategoryGrid();
                currentSection = 9;
                break;
            case R.id.item_theater:
                directSource = true;
                drawerLayout.closeDrawers();
                // Order matters: showCategories empties the toolbar views that buildFilterBar just
                // added, and currentSection is set last, replacing 91 with 7.
                buildFilterBar();
                showCategories(23);
                currentSection = 7;
                break;
            case R.id.item_tv:
                drawerLayout.closeDrawers();
                buildSearchBar();
                currentSection = 1;
                break;
            case R.id.item_wrestling:
                directSource = true;
                drawerLayout.closeDrawers();
                // Follows the same sequence as the theater item but with a different parent id;
                // tapping a tile then opens the filter bar.
                buildFilterBar();
                showCategories(22);
                currentSection = 6;
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. drawerLayout must be set before setupToolbar, and the drawer items and
     * their listeners before the first latestItem click. shownMovies and movieAdapter must also
     * exist before that click, because onClick clears the list and notifies the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbarViewsHolder = findViewById(R.id.toolbar_views_holder);

        setupToolbar();

        appServices = AppController.getInstance();
        imageLoader = AppController.getInstance().getImageLoader();

        moviesItem = findViewById(R.id.item_movies);
        iptvItem = findViewById(R.id.item_iptv);
        tvItem = findViewById(R.id.item_tv);
        favoritesItem = findViewById(R.id.item_favorites);
        featuredItem = findViewById(R.id.item_featured);
        latestItem = findViewById(R.id.item_latest);
        downloadsItem = findViewById(R.id.item_downloads);
        wrestlingItem = findViewById(R.id.item_wrestling);
        theaterItem = findViewById(R.id.item_theater);

        moviesItem.setOnClickListener(this);
        iptvItem.setOnClickListener(this);
        tvItem.setOnClickListener(this);
        favoritesItem.setOnClickListener(this);
        featuredItem.setOnClickListener(this);
        latestItem.setOnClickListener(this);
        downloadsItem.setOnClickListener(this);
        theaterItem.setOnClickListener(this);
        wrestlingItem.setOnClickListener(this);

        contentList = findViewById(R.id.rv_content);
        contentList.setLayoutManager(new GridLayoutManager(this, 4));
        movieAdapter = new MovieAdapter();
        shownMovies = new ArrayList<>();
        contentList.setAdapter(movieAdapter);

        // Opens the Latest section, code 4, as the start screen.
        latestItem.performClick();

        allMovies = new ArrayList<Movie>();
        categoryTileAdapter = new CategoryTileAdapter();
        categoryAdapter = new CategoryAdapter();
        categories = new ArrayList<Category>();
    }

    /**
     * Reads the shownMovies field on every call, so reassigning the field and calling
     * notifyDataSetChanged is enough to change what it shows. It has a single view type: every row
     * is a MovieViewHolder.
     */
    class MovieAdapter extends RecyclerView.Adapter {
        public MovieViewHolder createMovieHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.movie_list_item, parent, false);
            return new MovieViewHolder(itemView);
        }

        public void bindMovieHolder(MovieViewHolder holder, int position) {
            // Stores the adapter position on the holder; Downloads uses it to index movieFiles,
            // which is kept in step with shownMovies.
            holder.position = position;
            holder.bind(shownMovies.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMovieHolder((MovieViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return shownMovies.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMovieHolder(parent, viewType);
        }
    }

    /**
     * One movie tile. Tapping it plays or opens details depending on currentSection, and in
     * Downloads a long press offers to delete the entry in movieFiles at this holder's position.
     */
    private class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView posterImage;
        private Movie movie;
        public AutofitTextView titleView;
        public int position = 0;

        public MovieViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.txtTitle);
            // The whole tile frame takes clicks and long presses, and its width is forced to match
            // the parent.
            FrameLayout frameLayout = itemView.findViewById(R.id.holder);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params);
            frameLayout.setOnClickListener(this);
            frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only the Downloads tiles stand for files in movieFiles.
                    if (currentSection != 5)
                        return false;
                    // On confirmation the file at this holder's position is deleted. Then
                    // loadDownloads runs 100 ms later through a main-thread Handler and re-matches
                    // the folder, refreshing both shownMovies and movieFiles.
                    UiUtils.showConfirmDialog(NewMainActivity.this, "Delete", "Are you sure you want to delete this movie?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            movieFiles[position].delete();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadDownloads();
                                }
                            }, 100);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

        /**
         * Shows the title and poster. An imageUrl starting with "http" is fetched through Volley,
         * and any other value is treated as Base64 image bytes. imageUrl must be non-null, since
         * startsWith is called on it directly.
         */
        public void bind(Movie _movie) {
            this.movie = _movie;
            titleView.setText(_movie.title);
            String imageUrl = _movie.imageUrl;

            if (imageUrl.startsWith("http")) {
                imageLoader = appServices.getImageLoader();
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // When the image is not cached, Volley calls this first with isImmediate
                        // true and a null bitmap, which clears the view until a second call brings
                        // the bitmap.
                        posterImage.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                /*
                Decode Base64 Picture
                 */
                try {
                    // When decoding fails, the exception is swallowed and the view keeps whatever
                    // image it already had.
                    byte[] decodedBytes = Base64.decode(imageUrl, Base64.DEFAULT);
                    // decodeByteArray returns null instead of throwing for bytes that are not an
                    // image, and a null bitmap clears the poster.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    posterImage.setImageBitmap(bitmap);
                } catch (Exception ex) {
                }
            }
        }

        /**
         * The action depends on currentSection. Downloads plays the local file, and sections 91,
         * 6, 7 and 4 open MovieDetailsActivity. Any other section ignores the tap.
         */
        @Override
        public void onClick(View view) {
            if (currentSection == 5) {
                Intent player = new Intent(getApplicationContext(), MovieExoVideoActivity.class);

                // The player choice comes from the "diptv" preferences: 0 selects the Exo activity
                // and 1, the default, selects VLC. Any other value keeps the Exo intent created
                // above.
                int videoPlayer = getSharedPreferences("diptv", MODE_APPEND).getInt("DEFAULT_PLAYER", 1);

                switch (videoPlayer) {
                    case 0:
                        player = new Intent(getApplicationContext(), MovieExoVideoActivity.class);
                        break;
                    case 1:
                        player = new Intent(getApplicationContext(), VlcVideoActivity.class);
                        break;
                    default:
                        break;
                }

                // movieFiles[position] is the file behind this tile, because loadDownloads builds
                // both lists in the same order.
                player.putExtra("MOVIE_URL", movieFiles[position].getPath());
                player.putExtra("IS_RECORDING", 1);
                startActivity(player);
            } else if (currentSection == 91) {
                Intent detailsIntent = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                detailsIntent.putExtra("MOVIE_ID", movie.id);
                detailsIntent.putExtra("MOVIE_TITLE", movie.title);
                detailsIntent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
                detailsIntent.putExtra("MOVIE_URL", movie.movieUrl);
                detailsIntent.putExtra("CATEGORY_ID", movie.categoryId);
                startActivity(detailsIntent);
            } else if (currentSection == 6) {
                // Moving to 61 before opening details means that back, once this activity shows
                // again, reopens the wrestling item instead of Latest.
                currentSection = 61;
                Intent detailsIntent = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                detailsIntent.putExtra("MOVIE_ID", movie.id);
                detailsIntent.putExtra("MOVIE_TITLE", movie.title);
                detailsIntent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
                detailsIntent.putExtra("MOVIE_URL", movie.movieUrl);
                detailsIntent.putExtra("CATEGORY_ID", movie.categoryId);
                startActivity(detailsIntent);
            } else if (currentSection == 7) {
                // Likewise 71 makes back reopen the theater item.
                currentSection = 71;
                Intent detailsIntent = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                detailsIntent.putExtra("MOVIE_ID", movie.id);
                detailsIntent.putExtra("MOVIE_TITLE", movie.title);
                detailsIntent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
                detailsIntent.putExtra("MOVIE_URL", movie.movieUrl);
                detailsIntent.putExtra("CATEGORY_ID", movie.categoryId);
                startActivity(detailsIntent);
            } else if (currentSection == 4) {
                Intent detailsIntent = new Intent(NewMainActivity.this, MovieDetailsActivity.class);
                detailsIntent.putExtra("MOVIE_ID", movie.id);
                detailsIntent.putExtra("MOVIE_TITLE", movie.title);
                detailsIntent.putExtra("MOVIE_IMAGE_URL", movie.imageUrl);
                detailsIntent.putExtra("MOVIE_URL", movie.movieUrl);
                detailsIntent.putExtra("CATEGORY_ID", movie.categoryId);
                startActivity(detailsIntent);
            }
        }
    }

    /**
     * A grid of category images without titles, backed by categories. It sets each holder's
     * position so that a tap can record selectedCategoryIndex.
     */
    class CategoryTileAdapter extends RecyclerView.Adapter {
        public CategoryTileHolder createTileHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.new_category_list_item, parent, false);
            return new CategoryTileHolder(itemView);
        }

        public void bindTileHolder(CategoryTileHolder holder, int position) {
            holder.position = position;
            holder.bind(categories.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTileHolder((CategoryTileHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTileHolder(parent, viewType);
        }
    }

    private class CategoryTileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView posterImage;
        private Category category;
        public int position = 0;

        public CategoryTileHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.image);
            FrameLayout frameLayout = itemView.findViewById(R.id.holder);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params);
            frameLayout.setOnClickListener(this);
        }

        /**
         * Follows the same image rules as MovieViewHolder.bind, without a title.
         */
        public void bind(Category _category) {
            this.category = _category;
            String imageUrl = _category.imageUrl;

            if (imageUrl.startsWith("http")) {
                imageLoader = appServices.getImageLoader();
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        posterImage.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                /*
                Decode Base64 Picture
                 */
                try {
                    // As in the movie holder, a Base64 error is caught and ignored, while bytes
                    // that decode to no image give a null bitmap that clears the view.
                    byte[] decodedBytes = Base64.decode(imageUrl, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    posterImage.setImageBitmap(bitmap);
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Enters the filter bar for this category. The skip flags are raised before buildFilterBar
         * creates new spinners, so those spinners' first events are ignored. Movies load
         * unfiltered straight away, and loadGenres fills the spinners afterwards. The stored index
         * lets the spinner listeners find this category in categories.
         */
        @Override
        public void onClick(View view) {

            skipGenreSelection = true;
            skipYearSelection = true;
            buildFilterBar();
            showFilteredMovies(category.id, "all", "all");
            loadGenres(category.id);
            selectedCategoryIndex = position;
        }
    }

    /**
     * Titled category rows, also backed by categories. The TV search bar and the Latest TV tab
     * both show the category list through it.
     */
    class CategoryAdapter extends RecyclerView.Adapter {
        public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.new_category_list_item, parent, false);
            return new CategoryViewHolder(itemView);
        }

        /**
         * Unlike the tile adapter, it does not set holder.position, because the tap handler needs
         * only the bound category.
         */
        public void bindCategoryHolder(CategoryViewHolder holder, int position) {
            holder.bind(categories.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategoryHolder((CategoryViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView posterImage;
        private Category category;
        public AutofitTextView titleView;
        public int position = 0;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.txtTitle);
            FrameLayout frameLayout = itemView.findViewById(R.id.holder);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params);
            frameLayout.setOnClickListener(this);
        }

        public void bind(Category _category) {
            this.category = _category;
            titleView.setText(_category.title);
            String imageUrl = _category.imageUrl;

            if (imageUrl.startsWith("http")) {
                imageLoader = appServices.getImageLoader();
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        posterImage.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                /*
                Decode Base64 Picture
                 */
                try {
                    byte[] decodedBytes = Base64.decode(imageUrl, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    posterImage.setImageBitmap(bitmap);
                } catch (Exception ex) {
                }
            }
        }

        /**
         * In the TV section, code 1, a tap opens the series list for this parent category.
         * Elsewhere, as under Latest, it opens SeriesActivity with the category id passed as both
         * the series id and the parent id.
         */
        @Override
        public void onClick(View view) {
            Log.i("SERIESSSSS", "click");

            if (currentSection == 1) {
                Intent seriesList = new Intent(NewMainActivity.this, SeriesListActivity.class);
                seriesList.putExtra("PARENT_CATEGORY", category.id);
                seriesList.putExtra("PARENT_NAME", category.title);
                startActivity(seriesList);
            } else {
                Intent series = new Intent(NewMainActivity.this, SeriesActivity.class);
                series.putExtra("SERIES_ID", category.id);
                series.putExtra("SERIES_PARENT_ID", category.id);
                series.putExtra("SERIES_TITLE", category.title);
                series.putExtra("SERIES_IMAGE_URL", category.imageUrl);
                startActivity(series);
            }
        }
    }
}
