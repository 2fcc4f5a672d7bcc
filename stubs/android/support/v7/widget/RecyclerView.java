/*
 * Stand-in for the support library's RecyclerView, built on framework views: a scroll view (or a
 * horizontal one, by the layout manager) holding one row per adapter item. Rows are made and
 * bound when the adapter or layout manager is set and again on notifyDataSetChanged; holders are
 * kept in the recycled view pool and reused by view type until the pool is cleared.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    private Adapter adapter;
    private LinearLayoutManager layoutManager;
    private final RecycledViewPool recycledViewPool = new RecycledViewPool();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, because rows are always built the same way.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored here, because no separate view cache is kept.
     */
    public void setItemViewCacheSize(int size) {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        bindRows();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindRows();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    /**
     * Every item gets a row at once, unlike the library, which binds only the rows on screen. Each
     * pass drops all the rows and rebuilds them, taking holders from the pool when it can.
     */
    void bindRows() {
        boolean horizontal = layoutManager != null && layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(rows);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<ViewHolder> used = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = recycledViewPool.take(viewType);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(rows, viewType);
                holder.viewType = viewType;
            } else if (holder.itemView.getParent() != null) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            rows.addView(holder.itemView);
            used.add(holder);
        }
        // Every holder used goes back into the pool with no limit per view type, unlike the
        // library's default cap.
        recycledViewPool.holders.addAll(used);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindRows();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int viewType;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static class RecycledViewPool {

        final List<ViewHolder> holders = new ArrayList<>();

        ViewHolder take(int viewType) {
            for (ViewHolder holder : holders) {
                if (holder.viewType == viewType) {
                    holders.remove(holder);
                    return holder;
                }
            }
            return null;
        }

        /** Drops every cached row. */
        public void clear() {
            holders.clear();
        }
    }
}
