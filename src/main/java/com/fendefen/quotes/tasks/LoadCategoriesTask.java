package com.fendefen.quotes.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fendefen.quotes.QuoteStore;
import com.fendefen.quotes.models.Category;

import java.util.ArrayList;

/**
 * Reads the categories off the main thread and hands them to the listener.
 */
public class LoadCategoriesTask extends AsyncTask<Void, Void, ArrayList<Category>> {

    private final Context context;
    private final CategoriesListener listener;

    public LoadCategoriesTask(Context context, CategoriesListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected ArrayList<Category> doInBackground(Void... params) {
        return new QuoteStore(context).getCategories();
    }

    @Override
    protected void onPostExecute(ArrayList<Category> categories) {
        listener.onCategoriesLoaded(categories);
    }
}
