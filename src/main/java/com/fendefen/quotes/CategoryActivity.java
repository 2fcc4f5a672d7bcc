/*
 * Shows the list of quote categories under a toolbar and a background set by BackgroundHelper.
 * onCreate looks up the progress bar, sets up the toolbar and background, then builds the
 * RecyclerView and starts LoadCategoriesTask with this activity as its listener. When
 * onCategoriesLoaded receives the items, it attaches a CategoryAdapter and swaps the spinner for
 * the list. The spinner must be assigned before the task starts, because the callback hides it.
 */
package com.fendefen.quotes;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.fendefen.quotes.adapters.CategoryAdapter;
import com.fendefen.quotes.helpers.AnalyticsTracker;
import com.fendefen.quotes.helpers.BackgroundHelper;
import com.fendefen.quotes.models.Category;
import com.fendefen.quotes.tasks.CategoriesListener;
import com.fendefen.quotes.tasks.LoadCategoriesTask;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity implements CategoriesListener {

    private Toolbar toolbar;

    RecyclerView recyclerView;
    ProgressBar progressBar;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.browse_by_category);
    }

    /**
     * The layout manager is attached before the task starts, so the list is ready to lay out rows
     * as soon as the adapter arrives.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rvCategory);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The activity is passed twice: once as the context and once as the CategoriesListener
        // that receives the result.
        LoadCategoriesTask loadCategoriesTask = new LoadCategoriesTask(this, this);
        loadCategoriesTask.execute();
    }

    @Override
    public void onCategoriesLoaded(ArrayList<Category> items) {
        CategoryAdapter adapter = new CategoryAdapter(this, items);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // This assignment comes before setupRecyclerView starts the task; otherwise
        // onCategoriesLoaded could reach a null progressBar.
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        setupToolbar();
        BackgroundHelper.setBackground(this, R.drawable.bg_woods_background, ContextCompat.getColor(this, R.color.transparent_dark_black));
        setupRecyclerView();

        AnalyticsTracker.logEvent();
    }
}
