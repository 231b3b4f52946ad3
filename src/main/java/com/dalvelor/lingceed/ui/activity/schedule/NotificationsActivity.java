/*
 * Shows a two-tab notifications screen in which a radio group and a swipeable pager stay in step.
 * Checking a radio button moves the pager, and a swipe checks the matching button through setTab.
 * Both pages are CourseNoticeFragment instances, built with indices 0 and 1 and held by a
 * PageFragmentAdapter. onCreate registers the activity with AppManager and sets up the back button
 * and title. initView then finds the views, installs the listeners, fills the pager and selects
 * tab 0. A settings row opens SettingActivity.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.adapter.PageFragmentAdapter;
import com.dalvelor.lingceed.ui.fragment.CourseNoticeFragment;
import com.dalvelor.lingceed.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back and settings views and as its own page-change
 * listener, so onClick and onPageSelected below receive those events.
 */
public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private RadioGroup rgGroup=null;
	private PageFragmentAdapter adapter=null;
	private ViewPager viewPager;
	/**
	 * Pages in pager order; positions 0 and 1 must line up with the radio group's first and second
	 * children, because setTab picks a child by page position.
	 */
	private List<Fragment> fragmentList=new ArrayList<>();
	private LinearLayout layout_notification_settings;
	private View view_interval;
	private RadioButton radio1,radio2;
	private View view_lines1,view_lines2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_notifications);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText(R.string.notifications);
		initView();
	}
	
	private void initView(){
		layout_notification_settings = (LinearLayout) findViewById(R.id.layout_notification_settings);
		layout_notification_settings.setVisibility(View.VISIBLE);
		layout_notification_settings.setOnClickListener(this);

		view_lines1=findViewById(R.id.view_lines1);
		view_lines2=findViewById(R.id.view_lines2);
		radio1=findViewById(R.id.radio1);
		radio2=findViewById(R.id.radio2);
		view_interval = findViewById(R.id.view_interval);
		view_interval.setVisibility(View.GONE);

		rgGroup = (RadioGroup) super.findViewById(R.id.rgChannel);
		viewPager = (ViewPager) super.findViewById(R.id.vpNewsList);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radio1 is handled as the second tab.
				if(checkedId==R.id.radio1){
					view_lines1.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the hidden underline's space, so the tab
					// widths do not shift when switching.
					view_lines2.setVisibility(View.INVISIBLE);
					viewPager.setCurrentItem(0);
					radio1.setTextColor(getResources().getColor(R.color.black_28));
					radio2.setTextColor(getResources().getColor(R.color.text_gray));

				}else {
					view_lines2.setVisibility(View.VISIBLE);
					view_lines1.setVisibility(View.INVISIBLE);
					viewPager.setCurrentItem(1);
					radio2.setTextColor(getResources().getColor(R.color.black_28));
					radio1.setTextColor(getResources().getColor(R.color.text_gray));
				}
			}
		});
		// Swipes reach onPageSelected, which checks the matching radio button.
		viewPager.setOnPageChangeListener(this);
		initViewPager();
		// Checking the first child fires the group listener above, which moves to page 0 and
		// applies tab 0's underline and text colours.
		setTab(0);
	}
	
	private void initViewPager(){
		CourseNoticeFragment tab1 = new CourseNoticeFragment(0);
		CourseNoticeFragment tab2 = new CourseNoticeFragment(1);
		fragmentList.add(tab1);
		fragmentList.add(tab2);
		adapter = new PageFragmentAdapter(super.getSupportFragmentManager(),fragmentList);
		viewPager.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.layout_notification_settings:
			Intent intent = new Intent(this,SettingActivity.class);
			// Opens SettingActivity with the int extra "type" set to 9.
			intent.putExtra("type", 9);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// A swipe checks the matching button, and the group listener then calls setCurrentItem
		// with the page that is already current, which raises no further selection, so the round
		// trip stops there.
		setTab(position);
	}
	
	/**
	 * Casts the group child at the page index, so each child at positions 0 and 1 must be a
	 * RadioButton, in the same order as the pages.
	 */
	private void setTab(int index){
		((RadioButton)rgGroup.getChildAt(index)).setChecked(true);
	}
}
