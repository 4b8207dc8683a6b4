/*
 * Offers live place suggestions for a typed keyword within a given city and returns the tapped
 * suggestion's point. Each text change either clears the list or sends a suggestion request. The
 * result listener refills the shared list in place and notifies the adapter, and a tap on a row
 * that has a point finishes with "latlng". The SuggestionSearch instance lives as long as the
 * screen and is destroyed in onDestroy.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import cn.fox.foxapp.R;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.valroto.foxapp.ui.adapter.SuggestionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search for the Baidu location picker: each typed keyword is looked up as suggestions in the
 * given "city", and tapping one returns its point as "latlng".
 */
public class SearchPositionActivity extends BaseActivity {
    private SuggestionSearch suggestionSearch;
    /**
     * Shared with the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced with a new list.
     */
    private final List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
    private SuggestionListAdapter adapter;
    private String city;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_position);
        setTitleText(getString(R.string.search));
        // This is null when the caller passes no city, and it is sent unchanged with every
        // request.
        city = getIntent().getStringExtra("city");

        ListView listView = findViewById(R.id.lv_search_position);
        adapter = new SuggestionListAdapter(this, suggestions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SuggestionResult.SuggestionInfo info = suggestions.get(position);
            // Suggestions without a point cannot be shown on the map.
            if (info.pt == null) {
                return;
            }
            Intent intent = new Intent();
            // Only suggestions with a point reach this line, so the extra is never null.
            intent.putExtra("latlng", info.pt);
            setResult(RESULT_OK, intent);
            finish();
        });

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(result -> {
            // The list is refilled in place, since the adapter holds this same list.
            suggestions.clear();
            // An error or a missing result leaves the list empty rather than showing the previous
            // suggestions.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllSuggestions() != null) {
                suggestions.addAll(result.getAllSuggestions());
            }
            adapter.notifyDataSetChanged();
        });

        EditText editText = findViewById(R.id.et_search_position);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // A field emptied to blank clears the list at once, and no request is sent for an
                // empty keyword.
                if (keyword.isEmpty()) {
                    suggestions.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // A request goes out on every keystroke, and whichever response arrives last
                    // fills the list.
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(keyword));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search instance; the listener and requests must not be used after this.
        suggestionSearch.destroy();
    }
}
