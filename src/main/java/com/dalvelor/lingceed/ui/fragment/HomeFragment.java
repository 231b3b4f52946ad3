/*
 * Home screen with navigation tiles, three press-coverage links opened in a web view, and a
 * two-image banner that advances on its own. A background thread sleeps five seconds and then
 * messages the main-thread handler, which moves the pager forward one page and turns polling back
 * on. The page listener clears poll while the user drags and sets it again when the pager settles.
 * It also recolors two indicator dots by page parity. The thread is started when the view is
 * created and interrupted in onDestroyView.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.BrandStoryActivity;
import com.dalvelor.lingceed.ui.activity.ExamLessonActivity;
import com.dalvelor.lingceed.ui.activity.LessonIntroduceActivity;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.ReceiveActivity;
import com.dalvelor.lingceed.ui.activity.TeacherTeamActivity;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.adapter.BannerPageAdapter;
import com.dalvelor.lingceed.ui.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private CustomViewPager viewPager;
    /**
     * Written on the main thread and read by the banner thread, so volatile makes each change
     * visible to the loop.
     */
    private volatile boolean poll = true;
    private View indicator1,indicator2;
    private Thread bannerThread;

    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The handler ignores msg.what; each message advances exactly one page from whatever
            // page is current.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // Re-enables polling so ticks continue after a drag that never reached the settling
            // state.
            poll = true;
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        view.findViewById(R.id.layout_exam_lesson).setOnClickListener(this);
        view.findViewById(R.id.layout_introduce).setOnClickListener(this);
        view.findViewById(R.id.layout_teacher_team).setOnClickListener(this);
        view.findViewById(R.id.layout_brand_story).setOnClickListener(this);
        view.findViewById(R.id.text_receive_lesson).setOnClickListener(this);
        view.findViewById(R.id.image_coverage1).setOnClickListener(this);
        view.findViewById(R.id.image_coverage2).setOnClickListener(this);
        view.findViewById(R.id.image_coverage3).setOnClickListener(this);
        indicator1 = view.findViewById(R.id.view1);
        indicator2 = view.findViewById(R.id.view2);
        viewPager = view.findViewById(R.id.banner_pager);
        // Two banner images; the click handler and the indicators treat even positions as the
        // first image and odd positions as the second.
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.exam_banner);
        list.add(R.mipmap.exam_banner1);
        BannerPageAdapter adapter = new BannerPageAdapter(getActivity(),list);
        adapter.setOnItemClickListener(new BannerPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Even positions open ReceiveActivity, and odd positions call checkResource, which
                // needs the host activity to be a MainActivity or the cast throws.
                if (pos % 2 == 0){
                    Intent intent = new Intent(getActivity(), ReceiveActivity.class);
                    startActivity(intent);
                }else {
                    ((MainActivity)getActivity()).checkResource();
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Parity makes position 2 color the dots the same way as position 0.
                if (position % 2 == 0){
                    indicator1.setBackgroundResource(R.drawable.shape_orange_round);
                    indicator2.setBackgroundResource(R.drawable.shape_white_round);
                }else {
                    indicator1.setBackgroundResource(R.drawable.shape_white_round);
                    indicator2.setBackgroundResource(R.drawable.shape_orange_round);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses the timer and settling resumes it; the idle state leaves poll as
                // it is.
                if (state == ViewPager.SCROLL_STATE_DRAGGING){
                    poll = false;
                }else if (state == ViewPager.SCROLL_STATE_SETTLING){
                    poll = true;
                }
            }
        });

        // Advances the banner every 5 seconds while the user is not dragging it
        bannerThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // Runs until onDestroyView interrupts it; a new thread is started every time the
                // view is created. When poll is false the loop spins without sleeping.
                while (!isInterrupted()){
                    try {
                        if (poll) {
                            // The sleep comes before the send, so the first advance happens five
                            // seconds after the thread starts.
                            sleep(5000);
                            mHandler.sendEmptyMessage(10);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during sleep lands here and ends the thread; an interrupt
                        // at any other moment is caught by the loop condition.
                        return;
                    }
                }
            }
        };
        bannerThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's banner thread; the next onCreateView starts a fresh one.
        bannerThread.interrupt();
    }

    @Override
    public void onClick(View v) {
        // Maps each view registered in initView to its destination screen or coverage page.
        switch (v.getId()){
            case R.id.layout_exam_lesson:
                startActivity(new Intent(getActivity(), ExamLessonActivity.class));
                break;
            case R.id.layout_introduce:
                startActivity(new Intent(getActivity(), LessonIntroduceActivity.class));
                break;
            case R.id.layout_teacher_team:
                startActivity(new Intent(getActivity(), TeacherTeamActivity.class));
                break;
            case R.id.layout_brand_story:
                startActivity(new Intent(getActivity(), BrandStoryActivity.class));
                break;
            case R.id.text_receive_lesson:
                startActivity(new Intent(getActivity(), ReceiveActivity.class));
                break;
            case R.id.image_coverage1:
                goCoverageDetail("https://www.school-site.example/blog/app/chinadaily-app.html");
                break;
            case R.id.image_coverage2:
                goCoverageDetail("https://www.school-site.example/blog/app/chinacom-app.html");
                break;
            case R.id.image_coverage3:
                goCoverageDetail("https://www.school-site.example/blog/app/finance-ifeng-app.html");
                break;
        }
    }

    /**
     * Opens WebViewActivity with a fixed title extra and the given page address.
     */
    public void goCoverageDetail(String url){
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title","媒体报道");
        intent.putExtra("url",url);
        startActivity(intent);
    }
}
