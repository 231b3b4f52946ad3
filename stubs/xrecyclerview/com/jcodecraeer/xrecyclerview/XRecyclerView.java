/*
 * Small working replacement for the outside library XRecyclerView (com.jcodecraeer:xrecyclerview,
 * which no registry serves), written from the app's calls: header views, pull down to refresh,
 * load more at the end of the list, and the setters the app uses.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A RecyclerView with header views above the items, pull down to refresh and load more.
 * Headers sit in their own adapter joined to the app's adapter by a ConcatAdapter, so the app's
 * adapter still sees its own positions.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    // finger travel per pixel of header
    private static final float DRAG_RATE = 2f;

    private final ArrowRefreshHeader refreshHeader;
    private final List<View> headerViews = new ArrayList<>();
    private final HeaderAdapter headerAdapter = new HeaderAdapter();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private LoadingListener loadingListener;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            refreshHeader.reset();
            headerAdapter.notifyDataSetChanged();
        }
    }

    /** Also the "no more pages" switch: false stops onLoadMore. */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends a refresh: the header folds away and remembers the time. */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /** Ends a load more, so the next one can start. */
    public void loadMoreComplete() {
        loadingData = false;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        headerAdapter.notifyDataSetChanged();
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    /** The header has one look; the style is accepted and not used. */
    public void setRefreshProgressStyle(int style) {
    }

    /** There is no footer spinner; the style is accepted and not used. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageView(resId);
    }

    /** Drops the listener and the headers. */
    public void destroy() {
        loadingListener = null;
        refreshHeader.reset();
        headerViews.clear();
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        super.setAdapter(adapter == null ? null : new ConcatAdapter(headerAdapter, adapter));
        // let go of the adapters joined before
        if (old instanceof ConcatAdapter) {
            ConcatAdapter concat = (ConcatAdapter) old;
            for (Adapter<? extends ViewHolder> part : new ArrayList<>(concat.getAdapters())) {
                concat.removeAdapter(part);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled
                || refreshHeader.state == ArrowRefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        // Only a LinearLayoutManager, or a GridLayoutManager since it extends one, can start a
        // load more in this stub. The library also finds the last visible position in a
        // StaggeredGridLayoutManager and loads more there.
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // at the last item of a list longer than the screen
        if (manager.getChildCount() > 0 && last >= adapter.getItemCount() - 1
                && adapter.getItemCount() > manager.getChildCount()) {
            loadingData = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (canPull()) {
                    refreshHeader.onMove(dy / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.state < ArrowRefreshHeader.STATE_REFRESHING) {
                        // the pull takes the move, the list doesn't scroll
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /** Refresh is on, someone listens, and the list is at its top. */
    private boolean canPull() {
        // the header (first item) is only laid out while the list is scrolled to its top
        return pullRefreshEnabled && loadingListener != null
                && refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    /** The refresh header (when pull to refresh is on) followed by the added header views. */
    private class HeaderAdapter extends Adapter<ViewHolder> {

        private View viewAt(int position) {
            if (pullRefreshEnabled) {
                if (position == 0) {
                    return refreshHeader;
                }
                position--;
            }
            return headerViews.get(position);
        }

        @Override
        public int getItemCount() {
            return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            View view = viewAt(position);
            return view == refreshHeader ? 0 : headerViews.indexOf(view) + 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = viewType == 0 ? refreshHeader : headerViews.get(viewType - 1);
            if (view.getLayoutParams() == null) {
                // inflated without a parent: full width
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }
    }

    /** The pull down header: an arrow, the state text and the last refresh time. */
    public static class ArrowRefreshHeader extends LinearLayout {

        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        private final ImageView arrow;
        private final TextView status;
        private final TextView time;
        private final int refreshHeight;
        private int state = STATE_NORMAL;
        private ValueAnimator animator;

        ArrowRefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            float density = context.getResources().getDisplayMetrics().density;
            refreshHeight = Math.round(60 * density);
            int pad = Math.round(8 * density);
            setPadding(0, 0, 0, pad);

            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            arrow = new ImageView(context);
            arrow.setVisibility(GONE);
            int arrowSize = Math.round(20 * density);
            row.addView(arrow, new LayoutParams(arrowSize, arrowSize));
            status = new TextView(context);
            status.setTextColor(Color.GRAY);
            status.setPadding(pad, 0, 0, 0);
            row.addView(status);
            addView(row);
            time = new TextView(context);
            time.setTextColor(Color.GRAY);
            time.setTextSize(12);
            time.setVisibility(GONE);
            addView(time);

            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        /** Whether the last refresh time shows under the state text. */
        public void setRefreshTimeVisible(boolean visible) {
            time.setVisibility(visible ? VISIBLE : GONE);
        }

        void setArrowImageView(int resId) {
            arrow.setImageResource(resId);
            arrow.setVisibility(VISIBLE);
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : Math.max(0, lp.height);
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = Math.max(0, height);
                setLayoutParams(lp);
            }
        }

        private void setState(int newState) {
            state = newState;
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    status.setText("Release to refresh");
                    arrow.setRotation(180);
                    break;
                case STATE_REFRESHING:
                    status.setText("Refreshing...");
                    break;
                case STATE_DONE:
                    status.setText("Refresh done");
                    break;
                default:
                    status.setText("Pull down to refresh");
                    arrow.setRotation(0);
                    break;
            }
        }

        void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /** On release: true when the pull went far enough to refresh. */
        boolean releaseAction() {
            boolean refresh = false;
            if (state == STATE_RELEASE_TO_REFRESH && getVisibleHeight() > refreshHeight) {
                setState(STATE_REFRESHING);
                refresh = true;
            }
            animateTo(state == STATE_REFRESHING ? refreshHeight : 0, null);
            return refresh;
        }

        void refreshComplete() {
            time.setText("Last update: " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            setState(STATE_DONE);
            animateTo(0, new Runnable() {
                @Override
                public void run() {
                    setState(STATE_NORMAL);
                }
            });
        }

        void reset() {
            if (animator != null) {
                animator.cancel();
            }
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }

        private void animateTo(int height, final Runnable end) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(getVisibleHeight(), height);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                    if (end != null && animation.getAnimatedFraction() >= 1f) {
                        end.run();
                    }
                }
            });
            animator.start();
        }
    }
}
