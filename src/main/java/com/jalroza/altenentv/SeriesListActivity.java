/*
 * Lists the series of one TV group: it asks ContentLoader.loadCategories for the children of
 * PARENT_CATEGORY and shows their titles through a TitleAdapter. A tap opens SeriesActivity with
 * the chosen series' id, title and image.
 */
package com.jalroza.altenentv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one TV group (PARENT_CATEGORY), titled with its name. A tap opens the series.
 */
public class SeriesListActivity extends AppCompatActivity {
    /**
     * Empty until the reply arrives, then replaced by the reply's list.
     */
    private List<Category> series = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("PARENT_NAME"));
        setSupportActionBar(toolbar);

        RecyclerView seriesList = findViewById(R.id.rv_list);
        seriesList.setLayoutManager(new LinearLayoutManager(this));
        final TitleAdapter adapter = new TitleAdapter() {
            @Override
            String titleAt(int position) {
                return series.get(position).title;
            }

            @Override
            void onRowClick(int position) {
                // SeriesActivity reads these three keys; SeriesEpisodesActivity maps its own names
                // onto the same ones.
                Intent intent = new Intent(SeriesListActivity.this, SeriesActivity.class);
                intent.putExtra("SERIES_ID", series.get(position).id);
                intent.putExtra("SERIES_TITLE", series.get(position).title);
                intent.putExtra("SERIES_IMAGE_URL", series.get(position).imageUrl);
                startActivity(intent);
            }

            @Override
            public int getItemCount() {
                return series.size();
            }
        };
        seriesList.setAdapter(adapter);

        ContentLoader contentLoader = new ContentLoader();
        contentLoader.setCategoryCallback(new ContentLoader.CategoryCallback() {
            @Override
            public void onCategoriesLoaded(List<Category> categories) {
                // The list is swapped before the refresh, so the adapter counts and binds the new
                // entries.
                series = categories;
                adapter.notifyDataSetChanged();
            }
        });
        // Without a PARENT_CATEGORY extra, -1 is sent as parent_id.
        contentLoader.loadCategories(getIntent().getIntExtra("PARENT_CATEGORY", -1));
    }
}
