/*
 * Hosts a QuoteListFragment for one kind of query, chosen by the "queryMode" and "parameter"
 * intent extras. The toolbar title follows the mode: the category name for a category, or a fixed
 * title for bookmarks, search or custom quotes. The fragment is added only on first creation; a
 * restored activity keeps the fragment the system brings back.
 */
package com.fendefen.quotes;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.fendefen.quotes.models.QueryModes;
import com.fendefen.quotes.models.QueryModes.QueryMode;

public class ResultActivity extends AppCompatActivity {

    Toolbar toolbar;
    QuoteListFragment quoteListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Bundle extras = getIntent().getExtras();
        // Extras must be present, and "queryMode" must hold the exact name of a QueryMode
        // constant. Otherwise valueOf throws, or the call on a null Bundle fails.
        String parameter = extras.getString("parameter");
        QueryMode queryMode = QueryModes.QueryMode.valueOf(extras.getString("queryMode"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(queryMode == QueryMode.FromCategory) {
            // For a category, the parameter is the title shown, for example the category's name.
            getSupportActionBar().setTitle(parameter);
        } else if(queryMode == QueryMode.FromBookmarks) {
            getSupportActionBar().setTitle(R.string.saved_quotes);
        } else if(queryMode == QueryMode.Search) {
            getSupportActionBar().setTitle(R.string.search_results);
        } else if(queryMode == QueryMode.Custom) {
            getSupportActionBar().setTitle("My Quotes");
        }

        // After a recreation the restored fragment is kept, so no second one is added.
        if (savedInstanceState != null) {
            return;
        }
        // The parameter and mode go into the fragment; after a recreation this line is skipped and
        // the field stays null.
        quoteListFragment = QuoteListFragment.newInstance(queryMode, parameter);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.llMainView, quoteListFragment);
        transaction.commit();
    }
}
