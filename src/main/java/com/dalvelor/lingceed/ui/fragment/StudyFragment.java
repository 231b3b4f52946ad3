/*
 * Builds a list of ResourceBean items from three string arrays in resources, pairing each title
 * with the subtitle at the same index and a banner image picked in turn, and shows it through
 * ResourceAdapter in a vertical list. A tap opens WebViewActivity with the title and URL at that
 * index. The boolean passed to newInstance decides whether the fragment's own title view is
 * hidden.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ResourceBean;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.adapter.ResourceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The study resources: a list built from the app's own resource arrays (no endpoint serves them);
 * a tap opens the resource's page. It is a tab of MainActivity, and the content of StudyActivity,
 * whose title bar replaces the fragment's own heading.
 */
public class StudyFragment extends BaseFragment {
    /**
     * Argument key written by newInstance and read back in onViewCreated.
     */
    private static final String IN_ACTIVITY = "inActivity";

    /**
     * Kept as a field and cleared on each view creation, so a rebuilt view doesn't append a second
     * copy of the items.
     */
    private final List<ResourceBean> dataList = new ArrayList<>();

    /** inActivity: true when the host shows its own title bar (StudyActivity). */
    public static StudyFragment newInstance(boolean inActivity) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putBoolean(IN_ACTIVITY, inActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, as when the fragment is made without newInstance, inActivity is false
        // and the title stays visible.
        boolean inActivity = getArguments() != null && getArguments().getBoolean(IN_ACTIVITY);
        view.findViewById(R.id.text_study_title).setVisibility(inActivity ? View.GONE : View.VISIBLE);

        final String[] titles = getResources().getStringArray(R.array.study_resource_titles);
        String[] subtitles = getResources().getStringArray(R.array.study_resource_subtitles);
        final String[] urls = getResources().getStringArray(R.array.study_resource_urls);
        int[] pictures = {R.mipmap.exam_banner, R.mipmap.exam_banner1};
        dataList.clear();
        // The title array sets the item count; subtitles and urls are read at the same indices, so
        // they need at least as many entries.
        for (int i = 0; i < titles.length; i++) {
            ResourceBean bean = new ResourceBean();
            bean.setTitle(titles[i]);
            bean.setSubtitle(subtitles[i]);
            // Images alternate between the two banners: items 0, 2 and 4 get exam_banner and items
            // 1 and 3 get exam_banner1, each passed as an android.resource URI built from the
            // package name and resource id.
            bean.setImg("android.resource://" + requireContext().getPackageName() + "/" + pictures[i % pictures.length]);
            dataList.add(bean);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ResourceAdapter adapter = new ResourceAdapter(getActivity(), dataList);
        adapter.setOnItemClickListener(new ResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the resource arrays directly, which works because dataList was
                // built in the same order as titles and urls.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", titles[position]);
                intent.putExtra("url", urls[position]);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
