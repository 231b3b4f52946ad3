/*
 * Plays a single video whose file path and poster image path arrive as the intent extras
 * "videoPath" and "thumbPath". initView sets the player up with the path and an empty title, then
 * loads the poster into the player's poster view with Glide. The back image, the back key and
 * onDestroy all release every player through the library's static releaseAllVideos, so playback
 * stops whichever way the screen closes.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.utils.AppManager;

public class PlayerActivity extends BaseActivity {

	private JzvdStd jzvdStd;
	private String videoPath;
	private String thumbPath;
	private ImageView image_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_player);
		videoPath = getIntent().getStringExtra("videoPath");
		thumbPath = getIntent().getStringExtra("thumbPath");
		initView();
	}
	
	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JzvdStd.releaseAllVideos();
				AppManager.getInstance().finishActivity(PlayerActivity.this);
			}
		});
		jzvdStd = (JzvdStd) findViewById(R.id.jz_video);
		jzvdStd.setUp(videoPath, "");
		Glide.with(this).load(thumbPath).into(jzvdStd.posterImageView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			JzvdStd.releaseAllVideos();
			AppManager.getInstance().finishActivity(this);
		}
		// Still returns the default result after finishing, so the normal back-key handling runs
		// as well.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, so playback also stops when the activity ends without
		// the back image or back key.
		Jzvd.releaseAllVideos();
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
