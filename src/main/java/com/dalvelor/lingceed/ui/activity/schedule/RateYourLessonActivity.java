/*
 * Lets the user rate one lesson with stars, a comment, complaint details and a teacher attendance
 * problem, then posts the rating. onCreate reads the extras and builds the form, and getComment
 * fetches any earlier review. Its callback stores the values in fields and posts message 39 to
 * mHandler, which runs on the main looper. mHandler then fills the form and either locks the
 * attendance choice, when the server returned one, or enables clicks on the attendance rows. The
 * submit button validates the form, and submitComment posts it, choosing "edit" or "rate_now" from
 * verify. On success the activity returns result 7 and finishes.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.widget.RatingBar;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class RateYourLessonActivity extends BaseActivity implements View.OnClickListener {
	private RatingBar rating1, rating2, rating3, rating4, rating5, rating6, ratingBar;
	private EditText edit_comment, edit_details;
	private TextView text_unsatisfied, text_satisfied;
	private LinearLayout layout_complaint, layout_teacher_abnormal, layout_teacher_late, layout_teacher_early,
			layout_teacher_absence;
	private Button button_submit;
	/**
	 * Star value from ratingBar or from the server. Below 4 it counts as a complaint: the
	 * complaint box is shown, details are required and complaintsComments is sent.
	 */
	private float rating = 0;
	private String lessonId, complaintsComments, comments, teacherName, time; // 课程id
	private boolean verify; // 是否评论过
	/**
	 * -1 means the server reported no attendance problem. The codes 2, 4 and 9 map to the early,
	 * late and absence rows in both setTeacherAbnormal and submitComment.
	 */
	private int teacherAttendance = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_rate_lesson);
		lessonId = getIntent().getStringExtra("lessonId");
		teacherName = getIntent().getStringExtra("teacherName");
		time = getIntent().getStringExtra("time");
		initView();
		getComment();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText(R.string.rate_lesson);
		rating1 = (RatingBar) findViewById(R.id.rating1);
		rating2 = (RatingBar) findViewById(R.id.rating2);
		rating3 = (RatingBar) findViewById(R.id.rating3);
		rating4 = (RatingBar) findViewById(R.id.rating4);
		rating5 = (RatingBar) findViewById(R.id.rating5);
		rating6 = (RatingBar) findViewById(R.id.rating6);
						
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		// Only ratingBar gets a change listener; the six other bars are set non-clickable.
		rating1.setClickable(false);
		rating2.setClickable(false);
		rating3.setClickable(false);
		rating4.setClickable(false);
		rating5.setClickable(false);
		rating6.setClickable(false);
		ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float rating) {
				RateYourLessonActivity.this.rating = rating;
				// For example, 3.5 shows the complaint section and 4 hides it.
				if (rating < 4) {
					layout_complaint.setVisibility(View.VISIBLE);
				} else {
					layout_complaint.setVisibility(View.GONE);
				}

			}
		});
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		edit_details = (EditText) findViewById(R.id.edit_details);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);
		text_unsatisfied = (TextView) findViewById(R.id.text_unsatisfied);
		// The callback opens a no-button dialog with the makeup-lesson text; the
		// LinkMovementMethod set below lets clickable spans in this TextView respond to taps.
		StringUtils.setTextImage(this, text_unsatisfied,
				getResources().getString(R.string.unsatisfied_with_lesson), new DialogUtils.ClickCallback() {
			@Override
			public void onSubmit(String message) {
				DialogUtils.showNoneButtonDialog(RateYourLessonActivity.this,
						getString(R.string.reasonable_makeup_lesson));
			}
		});
		text_unsatisfied.setMovementMethod(LinkMovementMethod.getInstance());// 设置点击响应

		text_satisfied = (TextView) findViewById(R.id.text_satisfied);
		// The "#%" and "@%" placeholders are replaced only when both extras are non-empty;
		// otherwise the layout's text stays.
		if (!TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(time)){
			text_satisfied.setText(getResources().getString(R.string.satisfied_lesson_teacher).replace("#%", teacherName).replace("@%", time));
		}

		// In each attendance row, the first child's selected state serves as its tick mark. Click
		// listeners for these rows are attached later by mHandler, so the rows ignore taps until
		// the existing review has loaded.
		layout_teacher_abnormal = (LinearLayout) findViewById(R.id.layout_teacher_abnormal);
		layout_teacher_late = (LinearLayout) findViewById(R.id.layout_teacher_late);
		layout_teacher_early = (LinearLayout) findViewById(R.id.layout_teacher_early);
		layout_teacher_absence = (LinearLayout) findViewById(R.id.layout_teacher_absence);

		layout_complaint = (LinearLayout) findViewById(R.id.layout_complaint);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.button_submit:
			Utils.hideSoftKeyboard(RateYourLessonActivity.this);
			// The first check fails when "abnormal" is ticked but none of late, early or absence
			// is chosen. The break leaves the switch without submitting.
			if (layout_teacher_abnormal.getChildAt(0).isSelected() && !layout_teacher_late.getChildAt(0).isSelected() && !layout_teacher_early.getChildAt(0).isSelected() && !layout_teacher_absence.getChildAt(0).isSelected()) {
				DialogUtils.showSingleButtonDialog(RateYourLessonActivity.this, false, null, null,
						getResources().getString(R.string.select_attendance_problem));
				break;
			}
			// Details are mandatory only when the complaint section is showing for a rating below
			// 4.
			if (layout_complaint.getVisibility() == View.VISIBLE && rating < 4
					&& TextUtils.isEmpty(edit_details.getText().toString())) {
				DialogUtils.showSingleButtonDialog(RateYourLessonActivity.this, false, null, null,
						getResources().getString(R.string.provide_details));
				break;
			}

			if (ratingBar.getRatingCount() > 0) {
				submitComment();
			} else {
				DialogUtils.showSingleButtonDialog(RateYourLessonActivity.this, false, null, null,
						getResources().getString(R.string.havent_rate_lesson));
			}
			break;
		case R.id.layout_teacher_abnormal:
			// Unticking clears and hides the three sub-options, so no stale choice can reach
			// submitComment; ticking only reveals them.
			if (layout_teacher_abnormal.getChildAt(0).isSelected()) {
				layout_teacher_abnormal.getChildAt(0).setSelected(false);
				layout_teacher_late.setVisibility(View.GONE);
				layout_teacher_late.getChildAt(0).setSelected(false);
				layout_teacher_early.setVisibility(View.GONE);
				layout_teacher_early.getChildAt(0).setSelected(false);
				layout_teacher_absence.setVisibility(View.GONE);
				layout_teacher_absence.getChildAt(0).setSelected(false);
			} else {
				layout_teacher_abnormal.getChildAt(0).setSelected(true);
				layout_teacher_late.setVisibility(View.VISIBLE);
				layout_teacher_early.setVisibility(View.VISIBLE);
				layout_teacher_absence.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_teacher_late:
			// Late, early and absence behave as one radio set: selecting one clears the other two,
			// and tapping the selected one clears it.
			if (layout_teacher_late.getChildAt(0).isSelected()) {
				layout_teacher_late.getChildAt(0).setSelected(false);
			} else {
				layout_teacher_late.getChildAt(0).setSelected(true);
				layout_teacher_early.getChildAt(0).setSelected(false);
				layout_teacher_absence.getChildAt(0).setSelected(false);
			}
			break;
		case R.id.layout_teacher_early:
			if (layout_teacher_early.getChildAt(0).isSelected()) {
				layout_teacher_early.getChildAt(0).setSelected(false);
			} else {
				layout_teacher_early.getChildAt(0).setSelected(true);
				layout_teacher_late.getChildAt(0).setSelected(false);
				layout_teacher_absence.getChildAt(0).setSelected(false);
			}
			break;
		case R.id.layout_teacher_absence:
			if (layout_teacher_absence.getChildAt(0).isSelected()) {
				layout_teacher_absence.getChildAt(0).setSelected(false);
			} else {
				layout_teacher_absence.getChildAt(0).setSelected(true);
				layout_teacher_early.getChildAt(0).setSelected(false);
				layout_teacher_late.getChildAt(0).setSelected(false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取评论信息
	 */
	public void getComment() {
		// Both callbacks dismiss this dialog.
		progressDialog.show();
		HashMap<String, String> maps = new HashMap<>();
		maps.put("lessonId", "" + lessonId);
		String token = LingCeedApplication.getApplication().getmPreferences().getToken();
		HttpClient.getInstance(getActivity()).post(HttpApi.LESSONS_COMMENT, token, maps, new HttpCallback() {
			@Override
			public void onSuccess(String resultJson, String status) throws IOException {
				progressDialog.dismiss();
				JSONObject json = JSON.parseObject(resultJson);
				// "000000" is the success code checked in both requests.
				if ("000000".equals(json.getString("code"))) {
					// rate and comments are read only when an earlier review exists. getInteger
					// turns a stored rate of 4 into 4.0 in the float field.
					verify = json.getJSONObject("data").getBoolean("verify");
					if (verify) {
						rating = json.getJSONObject("data").getInteger("rate");
						comments = json.getJSONObject("data").getString("comments");
					}

					// These keys are looked for in the raw response text; when they are missing,
					// the fields keep null and -1, and mHandler leaves those parts of the form
					// empty and editable.
					if (resultJson.contains("complaintsComments")) {
						complaintsComments = json.getJSONObject("data").getString("complaintsComments");
					}
					if (resultJson.contains("teacherAttendance")) {
						teacherAttendance = json.getJSONObject("data").getInteger("teacherAttendance");
					}

					// 39 is the handler code for "review loaded".
					mHandler.sendEmptyMessage(39);
				} else {
					// A non-success code removes the submit listener, so the form can no longer be
					// sent.
					button_submit.setOnClickListener(null);
					mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
				}
			}

			@Override
			public void onError(String status, String message) {
				progressDialog.dismiss();
				mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
			}
		});
	}

	/**
	 * 提交评论信息
	 */
	public void submitComment() {
		progressDialog.show();
		HashMap<String, String> maps = new HashMap<>();
		// verify, filled by getComment, chooses between editing the earlier review and creating a
		// new one.
		maps.put("param_rate_type", verify ? "edit" : "rate_now");
		maps.put("param_rateLessonId", lessonId);
		// Sent as a float string, so 3.5 becomes "3.5" and 4 becomes "4.0".
		maps.put("rate", "" + rating);

		// Checked in the order late (4), early (2), absence (9), with -1 when none is ticked; the
		// click handling keeps at most one of them selected.
		int teacherAttendanceStatus = -1;
		if (layout_teacher_late.getChildAt(0).isSelected()){
			teacherAttendanceStatus = 4;
		} else if (layout_teacher_early.getChildAt(0).isSelected()){
			teacherAttendanceStatus = 2;
		} else if (layout_teacher_absence.getChildAt(0).isSelected()){
			teacherAttendanceStatus = 9;
		}
		maps.put("teacherAttendance", "" + teacherAttendanceStatus);

		maps.put("comments", edit_comment.getText().toString());

		// Complaint text is sent only for ratings below 4, even if the details box was filled at a
		// lower rating before.
		if (rating < 4) {
			maps.put("complaintsComments", edit_details.getText().toString());
		}

		String token = LingCeedApplication.getApplication().getmPreferences().getToken();
		HttpClient.getInstance(getActivity()).post(HttpApi.RATE_LESSONS, token, maps, new HttpCallback() {
			@Override
			public void onSuccess(String resultJson, String status) throws IOException {
				progressDialog.dismiss();
				JSONObject json = JSON.parseObject(resultJson);
				if ("000000".equals(json.getString("code"))) {
					mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
				}
			}

			@Override
			public void onError(String status, String message) {
				progressDialog.dismiss();
				mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
			}
		});

	}

	/**
	 * Bound to the main looper, so every update made here runs on the UI thread, whichever thread
	 * the HTTP callbacks use.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HttpApi.REQUEST_SUCCESS) {
				ToastUtils.showToast(RateYourLessonActivity.this.getActivity(),
						RateYourLessonActivity.this.getResources().getString(R.string.submit_success));
				// Result code 7 tells the caller that the rating was saved.
				setResult(7);
				AppManager.getInstance().finishActivity(RateYourLessonActivity.this);
			} else if (msg.what == 39) {// 获取评论信息
				// Stars are preloaded only when the server returned a rating above zero.
				if (rating > 0) {
					ratingBar.setStar(rating);
				}

				if (!TextUtils.isEmpty(complaintsComments)) {
					edit_details.setText(complaintsComments);
				}

				if (!TextUtils.isEmpty(comments)) {
					edit_comment.setText(comments);
				}
				// A stored attendance problem locks the section: no row gets a listener, and the
				// selected child still feeds submitComment. Without one, all four rows become
				// clickable.
				if (teacherAttendance > 0) {
					layout_teacher_abnormal.setOnClickListener(null);
					layout_teacher_abnormal.getChildAt(0).setSelected(true);
					setTeacherAbnormal(teacherAttendance);
				} else {
					layout_teacher_abnormal.setOnClickListener(RateYourLessonActivity.this);
					layout_teacher_late.setOnClickListener(RateYourLessonActivity.this);
					layout_teacher_early.setOnClickListener(RateYourLessonActivity.this);
					layout_teacher_absence.setOnClickListener(RateYourLessonActivity.this);
				}

			} else if (msg.what == HttpApi.REQUEST_FAIL) {// 请求失败
				ToastUtils.showToast(RateYourLessonActivity.this.getActivity(),
						RateYourLessonActivity.this.getResources().getString(R.string.request_failed));
			} else if (msg.what == HttpApi.REQUEST_ERROR) {// 请求网络错误
				ToastUtils.showToast(RateYourLessonActivity.this.getActivity(),
						RateYourLessonActivity.this.getResources().getString(R.string.request_error));
			}
		}
	};

	/**
	 * 设置老师异常点击状态
	 */
	public void setTeacherAbnormal(int type) {
		// Maps 2 to early, 4 to late and 9 to absence. Any other positive code selects no row but
		// still shows all three.
		if (type == 2) {
			layout_teacher_early.getChildAt(0).setSelected(true);
		} else if (type == 4) {
			layout_teacher_late.getChildAt(0).setSelected(true);
		} else if (type == 9) {
			layout_teacher_absence.getChildAt(0).setSelected(true);
		}
		layout_teacher_late.setVisibility(View.VISIBLE);
		layout_teacher_early.setVisibility(View.VISIBLE);
		layout_teacher_absence.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, also calls AppManager.finishActivity, as the back
		// button does.
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
