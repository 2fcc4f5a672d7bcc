/*
 * Shows each Category by name. A tap starts ResultActivity with extras that select the
 * FromCategory query for that name. The extras use the same keys, and the same enum-name form for
 * the mode, as QuoteListFragment.newInstance puts in its arguments.
 */
package com.fendefen.quotes.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendefen.quotes.R;
import com.fendefen.quotes.ResultActivity;
import com.fendefen.quotes.models.Category;
import com.fendefen.quotes.models.QueryModes.QueryMode;

import java.util.ArrayList;

/**
 * A row per category; tapping one lists its quotes.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final Context context;
    private final ArrayList<Category> items;

    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing the parent
        // still applies its layout params.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The click listener outlives this call and captures the category of this row.
        final Category category = items.get(position);
        holder.name.setText(category.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ResultActivity.class);
                // The mode travels as its enum name, so QueryMode.valueOf can rebuild it.
                intent.putExtra("queryMode", QueryMode.FromCategory.name());
                intent.putExtra("parameter", category.name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        final TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder rather than on every bind.
            name = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
