/*
 * Picks one country name from a list. Names come either from the caller's "list" extra, used as
 * they are with no request, or from loadCountries, whose observer replaces them. A tap wraps the
 * chosen name in a one-element list under the same "list" key.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.CountriesModel;
import com.valroto.foxapp.ui.viewModel.UserViewModel;

import java.util.ArrayList;

/**
 * Country picker. Shows the names passed in the "list" extra, or loads them from the countries
 * call when none are passed, and returns the tapped name as element 0 of the "list" result.
 */
public class SelectCountryActivity extends BaseActivity {
    /**
     * The ArrayAdapter is built on this same list, so it is filled in place before each
     * notifyDataSetChanged.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private UserViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        setTitleText(getString(R.string.hint_country));
        ListView listView = findViewById(R.id.lv_country);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The result is a list of one; for example, tapping "France" returns ["France"], which
            // matches the extra's type on the way in.
            ArrayList<String> result = new ArrayList<>();
            result.add(names.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", result));
            finish();
        });
        ArrayList<String> given = getIntent().getStringArrayListExtra("list");
        // An empty passed list still counts as given, so the screen shows no rows and makes no
        // request.
        if (given != null) {
            names.addAll(given);
            adapter.notifyDataSetChanged();
            return;
        }
        UserViewModel userViewModel = createViewModel();
        userViewModel.getCountriesResult().observe(this, response -> {
            names.clear();
            // Assumes the response carries a result with a countries list; names keep the server's
            // order.
            for (CountriesModel.CountriesBean bean : response.getResult().getCountries()) {
                names.add(bean.getName());
            }
            adapter.notifyDataSetChanged();
        });
        showWaiting();
        userViewModel.loadCountries();
    }
}
