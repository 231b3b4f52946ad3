/*
 * Loads the full country list once and keeps a filtered copy in shown, which the adapter draws.
 * That copy is rebuilt on every edit of the search box. A tap picks the entry at the tapped
 * position of shown, sets the result and closes the screen through AppManager.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CountryBean;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a country or region from the asset country-region.json, narrowed by the search box. The
 * choice goes back with result code 21 and the extras "country" (its name), "areaCode" (the phone
 * prefix) and "countrykey" (its key).
 */
public class SearchAreaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the result code in place of RESULT_OK, so the calling screen has to test for 21 in
     * onActivityResult.
     */
    public static final int RESULT_AREA = 21;

    /**
     * Never null after onCreate: a parse that yields null is replaced by an empty list.
     */
    private List<CountryBean> allCountries;
    /**
     * The entries currently listed; the adapter reads it directly, so it must only change together
     * with notifyDataSetChanged.
     */
    private final List<CountryBean> shown = new ArrayList<>();
    private AreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_search_area);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.select_country_region);

        allCountries = JSON.parseArray(FileUtil.getJson("country-region.json", this), CountryBean.class);
        if (allCountries == null) {
            allCountries = new ArrayList<>();
        }
        // Starts unfiltered, matching an empty search box.
        shown.addAll(allCountries);

        ListView listView = (ListView) findViewById(R.id.list_area);
        adapter = new AreaAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shown, not allCountries, which is why filter refreshes the
                // adapter each time it rebuilds shown.
                choose(shown.get(position));
            }
        });

        EditText edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /** Keeps the entries whose name contains the text (any case) or whose area code starts with it. */
    private void filter(String text) {
        // Normalizes the query: "  +86 " becomes "86" and "Chi" becomes "chi". Only one leading
        // '+' is dropped, so typed codes match the stored ones, which the list shows with a '+'
        // added in front.
        String query = text.trim().toLowerCase(Locale.ROOT);
        if (query.startsWith("+")) {
            query = query.substring(1);
        }
        shown.clear();
        for (CountryBean bean : allCountries) {
            // An empty query keeps every entry; otherwise a name matches case-insensitively
            // anywhere, while a code must start with the query, so "8" matches "86" but not "58".
            if (query.isEmpty() || bean.getCountry().toLowerCase(Locale.ROOT).contains(query)
                    || bean.getCode().startsWith(query)) {
                shown.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void choose(CountryBean bean) {
        // Hides the keyboard first, since the search box may still have focus when the screen
        // closes.
        Utils.hideSoftKeyboard(this);
        Intent data = new Intent();
        data.putExtra("country", bean.getCountry());
        data.putExtra("areaCode", bean.getCode());
        data.putExtra("countrykey", bean.getKey());
        // The result is set before finishing so that it reaches the caller.
        setResult(RESULT_AREA, data);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private class AreaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, otherwise inflates item_search_area.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(SearchAreaActivity.this).inflate(R.layout.item_search_area, parent, false);
            CountryBean bean = shown.get(position);
            ((TextView) view.findViewById(R.id.text_country)).setText(bean.getCountry());
            ((TextView) view.findViewById(R.id.text_code)).setText("+" + bean.getCode());
            return view;
        }
    }
}
