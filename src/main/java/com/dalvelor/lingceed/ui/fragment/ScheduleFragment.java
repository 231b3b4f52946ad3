package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule screen with two tabs, booked lessons at page 0 and taken lessons at page 1, kept in
 * step with a ViewPager.
 */
public class ScheduleFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    private RadioGroup rgGroup = null;
    private ViewPager schedule_pager;
    private PageFragmentAdapter adapter = null;
    /**
     * Both child fragments are created with this fragment and reused; when the pages are restored
     * with it, initViewPager takes the restored ones, so the refresh calls reach the same
     * instances the pager shows.
     */
    private LessonsBookedFragment booked = new LessonsBookedFragment();
    private LessonsTakenFragment taken = new LessonsTakenFragment();
    private List<Fragment> fragmentList = new ArrayList<>();
    private View view_lines1;
    private View view_lines2;

    public static ScheduleFragment newInstance() {
        ScheduleFragment fragment = new ScheduleFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    public void takenRefresh() {
        if (taken != null) {
            taken.refreshData();
        }
    }

    public void bookedRefresh() {
        if (booked != null) {
            booked.refreshData();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        //导航栏隐藏返回按钮
        view.findViewById(R.id.back).setVisibility(View.GONE);
        //导航栏标题设置为我的课程
        TextView title_name= (TextView) view.findViewById(R.id.title_name);
        title_name.setText(R.string.myschedule);

        view_lines1=view. findViewById(R.id.view_lines1);
        view_lines2=view.  findViewById(R.id.view_lines2);
        rgGroup = (RadioGroup) view.findViewById(R.id.rgChannel);
        schedule_pager = (ViewPager) view.findViewById(R.id.schedule_pager);//找到ViewPager
        //设置切换tab监听
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab and underline order must match fragmentList: radio1 maps to page 0, any
                // other id to page 1.
                if (checkedId==R.id.radio1){
                    view_lines1.setVisibility(View.VISIBLE);
                    view_lines2.setVisibility(View.INVISIBLE);
                    schedule_pager.setCurrentItem(0);
                }else{
                    view_lines2.setVisibility(View.VISIBLE);
                    view_lines1.setVisibility(View.INVISIBLE);
                    schedule_pager.setCurrentItem(1);
                }
            }
        });
        schedule_pager.setOnPageChangeListener(this);//设置页面切换监听
        initViewPager();//初始化ViewPager
        // Selecting tab 0 at startup refreshes the booked list and checks the first radio button.
        setTab(0);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // Page order here fixes the indexes used by setTab, the radio listener and
        // onActivityResult. The list is filled afresh each time the view is made again, and the
        // pages belong to this fragment's own manager, so they come back with its view, and a
        // restored manager's pages take the places of the fields.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof LessonsBookedFragment) {
                booked = (LessonsBookedFragment) page;
            } else if (page instanceof LessonsTakenFragment) {
                taken = (LessonsTakenFragment) page;
            }
        }
        fragmentList.clear();
        fragmentList.add(booked);
        fragmentList.add(taken);
        adapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);//适配器
        schedule_pager.setAdapter(adapter);//ViewPager加载
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 设置切换页卡的方法
     */
    public void setTab(int index) {
        // Any index other than 0 refreshes the taken list.
        if (index == 0){
            bookedRefresh();
        }else{
            takenRefresh();
        }
        // Relies on the radio buttons being the RadioGroup's direct children in page order;
        // checking one fires the group listener, which sets the same page again.
        RadioButton rb = (RadioButton) rgGroup.getChildAt(index);
        rb.setChecked(true);// 根据正在显示的页卡来改变对应的头部按钮的状态
    }

    @Override
    public void onPageSelected(int position) {
        //当改变viewpager页面时，同步头部标签栏
        setTab(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 as both request and result marks a reply meant for the taken lessons page at
        // index 1.
        if (requestCode == 7 && resultCode == 7) {
            //转发给已上课程页面
            fragmentList.get(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
