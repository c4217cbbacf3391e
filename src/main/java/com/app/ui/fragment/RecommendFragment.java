/*
 * A fragment that shows a pull-to-refresh list of users fetched with GetVideoGirlUserResponse
 * requests, above a header row with the current user's thumbnail and a button that opens
 * PhoneMatchActivity. Views are built on the first visible showing, which also sends the first
 * request. Pull-to-refresh, load-more and the error view all go through initData. The flags
 * showLoadingDialog and onRefresh tell the shared HTTP callbacks whether to show a loading dialog
 * and whether to clear rows before adding. The fragment also handles menu-close and follow-status
 * events from an event bus.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.AttentionStatus;
import com.app.event.NearbyMenuClose;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.VideoGirlUser;
import com.app.model.response.GetVideoGirlUserResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.PhoneMatchActivity;
import com.app.ui.adapter.RecommendAdapter;
import com.app.util.EventBus;
import com.app.util.ToastUtil;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.date.DateUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.util.image.ImageOptionsFactory;
import com.yy.widget.pullrefresh.TowHeadRefreshListView;

import java.util.ArrayList;

public class RecommendFragment extends MyFragment implements HttpCallback, TowHeadRefreshListView.XListViewListener {
    private TowHeadRefreshListView mListView;
    private View rootView;
    private HomeActivity mContext;
    private RecommendAdapter adapter;
    private LinearLayout menuLinear;
    private TextView title;
    private View headerView;
    /**
     * showLoadingDialog makes onResponeStart show the blocking dialog, onRefresh makes the next
     * success replace rows instead of appending, and isAddHeadView keeps the header from being
     * added twice.
     */
    private boolean showLoadingDialog = false, onRefresh = false, isAddHeadView = false;
    /**
     * Counts non-empty successful responses since the last pull-to-refresh; initData stops
     * requesting once it exceeds 2.
     */
    private int addCount;
    private View errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The cast throws ClassCastException if the host activity is not a HomeActivity.
        mContext = (HomeActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isAddHeadView = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A reused root may still be attached to its previous container; detaching it avoids
            // the framework's "child already has a parent" error when it is added again.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        headerView = View.inflate(getActivity(), R.layout.fragment_recommend_head_view, null);
        ImageView iv_head_left = (ImageView) headerView.findViewById(R.id.iv_popular_head_left);
        User user = YYApplication.getInstance().getCurrentUser();
        if (user != null) {
            Image image = user.getImage();
            if (image != null && !StringUtil.isEmpty(image.getThumbnailUrl())) {
                // The header was inflated without a parent and has not been measured, so these
                // sizes are 0 here.
                YYApplication.getInstance().getImageLoader().loadImage(image.getThumbnailUrl(),
                        ImageOptionsFactory.createOptions(iv_head_left, null, null),
                        iv_head_left.getMeasuredWidth(), iv_head_left.getMeasuredHeight(), true);
            }
        }
        LinearLayout ll_phone_voice_click = (LinearLayout) headerView.findViewById(R.id.ll_phone_voice_click);
        ll_phone_voice_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(getActivity(), "popular_voice_speed_btn");
                Intent intent = new Intent(getActivity(), PhoneMatchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        menuLinear = (LinearLayout) rootView.findViewById(R.id.dynamic_menu_view);
        mListView = (TowHeadRefreshListView) rootView.findViewById(R.id.id_recommend_list);
        errorView = rootView.findViewById(R.id.tv_error);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until the first non-empty success turns it on in onSuccess.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm"));
        title = (TextView) rootView.findViewById(R.id.id_topview);
        title.setText("语聊");
        adapter = new RecommendAdapter(getActivity());
        mListView.setAdapter(adapter);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                showLoadingDialog = true;
                // A retry loads in append mode and leaves addCount unchanged, so it can still hit
                // the cap.
                onRefresh = false;
                initData();
            }
        });
        // Only the first load and retries show the blocking dialog; pull gestures rely on the
        // list's own indicators.
        showLoadingDialog = true;
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onVisible(boolean isVisibleToUser) {
        // Set up and loaded on the first showing only: later showings keep the rows.
        if (isVisibleToUser && adapter == null) {
            initView();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the counter lets a refresh fetch again even after the cap was reached.
        addCount = 0;
        mListView.setPullLoadEnable(false);
        showLoadingDialog = false;
        onRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore() {
        showLoadingDialog = false;
        // Append mode: new rows are added after the existing ones.
        onRefresh = false;
        initData();
    }

    private void initData() {
        // After three successful batches addCount is 3, so a fourth call shows a toast and
        // disables load-more without sending a request.
        if (addCount > 2) {
            ToastUtil.show("没有更多数据了ಥ_ಥ");
            mListView.setPullLoadEnable(false);
        } else {
            // In this call the request carries no page or offset argument, and the result arrives
            // in onSuccess or onFailure of this fragment.
            RequestManager.getInstance().request(GetVideoGirlUserResponse.class, this);
        }
    }

    public void onEventMainThread(NearbyMenuClose event) {
        if (event != null && event.isClose()) {
            mContext.closeHeadMenuHome();
        }
    }

    public void onEventMainThread(AttentionStatus event) {
        if (event != null && adapter != null) {
            // Updates the matching row so follow changes made on other screens show here.
            adapter.notifyItemAttention(event.getUserID(), event.isStatus());
        }
    }

    @Override
    public void onResponeStart(String url) {
        if (mContext != null && showLoadingDialog) {
            mContext.showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onLoading(String url, long count, long current) {

    }

    @Override
    public void onSuccess(String url, Object response) {
        if (mContext != null) {
            mContext.dismissLoadingDialog();
        }
        showLoadingDialog = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Only a non-null, non-empty user list counts as data; anything else goes to the else
        // branch.
        if (response != null && response instanceof GetVideoGirlUserResponse && ((GetVideoGirlUserResponse) response).getListUser() != null && !((GetVideoGirlUserResponse) response).getListUser().isEmpty()) {
            ArrayList<VideoGirlUser> list = ((GetVideoGirlUserResponse) response).getListUser();
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            mListView.setPullLoadEnable(true);
            addCount++;
            // Rows are cleared only for a pull-to-refresh, and the flag is reset so later
            // load-mores append.
            if (onRefresh) {
                adapter.clear();
                onRefresh = false;
            }
            adapter.addDatas(list);
            adapter.notifyDataSetChanged();
            // The header is added only after data first arrives, and only once.
            if (!isAddHeadView) {
                mListView.addHeaderView(headerView);
                isAddHeadView = true;
            }
        } else {
            mListView.setPullLoadEnable(false);
            // An empty or unexpected response is treated as a failure only when no rows are shown;
            // otherwise the existing rows stay and only load-more is turned off.
            if (!hasData()) {
                onFailure(url, null, -111, "");
            }
        }
    }

    /**
     * 判断适配器是否填充
     */
    private boolean hasData() {
        // True when the adapter holds at least one row.
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void onFailure(String url, Throwable error, int errorNo, String strMsg) {
        if (mContext != null) {
            mContext.dismissLoadingDialog();
        }
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setPullLoadEnable(false);
        // The error view is shown even if rows already exist, and tapping it retries through
        // initData.
        errorView.setVisibility(View.VISIBLE);
        showLoadingDialog = false;
    }
}
