/*
 * A fragment that shows a vertical list of quotes for one query mode and one parameter.
 * newInstance stores both in the arguments bundle, with the mode as its enum name. onCreateView
 * builds a bare RecyclerView. onResume reads the arguments back, queries QuoteStore and sets a
 * fresh QuoteAdapter.
 */
package com.fendefen.quotes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendefen.quotes.adapters.QuoteAdapter;
import com.fendefen.quotes.models.QueryModes.QueryMode;

/**
 * Lists the quotes of one query mode and parameter (see QuoteStore.getQuotes).
 */
public class QuoteListFragment extends Fragment {

    private RecyclerView recyclerView;

    public static QuoteListFragment newInstance(QueryMode mode, String parameter) {
        QuoteListFragment fragment = new QuoteListFragment();
        Bundle arguments = new Bundle();
        // Only the name is stored; QueryMode.valueOf in onResume turns it back into the mode.
        arguments.putString("queryMode", mode.name());
        arguments.putString("parameter", parameter);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code rather than inflated, and fills its parent.
        recyclerView = new RecyclerView(getActivity(), null);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }

    /**
     * The quotes are read again on each resume, so what the editor changed shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        QueryMode mode = QueryMode.valueOf(getArguments().getString("queryMode"));
        // A new QuoteStore is made on every resume, so its per-instance cache is empty and the
        // catalogue asset is parsed again each time.
        recyclerView.setAdapter(new QuoteAdapter(getActivity(),
                new QuoteStore(getActivity()).getQuotes(mode, getArguments().getString("parameter")), mode));
    }
}
