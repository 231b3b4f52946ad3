/*
 * Builds and shows the app's dialogs and popups: alert dialogs with one, two or no buttons, a
 * bottom wheel picker, full-screen popups for instructions, service plans and other teachers, a
 * sort drop-down, an email dialog, a lesson reminder and a recording-choice dialog. Each public
 * static method inflates a layout, fills its views, shows the AlertDialog or PopupWindow at once,
 * then attaches listeners that close it and, in most methods, report the user's choice to a
 * ClickCallback as a string. Two static fields carry state between calls: planPosition holds the
 * service-plan row last chosen through setTab, and sortPosition holds the last sort option.
 * showServicePlanDialog restores planPosition while switchServicePlanDialog resets it to 0, so the
 * order of those two calls decides which row shows as selected.
 */
package com.dalvelor.lingceed.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CountryBean;
import com.dalvelor.lingceed.entity.LanguageBean;
import com.dalvelor.lingceed.entity.ServicePlanBean;
import com.dalvelor.lingceed.entity.TeacherBean;
import com.dalvelor.lingceed.entity.TimeZoneBean;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.adapter.Teachers1Adapter;
import com.ecl.pickerview.adapter.ArrayWheelAdapter;
import com.ecl.pickerview.lib.WheelView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    /**
     * Single-method listener used by the dialogs here. Plain button presses pass an empty string;
     * pickers pass the chosen index as text ("0", "1", ...) or a key built from the chosen item.
     */
    public interface ClickCallback{
        void onSubmit(String str);
    }

    /**
     * 弹出带有一个按钮的dialog
     * @param mContext
     */
    public static void showSingleButtonDialog(Context mContext, boolean isTitle,String textBtn,final ClickCallback callback,String...strings){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_single_button,null);
        // strings holds the text. With isTitle true, strings[0] is the title and strings[1] the
        // body, so two values are needed; otherwise only strings[0] is read, as the body. Fewer
        // values throw ArrayIndexOutOfBoundsException.
        if(isTitle){
            TextView text_title = inflate.findViewById(R.id.text_title);
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(strings[0]);
        }
        TextView text_content = inflate.findViewById(R.id.text_content);
        if(isTitle){
            text_content.setText(strings[1]);
        }else{
            text_content.setText(strings[0]);
        }
        // Selectable body text lets the user copy the message.
        text_content.setTextIsSelectable(true);
        TextView ok = inflate.findViewById(R.id.ok);
        // A null or empty textBtn keeps the button label that the layout defines.
        if(!TextUtils.isEmpty(textBtn)){
            ok.setText(textBtn);
        }
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The dialog is closed before the callback runs, and the callback always gets an
               // empty string; with a null callback the tap only closes the dialog.
               if (alertDialog.isShowing()) {
                   alertDialog.dismiss();
               }
               if(callback!=null){
                   callback.onSubmit("");
               }
           }
       });
    }

    /**
     * 弹出带有两个按钮的dialog
     * @param mContext
     */
    public static void showTwoButtonBlackDialog(Activity mContext, boolean isTitle,int start,int end,final ClickCallback submitCallback,
                                           final ClickCallback cancelCallback,String...strings){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_two_button,null);
        if(isTitle){
            TextView text_title = inflate.findViewById(R.id.text_title);
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(strings[0]);
        }
        TextView text_content = inflate.findViewById(R.id.text_content);
        if(isTitle){
            text_content.setText(strings[1]);
        }else{
            text_content.setText(strings[0]);
        }
        text_content.setTextIsSelectable(true);
        // The range start..end indexes into whichever string became the body (strings[1] with a
        // title, strings[0] without) and is handed to StringUtils.setTextColorBlack after the text
        // is set.
        StringUtils.setTextColorBlack(text_content,start,end);
        TextView ok = inflate.findViewById(R.id.ok);
        // Button labels are not set here, so both buttons keep the texts from pop_two_button.
        TextView cancel = inflate.findViewById(R.id.cancel);
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Both buttons close the dialog first, then call their own callback with an empty string;
        // either callback may be null.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(submitCallback!=null){
                    submitCallback.onSubmit("");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(cancelCallback!=null){
                    cancelCallback.onSubmit("");
                }
            }
        });
    }

    /**
     * 底部弹出滚轮选择器
     *
     */

    public static void alertBottomWheelOption(final Activity context, final TextView textView, final int type, final List dataList, final ClickCallback click) {
        // The popup fills the screen (MATCH_PARENT both ways, set below), so the root view's touch
        // listener can catch taps above the option panel.
        final PopupWindow popupWindow = new PopupWindow();
        //填充出一个View
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_wheel_option,null);
        final TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        //滚动选择器
        final WheelView wv_option = (WheelView) view.findViewById(R.id.wv_option);
        // 选项
        final ArrayList labels = new ArrayList<>();
        //循环拿出数据展示
        for (int i = 0; i < dataList.size(); i++) {
           // Labels are taken per type: country name, language value, time-zone value, or the item
           // itself for any other type, which must then be a String or the cast throws
           // ClassCastException. For example, TYPE_LANGUAGE with two LanguageBeans gives their two
           // getValue() results in list order.
           if(type == Utils.TYPE_COUNTRY){
               labels.add(((CountryBean)dataList.get(i)).getCountry());
           }else if(type == Utils.TYPE_LANGUAGE){
               labels.add(((LanguageBean)dataList.get(i)).getValue());
           }else if(type == Utils.TYPE_TIMEZONE){
               labels.add(((TimeZoneBean)dataList.get(i)).getValue());
           }else{
               labels.add((String)dataList.get(i));
           }
        }
        //设置数据源
        wv_option.setAdapter(new ArrayWheelAdapter<>(labels));
        // 不循环
        wv_option.setCyclic(false);
        // 文字大小
        wv_option.setTextSize(16);
        // The wheel always starts on the first item, whatever textView shows at that moment.
        wv_option.setCurrentItem(0);
        //提交按钮
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current index is used to index both labels and dataList. This
                // works because labels were built one-to-one from dataList in the same order.
                popupWindow.dismiss();
                textView.setText((CharSequence)labels.get(wv_option.getCurrentItem()));
                // Only the three bean types report back; for a list of plain strings the label is
                // written to textView and click is not called. A country sends key and code joined
                // by a dot, so key "k1" and code "c1" give "k1.c1". click is used without a null
                // check, so it must be set for these types.
                if(type == Utils.TYPE_COUNTRY){
                    CountryBean countryBean = (CountryBean)dataList.get(wv_option.getCurrentItem());
                    click.onSubmit(countryBean.getKey()+"."+countryBean.getCode());
                }else if(type == Utils.TYPE_LANGUAGE){
                    LanguageBean languageBean = (LanguageBean)dataList.get(wv_option.getCurrentItem());
                    click.onSubmit(languageBean.getKey());
                }else if(type == Utils.TYPE_TIMEZONE){
                    TimeZoneBean timeZoneBean = (TimeZoneBean)dataList.get(wv_option.getCurrentItem());
                    click.onSubmit(timeZoneBean.getKey());
                }
            }
        });
        //取消
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //点击空白处，PopupWindow消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a finger lift, the lift's y relative to the root view is compared with
                // ll_container's top edge; a lift above that edge closes the popup. Returning true
                // consumes every touch on the root, including downs and moves, so the screen
                // beneath does not react.
                View ll_container = v.findViewById(R.id.ll_container);
                int height = ll_container.getTop();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int y = (int) event.getY();
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        //PopupWindow设置各种属性
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The background, together with outside-touchable and focusable, lets the popup receive
        // key events such as back and close on outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //显示在根布局上
        popupWindow.showAtLocation(((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
    }

    /**
     * 弹出带有单点text的dialog
     * @param mContext
     */
    public static void showSingleClickDialog(Activity mContext, boolean isTitle,String textBtn,int start,int end,final ClickCallback callback,
                                             final StringUtils.TextClickCallback textClickCallback,String...strings){
        // Uses the same layout and title/body rule as showSingleButtonDialog, plus an optional
        // tappable range in the body.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_single_button,null);
        if(isTitle){
            TextView text_title = inflate.findViewById(R.id.text_title);
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(strings[0]);
        }
        TextView text_content = inflate.findViewById(R.id.text_content);
        if(isTitle){
            text_content.setText(strings[1]);
        }else{
            text_content.setText(strings[0]);
        }
        text_content.setTextIsSelectable(true);
        TextView ok = inflate.findViewById(R.id.ok);
        if(!TextUtils.isEmpty(textBtn)){
            ok.setText(textBtn);
        }
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(callback!=null){
                    callback.onSubmit("");
                }
            }
        });
        // The tappable range is only applied when start is at least 0 and end is above 0; start 0
        // with end 0 leaves the body plain. Tapping the range closes the dialog and then forwards
        // to textClickCallback, which may be null.
        if(start >=0 && end > 0){
            StringUtils.setTextColor(text_content,start,end,new StringUtils.TextClickCallback(){
                @Override
                public void ClickCallback() {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    if(textClickCallback!=null){
                        textClickCallback.ClickCallback();
                    }
                }
            });
        }

    }


    /**
     * 弹出带有两个按钮的dialog
     * @param mContext
     */
    public static void showTwoButtonDialog(Activity mContext, boolean isTitle,String textBtnOK,String textBtnCancel,final ClickCallback submitCallback,
                                           final ClickCallback cancelCallback,String...strings){
        // Like showTwoButtonBlackDialog, but the caller sets both button labels and no range of
        // the body is styled.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_two_button,null);
        if(isTitle){
            TextView text_title = inflate.findViewById(R.id.text_title);
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(strings[0]);
        }
        TextView text_content = inflate.findViewById(R.id.text_content);
        if(isTitle){
            text_content.setText(strings[1]);
        }else{
            text_content.setText(strings[0]);
        }
        text_content.setTextIsSelectable(true);
        final TextView ok = inflate.findViewById(R.id.ok);
        ok.setText(textBtnOK);
        final TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText(textBtnCancel);
        // Deferred with post so cancel's height is read after layout; read right here it would
        // still be 0. OK then takes Cancel's height, so both buttons match even when their labels
        // wrap differently.
        ok.post(new Runnable() {
            @Override
            public void run() {
                ok.setHeight(cancel.getHeight());
            }
        });
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(submitCallback!=null){
                    submitCallback.onSubmit("");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(cancelCallback!=null){
                    cancelCallback.onSubmit("");
                }
            }
        });
    }

    /**
     * 弹出说明dialog
     */
    public static void showIndtructionDialog(Activity activity, int plan){
        View inflate ;
        // plan 1 picks pop_instructions; any other value, 2 included, uses pop_instructions1.
        if(plan == 1){
            inflate = LayoutInflater.from(activity).inflate(R.layout.pop_instructions,null);
        }else{
            inflate = LayoutInflater.from(activity).inflate(R.layout.pop_instructions1,null);
        }

        ImageView image_close = inflate.findViewById(R.id.image_close);
        LinearLayout layout_reserve_now = inflate.findViewById(R.id.layout_reserve_now);
        // A null listener still makes the view clickable, so taps on this area are consumed here
        // and never reach the root's closing listener below.
        layout_reserve_now.setOnClickListener(null);
        //定义宽高和显示层次
        DisplayMetrics dm = new DisplayMetrics();
        // 文本内包变色
        TextView text_preface = inflate.findViewById(R.id.text_preface);
        // Both branches pass the same range, characters 1 to 8 of the preface text, so plan does
        // not change this step.
        if(plan == 2){
            StringUtils.setTextColorBlack(text_preface,1 ,8);
        }else{
            StringUtils.setTextColorBlack(text_preface,1,8);
        }
        TextView text_introduce = inflate.findViewById(R.id.text_introduce);
        // Styles the text from the first opening curly quote to the first closing one, then from
        // the last opening to the last closing one. For "a “bc” d “ef”" the first call gets 2 and
        // 5 and the second 9 and 12; with a single pair both calls cover the same range. A missing
        // quote makes indexOf return -1, which is passed on as it is.
        StringUtils.setTextColorBlack(text_introduce,text_introduce.getText().toString().indexOf("“"),text_introduce.getText().toString().indexOf("”"));
        StringUtils.setTextColorBlack(text_introduce,text_introduce.getText().toString().lastIndexOf("“"),text_introduce.getText().toString().lastIndexOf("”"));
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The popup is sized to the display's width and height in pixels, so it covers the screen
        // and any tap outside the clickable inner area reaches the root listener.
        final PopupWindow pw = new PopupWindow(inflate, width, height);
        //设置可触
        pw.setBackgroundDrawable(new BitmapDrawable());
        if (!pw.isShowing()) {
            pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        // A tap on the popup background closes it, and so does the close icon.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pw.isShowing()){
                    pw.dismiss();
                }
            }
        });
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pw.isShowing()){
                    pw.dismiss();
                }
            }
        });
    }

    /**
     * Index of the service-plan row last chosen through setTab. Being static, it lasts across
     * dialogs: showServicePlanDialog reads it to restore the selection, and
     * switchServicePlanDialog sets it to 0.
     */
    public static int planPosition;
    /**
     * Click handler for one plan row: selects row index among its siblings, closes pw when one is
     * given, then reports the index as a string.
     */
    static class ItemClickListener implements View.OnClickListener{
        private List<LinearLayout> layoutList;
        private int index;
        private ClickCallback mCallback;
        private PopupWindow pw;
        public ItemClickListener(List<LinearLayout> layoutList ,PopupWindow pw,int index,ClickCallback callback){
            this.layoutList = layoutList;
            this.index = index;
            this.mCallback = callback;
            this.pw = pw;
        }
        /**
         * Without a popup or callback, a click only moves the selection.
         */
        public ItemClickListener(List<LinearLayout> layoutList ,int index){
            this.layoutList = layoutList;
            this.index = index;
        }
        @Override
        public void onClick(View view) {
            // The selection and planPosition are updated before the callback runs, so a callback
            // that reads DialogUtils.planPosition sees the new value. Row 2, for example, is
            // reported as "2".
            setTab(layoutList,index);
            if(null != pw){
                if(pw.isShowing()){
                    pw.dismiss();
                }
            }
            if(mCallback != null){
                mCallback.onSubmit(index+"");
            }
        }
    }
    /**
     * Marks only the row at position as selected and every other row unselected, then stores
     * position in planPosition. A position outside the list leaves every row unselected but is
     * still stored.
     */
    private static void setTab(List<LinearLayout> list , int position){
        for(int i = 0 ; i < list.size() ;i++){
            list.get(i).setSelected(false);
            if(i == position){
                list.get(i).setSelected(true);
            }
        }
        planPosition = position;
    }

    public static void showServicePlanDialog(Activity activity,final ClickCallback callback,List<ServicePlanBean> list){
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_service_plan,null);
        ScrollView scrollview = inflate.findViewById(R.id.scrollview);
        LinearLayout layout_zone = inflate.findViewById(R.id.layout_zone);
        // Four or more plans fix the ScrollView at 500 pixels high so the list scrolls; with
        // fewer, the layout's own height applies.
        if(list.size() >= 4){
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    500);
            scrollview.setLayoutParams(scrollParams);
        }
        LinearLayout layout_content = inflate.findViewById(R.id.layout_content);

        List<LinearLayout> layoutList = new ArrayList<>();
        // One row per plan, in list order: a 10dp selector image moved down 5dp, then the package
        // name with a 10dp left gap; every row after the first gets a 10dp top margin. Row i
        // matches list index i, which is the value ItemClickListener reports.
        for(int i = 0 ; i < list.size() ; i++){
            LinearLayout layout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i != 0){
                layoutParams.setMargins(0, StringUtils.dpToPx(10,activity),0,0);
            }
            layout.setLayoutParams(layoutParams);
            //设置层叠布局
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundResource(R.drawable.select_schedule_lessons);
            LinearLayout.LayoutParams imageview_params=new LinearLayout.LayoutParams(StringUtils.dpToPx(10,activity),StringUtils.dpToPx(10,activity));
            imageview_params.setMargins(0,StringUtils.dpToPx(5,activity),0,0);
            layout.addView(imageView,imageview_params);

            TextView textView = new TextView(activity);
            textView.setText(list.get(i).getPackageName());
            LinearLayout.LayoutParams textview_params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textview_params.setMargins(StringUtils.dpToPx(10,activity),0,0,0);
            layout.addView(textView,textview_params);
            layout_zone.addView(layout);
            layoutList.add(layout);
        }
        //定义宽高和显示层次
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Full-display popup; taps outside layout_content reach the root listener and close it.
        final PopupWindow pw = new PopupWindow(inflate, width, height);
        // Each pass first selects row 0, then setTab moves the selection to planPosition, so the
        // row chosen in an earlier showing stays highlighted. If planPosition is past the end of a
        // shorter list, no row is highlighted. Tapping a row closes the popup and reports its
        // index.
        for(int i = 0 ; i < layoutList.size() ; i++){
            layoutList.get(i).setSelected(false);
            if(i == 0){
                layoutList.get(i).setSelected(true);
            }
            layoutList.get(i).setOnClickListener(new ItemClickListener(layoutList,pw,i,callback));
        }
        setTab(layoutList,planPosition);
        //设置可触
        pw.setBackgroundDrawable(new BitmapDrawable());
        if (!pw.isShowing()) {
            pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pw.isShowing()){
                    pw.dismiss();
                }
            }
        });
        // A null listener still makes layout_content clickable, so taps inside the panel are
        // swallowed and do not close the popup.
        layout_content.setOnClickListener(null);
    }

    /**
     * Needs at least one string; only strings[0] is read.
     */
    public static void showNoneButtonDialog(Activity mContext, String...strings){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_none_button,null);
        TextView text_content = inflate.findViewById(R.id.text_content);
        // Colours the text from the first "\n\n" up to, but not including, the last one with
        // #B8B5B5. For "A\n\nB\n\nC" the range is 1..4, covering the first line break pair and B;
        // with a single occurrence, start equals end and nothing is coloured.
        if(strings[0].contains("\n\n")){
            SpannableStringBuilder spannable = new SpannableStringBuilder(strings[0]);
            ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#B8B5B5"));
            spannable.setSpan(greySpan,strings[0].indexOf("\n\n"), strings[0].lastIndexOf("\n\n"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text_content.setText(spannable);
        }else{
            text_content.setText(strings[0]);
        }
        text_content.setTextIsSelectable(true);

        ImageView image_close = inflate.findViewById(R.id.image_close);
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击对话框外部，dialog不消失
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reuses pop_two_button with its service-plan area shown, one row per bean. With an empty
     * array no rows are added, yet planPosition is still set to 0 below.
     */
    public static void switchServicePlanDialog(Activity mContext,String textBtnOK,String textBtnCancel,final ClickCallback cancelCallback,
                                               final ClickCallback planCallback,String string,ServicePlanBean[] beans){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_two_button,null);

        TextView text_content = inflate.findViewById(R.id.text_content);
        text_content.setText(string);
        text_content.setTextIsSelectable(true);

        LinearLayout layout_service_plan = inflate.findViewById(R.id.layout_service_plan);
        layout_service_plan.setVisibility(View.VISIBLE);
        List<LinearLayout> layoutList = new ArrayList<>();
        for (int i = 0 ; i < beans.length ; i++){
            LinearLayout layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i != 0){
                layoutParams.setMargins(0, StringUtils.dpToPx(10,mContext),0,0);
            }
            layout.setLayoutParams(layoutParams);

            // With several plans each row gets a 10dp selector image (6dp top and 10dp right
            // margin); a single plan shows no selector and bolds its name instead.
            if(beans.length > 1){
                //设置层叠布局
                ImageView imageView = new ImageView(mContext);
                imageView.setBackgroundResource(R.drawable.select_schedule_lessons);
                LinearLayout.LayoutParams imageview_params=new LinearLayout.LayoutParams(
                        StringUtils.dpToPx(10,mContext),
                        StringUtils.dpToPx(10,mContext));
                imageview_params.setMargins(0, StringUtils.dpToPx(6,mContext),StringUtils.dpToPx(10,mContext),0);
                layout.addView(imageView,imageview_params);
            }
            TextView textView = new TextView(mContext);
            if(beans.length == 1){
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            textView.setText(beans[i].getPackageName());
            textView.setIncludeFontPadding(false);

            LinearLayout.LayoutParams textview_params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layout.addView(textView,textview_params);
            layout_service_plan.addView(layout);
            layoutList.add(layout);
        }
        // Rows get a listener without a popup, so tapping one moves the selection and calls
        // planCallback with its index but leaves the dialog open. If the user never taps,
        // planCallback is never called and row 0 stays selected.
        for(int i = 0 ; i < layoutList.size() ; i++){
            layoutList.get(i).setSelected(false);
            if(i == 0){
                layoutList.get(i).setSelected(true);
            }
            layoutList.get(i).setOnClickListener(new ItemClickListener(layoutList,null,i,planCallback));
        }
        // Resets the shared planPosition to 0 each time this dialog opens, which also changes the
        // row showServicePlanDialog restores next.
        setTab(layoutList,0);

        final TextView ok = inflate.findViewById(R.id.ok);
        ok.setText(textBtnOK);
        final TextView cancel = inflate.findViewById(R.id.cancel);
        cancel.setText(textBtnCancel);
        // The same deferred height match as in showTwoButtonDialog.
        ok.post(new Runnable() {
            @Override
            public void run() {
                ok.setHeight(cancel.getHeight());
            }
        });
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        // OK only closes the dialog; the chosen plan has already reached the caller through
        // planCallback. Cancel closes it and then calls cancelCallback with an empty string.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(cancelCallback!=null){
                    cancelCallback.onSubmit("");
                }
            }
        });
    }

    /**
     * Returns the popup so the caller can close it later. callback and teacherBeans are used
     * without null checks.
     */
    public static PopupWindow showOtherTeacherDialog(Activity context, String name, String date, final ClickCallback callback,
                                               final List<TeacherBean> teacherBeans,boolean isFT){
        //填充出提示布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_other_teachers,null);
        TextView text_invalid_teacher = inflate.findViewById(R.id.text_invalid_teacher);
        View view_lines = inflate.findViewById(R.id.view_lines);
        // The not-available line and its divider appear only for a non-empty name, which is put
        // into the teacher_not_available string resource.
        if(!TextUtils.isEmpty(name)){
            text_invalid_teacher.setVisibility(View.VISIBLE);
            view_lines.setVisibility(View.VISIBLE);
            text_invalid_teacher.setText(String.format(context.getResources().getString(R.string.teacher_not_available,name)));
        }else{
            view_lines.setVisibility(View.GONE);
            text_invalid_teacher.setVisibility(View.GONE);
        }
        TextView text_date = inflate.findViewById(R.id.text_date);
        // An empty date keeps the text that the layout gives text_date.
        if(!TextUtils.isEmpty(date)){
            text_date.setText(date);
        }
        ImageView image_close = inflate.findViewById(R.id.image_close);
        XRecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Fewer than three teachers let the list wrap its content; three or more fix it at 500
        // pixels so it scrolls. The params object is changed in place before the popup is shown.
        if(teacherBeans.size() < 3){
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            params.height = 500;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh and load-more are off, so the list shows exactly teacherBeans.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        final Teachers1Adapter adapter = new Teachers1Adapter(context,teacherBeans,isFT);
        recyclerView.setAdapter(adapter);

        //定义宽高和显示层次
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // Full width, and the display height in pixels.
        final PopupWindow pw = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, height);
        //设置可触
        pw.setBackgroundDrawable(new BitmapDrawable());
        if (!pw.isShowing()) {
            pw.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pw.isShowing()){
                    pw.dismiss();
                }
            }
        });

        adapter.setOnButtonClickListener(new Teachers1Adapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(View button, int position) {
                if(pw.isShowing()){
                    pw.dismiss();
                }
                TeacherBean bean = teacherBeans.get(position);
                String teacherName = bean.getTeacherName();
                // The name is cut at its first "." and the rest then at its first "_", so
                // "Ann_Lee.x" becomes "Ann_Lee" and then "Ann". The callback gets name and id
                // joined by a comma, as in "Ann,42".
                if(teacherName.contains(".")){
                    teacherName = teacherName.substring(0,teacherName.indexOf("."));
                }
                if(teacherName.contains("_")){
                    teacherName = teacherName.substring(0,teacherName.indexOf("_"));
                }
                callback.onSubmit(teacherName+","+bean.getTeacherId());
            }
        });
        adapter.setOnAvatarClickListener(new Teachers1Adapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(View button, int position) {
                if(pw.isShowing()){
                    pw.dismiss();
                }
                TeacherBean bean = teacherBeans.get(position);
                Intent intent = new Intent(context, TeacherProfileActivity.class);
                intent.putExtra("teacherId",bean.getTeacherId());
                String teacherName = bean.getTeacherName();
                // Only one cut is applied here: at the first "." if there is one, otherwise at the
                // first "_". So "Ann_Lee.x" becomes "Ann_Lee", unlike the button path above.
                if(teacherName.contains(".")){
                    teacherName = teacherName.substring(0,teacherName.indexOf("."));
                }else if(teacherName.contains("_")){
                    teacherName = teacherName.substring(0,teacherName.indexOf("_"));
                }
                intent.putExtra("teacherName",teacherName);
                intent.putExtra("aesTeacherId",bean.getAesTeacherId());
                intent.putExtra("headImage",bean.getPictureUrl());
                intent.putExtra("Flag",true);
                intent.putExtra("isFT",isFT);
                intent.putExtra("butStr","Schedule a Free Trial with ");
                // The profile opens for a result with request code 19, which comes back to this
                // activity's onActivityResult; the popup is already closed by then.
                context.startActivityForResult(intent,19);
            }
        });

        return pw;
    }

    /**
     * The last chosen sort option, 0 or 1; recomputed from textView each time the drop-down opens.
     */
    public static int sortPosition;
    public static PopupWindow showSortByDialog(Context context, View view, final TextView textView,String[] strings, final ClickCallback callback){
        //填充出提示布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_sort_by,null);
        TextView text_recommended = inflate.findViewById(R.id.text_recommended);
        View line_recommended = inflate.findViewById(R.id.view1);
        TextView text_recent = inflate.findViewById(R.id.text_recent);
        View line_recent = inflate.findViewById(R.id.view2);
        text_recommended.setText(strings[0]);
        text_recent.setText(strings[1]);
        // The current label picks the highlighted option. Any text other than strings[0] counts as
        // position 1. The static sortPosition keeps the last choice.
        if(textView.getText().toString().equals(strings[0])){
            sortPosition = 0;
        }else{
            sortPosition = 1;
        }
        // The active option is coloured orange with its underline shown; the other option gets
        // black_28 and a hidden underline.
        if(sortPosition == 0){
            text_recent.setTextColor(context.getResources().getColor(R.color.black_28));
            text_recommended.setTextColor(context.getResources().getColor(R.color.orange));
            line_recommended.setVisibility(View.VISIBLE);
            line_recent.setVisibility(View.GONE);
        }else{
            text_recommended.setTextColor(context.getResources().getColor(R.color.black_28));
            text_recent.setTextColor(context.getResources().getColor(R.color.orange));
            line_recommended.setVisibility(View.GONE);
            line_recent.setVisibility(View.VISIBLE);
        }

        //定义宽高和显示层次
        final PopupWindow pw = new PopupWindow(inflate, view.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
        // The drop-down takes the anchor's current width, which is 0 if the anchor has not been
        // laid out yet. Since it is not focusable, touches and keys still reach the activity while
        // it is open.
        pw.setFocusable(false);

        //设置可触
        pw.setBackgroundDrawable(new BitmapDrawable());
        if (!pw.isShowing()) {
            // Shown right below the anchor with no offset.
            pw.showAsDropDown(view,0,0);
        }

        // Each option stores its position, updates the label, reports "0" or "1" and then closes;
        // callback may be null.
        text_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPosition = 0;
                textView.setText(strings[0]);
                if(callback != null){
                    callback.onSubmit("0");
                }
                pw.dismiss();
            }
        });
        text_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPosition = 1;
                textView.setText(strings[1]);
                if(callback != null){
                    callback.onSubmit("1");
                }
                pw.dismiss();
            }
        });


        return pw;

    }

    /**
     * strings follows the same title/body rule as the other dialogs: two values with a title, one
     * without.
     */
    public static void showSingleEmailDialog(Activity mContext, boolean isTitle, String mail, String textBtn, final ClickCallback callback, String...strings){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_single_email,null);
        if(isTitle){
            TextView text_title = inflate.findViewById(R.id.text_title);
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(strings[0]);
        }
        TextView text_content = inflate.findViewById(R.id.text_content);
        if(isTitle){
            text_content.setText(strings[1]);
        }else{
            text_content.setText(strings[0]);
        }
        text_content.setTextIsSelectable(true);
        final TextView text_email = inflate.findViewById(R.id.text_email);

        final Button ok = inflate.findViewById(R.id.ok);
        if(!TextUtils.isEmpty(textBtn)){
            ok.setText(textBtn);
        }
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(callback!=null){
                    callback.onSubmit("");
                }
            }
        });

        if(!TextUtils.isEmpty(mail)){
            // The address goes on its own line after the email_colon string; the tappable range
            // runs from index 4 to the end of that combined text.
            text_email.setText(mContext.getResources().getString(R.string.email_colon)+"\n"+mail);
            StringUtils.setTextColor(text_email,4,text_email.getText().toString().length(),new StringUtils.TextClickCallback(){
                @Override
                public void ClickCallback() {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    // Tapping the address closes the dialog and opens a mailto: intent. If no app
                    // handles it, nothing opens.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri data = Uri.parse("mailto:" + mail);
                    intent.setData(data);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No mail app on the device: the link does nothing.
                    }
                }
            });
        }else{
            // Without an address the email line is hidden and only the OK button is left.
            text_email.setVisibility(View.GONE);
        }
    }

    public static void showRemindDialog(Context mContext, String time, String teacher, final ClickCallback okCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_lesson_remind,null);
        TextView text_lesson_info = inflate.findViewById(R.id.text_lesson_info);
        // The body reads class_time_colon and time, a blank line, then teacher_colon and teacher.
        text_lesson_info.setText(mContext.getResources().getString(R.string.class_time_colon)+" "+time+"\n\n"+mContext.getResources().getString(R.string.teacher_colon)+" "+teacher);

        TextView ok = inflate.findViewById(R.id.ok);
        TextView cancel = inflate.findViewById(R.id.cancel);
        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        // OK closes the dialog and calls okCallback with an empty string; Cancel below only closes
        // it.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if(okCallback!=null){
                    okCallback.onSubmit("");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Makes the user pick one of three radio buttons before the dialog closes; the prompt, error
     * text and labels all come from string resources.
     */
    public static void showVideoRecordDialog(Activity activity, boolean isTitle, final ClickCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 得到自定义的对话框样式
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_record,null);
        TextView text_tips = inflate.findViewById(R.id.text_tips);
        text_tips.setText(activity.getResources().getString(R.string.choose_record_cn));

        final TextView text_error = inflate.findViewById(R.id.text_error);
        text_error.setText(activity.getResources().getString(R.string.select_option_cn));

        TextView ok = inflate.findViewById(R.id.ok);
        ok.setText(activity.getResources().getString(R.string.submit));

        final RadioButton radio1 = inflate.findViewById(R.id.radio1);
        radio1.setText(activity.getResources().getString(R.string.record_only_cn));

        final RadioButton radio2 = inflate.findViewById(R.id.radio2);
        radio2.setText(activity.getResources().getString(R.string.retained_3months_cn));

        final RadioButton radio3 = inflate.findViewById(R.id.radio3);
        radio3.setText(activity.getResources().getString(R.string.not_record_cn));

        builder.setView(inflate);
        // 得到自定义的对话框样式
        final AlertDialog alertDialog = builder.create();
        // 使点击屏幕或物理返回键，dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, the error text is shown and the dialog stays open, so the
                // user can pick an option and press submit again.
                if(!(radio1.isChecked() || radio2.isChecked() || radio3.isChecked())){
                    text_error.setVisibility(View.VISIBLE);
                }else{
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    // radio1 -> 2, radio2 -> 1, radio3 -> 0
                    int position = 0;
                    // callback has no null check and runs once for each submit made with an option
                    // checked.
                    if(radio2.isChecked()){
                        position = 1;
                    }else if(!radio3.isChecked()){
                        position = 2;
                    }
                    callback.onSubmit(position+"");
                }

            }
        });
    }
}
