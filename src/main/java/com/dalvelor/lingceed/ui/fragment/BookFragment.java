/*
 * Hosts two child fragments in a ViewPager, a by-time page and a by-teacher page, and keeps the
 * pager, a two-button RadioGroup and two underline views in agreement. Checking a button shows its
 * underline and moves the pager; swiping the pager checks the matching button, which runs the same
 * listener. A child lifecycle callback reloads the by-time page each time its view is created,
 * refreshTime reloads it on demand, and activity results whose request and result codes are both
 * 19 are forwarded to it.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Book tab with two pages, booking by time at page 0 and finding teachers at page 1, kept in step
 * with a RadioGroup the way ScheduleFragment holds its two.
 */
public class BookFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /** The by-time page. HomeActivity reads and submits its pending picks. */
    public ByTimeFragment byTime = new ByTimeFragment();
    /**
     * Both children are created once with this fragment, so the same instances go back into the
     * pager whenever this fragment's view is rebuilt.
     */
    private ByTeacherFragment byTeacher = new ByTeacherFragment();
    private List<Fragment> fragmentList = new ArrayList<>();
    private RadioGroup rgGroup;
    private ViewPager book_pager;
    private View view_lines1;
    private View view_lines2;

    public static BookFragment newInstance() {
        return new BookFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The by-time grid loads whenever its view is made, so its first showing loads it.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle state) {
                // Compared by identity, so only the by-time instance triggers a load and the
                // by-teacher page does not.
                if (f == byTime) {
                    byTime.getStudentInfo();
                }
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.book_lessons);
        view_lines1 = view.findViewById(R.id.view_lines1);
        view_lines2 = view.findViewById(R.id.view_lines2);
        rgGroup = view.findViewById(R.id.rgChannel);
        book_pager = view.findViewById(R.id.book_pager);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio1 means page 0; any other checked id means page 1.
                boolean first = checkedId == R.id.radio1;
                view_lines1.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
                view_lines2.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
                book_pager.setCurrentItem(first ? 0 : 1);
            }
        });
        // fragmentList lives as long as the fragment, so it is cleared before refilling; otherwise
        // a recreated view would hand the pager four pages.
        fragmentList.clear();
        fragmentList.add(byTime);
        fragmentList.add(byTeacher);
        book_pager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), fragmentList));
        // Both listeners are attached before the first button is checked, so that check runs the
        // RadioGroup listener and sets up the underlines and page 0 at start.
        book_pager.addOnPageChangeListener(this);
        ((RadioButton) rgGroup.getChildAt(0)).setChecked(true);
    }

    /** Reloads the by-time grid; before its view exists there is nothing to reload. */
    public void refreshTime() {
        if (byTime.getView() != null) {
            byTime.getStudentInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A teacher picked on the profile screen for the slot tapped in the by-time grid.
        if (requestCode == 19 && resultCode == 19) {
            byTime.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Checks the button at the same index as the page, which relies on the group's children being
     * the two radio buttons in page order; the check runs the group listener, which moves the
     * underline.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) rgGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
