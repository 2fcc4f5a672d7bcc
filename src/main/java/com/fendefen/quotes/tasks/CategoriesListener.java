package com.fendefen.quotes.tasks;

import com.fendefen.quotes.models.Category;

import java.util.ArrayList;

public interface CategoriesListener {

    /** Called on the main thread with the loaded categories. */
    void onCategoriesLoaded(ArrayList<Category> items);
}
