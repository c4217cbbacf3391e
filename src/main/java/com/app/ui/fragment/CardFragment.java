/*
 * Loads users page by page from the "/search/searchUser" endpoint, 30 per request, and shows them
 * as a stack of swipeable cards. The search uses a copy of the current user's MatcherInfo and an
 * optional label list; pageNum is the page cursor. Swiping off the top card can trigger the next
 * page, and pageNum is stepped back when a page comes back empty or fails. EventBus events
 * arriving between onCreateView and onDestroyView reset the search or update the top card's follow
 * and greeting buttons.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.AttentionStatus;
import com.app.event.ChangeMatcherEvent;
import com.app.event.NearbyMenuClose;
import com.app.event.SayHelloEvent;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.SearchUserResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.adapter.CardAdapter;
import com.app.util.EventBus;
import com.app.util.ToastUtil;
import com.app.widget.swipeadapterview.SwipeAdapterView;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.http.HttpCallback;
import com.yy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索(视频)
 */
public class CardFragment extends MyFragment implements HttpCallback{

	private YYBaseActivity mActivity;
	private SwipeAdapterView swipefling;
	private CardAdapter mAdapter;
	private int pageNum=1;
	private User user;
	/**
	 * Starts as an empty MatcherInfo so a request can still be built when there is no current
	 * user.
	 */
	private MatcherInfo matcher = new MatcherInfo();
	private List<String> labelList;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails if the host activity is not a YYBaseActivity.
		mActivity= (YYBaseActivity) getActivity();
	}
	
	@Override
	protected void onVisible(boolean b) {
	}
	
	private void getVideoGirlUserData() {
		SearchUserRequest mRequest = new SearchUserRequest(matcher,pageNum,
				30,labelList);
		// Results arrive through this fragment's HttpCallback methods, which show and dismiss a
		// loading dialog.
		RequestManager.getInstance().request(mRequest, SearchUserResponse.class, this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// onViewCreated runs before this, so the adapter already exists here. Clearing it first
		// keeps cards from a recreated view from mixing with the new page.
		if(mAdapter!=null){
			mAdapter.clearData();
		}
		getVideoGirlUserData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		user = YYApplication.getInstance().getCurrentUser();
		if (user != null) {
			try {
				// Works on a clone so the search criteria here cannot alter the user's own
				// MatcherInfo. On any exception it falls back to sharing that object.
				matcher = user.getMatcherInfo().clone();
			} catch (Exception e) {
				matcher = user.getMatcherInfo();
			}
		}
		// Registration happens here and is undone in onDestroyView, so events only arrive while
		// the view exists.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.card_layout, null);
	}
	
	public void onEventMainThread(ChangeMatcherEvent evt) {
		user = YYApplication.getInstance().getCurrentUser();
		if (user != null) {
			try {
				matcher = user.getMatcherInfo().clone();
			} catch (CloneNotSupportedException e) {
				matcher = user.getMatcherInfo();
			}
		}
		// labelList is replaced only when the event reports a change. Otherwise the previous
		// labels stay in the search.
		if (evt != null && evt.getIsChange()) {
			labelList = evt.getLabelList();
		}
		if(mAdapter!=null){
			mAdapter.clearData();
		}
		// New criteria restart paging, and the cleared adapter keeps old results from being shown
		// with the new ones.
		pageNum = 1;
		getVideoGirlUserData();
		LogUtil.log("Test","征友条件改变之后的刷新");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view ;
		swipefling = (SwipeAdapterView) view
				.findViewById(R.id.swipe_view);
		mAdapter = new CardAdapter(getChildFragmentManager(),mActivity);
		swipefling.setAdapter(mAdapter);

		// Optionally add an OnItemClickListener
		swipefling.setOnItemClickListener(new SwipeAdapterView.ItemClickListener() {
			@Override
			public void onItemClicked(View view, Object dataObject) {
				// Opens the profile of the adapter's first item, which is the top card, rather
				// than using dataObject.
				Search data = mAdapter.getItem(0);
				if(data!=null){
					Intent intent = new Intent(YYApplication.getInstance(),MemberSpaceActivity.class);
					intent.putExtra("userBase", data.getUserBase());
					startActivity(intent);
				}
			}
		});
		swipefling.setFlingListener(new SwipeAdapterView.FlingListener() {
			
			@Override
			public void removeFirstObjectInAdapter(View view) {
				mAdapter.remove(0);
				// After a swipe leaves one card, or none when that page brought nothing, pageNum is
				// raised before the request so the next page is fetched. With 30 cards per page, the
				// 29th swipe on page 1 asks for page 2.
				if(mAdapter.getCount() <= 1){
					pageNum++;
					getVideoGirlUserData();
				}
			}
			
			@Override
			public void onScroll(float scrollXProgress, float scrollYProgress) {
				
			}
			
			@Override
			public void onRightCardExit(Object dataObject) {
				
			}
			
			@Override
			public void onLeftCardExit(Object dataObject) {
				
			}
			
			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
			}
		});
	}
	
	@Override
	public void onResponeStart(String url) {
		if ("/search/searchUser".equals(url)
				&& mActivity != null) {
			mActivity.showLoadingDialog("正在搜索用户");
		}
	}
	@Override
	public void onLoading(String url, long counts, long countIndex) {
		
	}
	@Override
	public void onSuccess(String url, Object obj) {
		if (mActivity != null) {
			mActivity.dismissLoadingDialog();
		}
		if("/search/searchUser".equals(url)){
			if (null == obj) {
				if(isHaveData()){
					ToastUtil.show("加载失败");
				}else{
					swipefling.setVisibility(View.GONE);
					ToastUtil.show("没有搜索到用户");
				}
			} else if (obj instanceof SearchUserResponse) {
				SearchUserResponse response = (SearchUserResponse) obj;
				ArrayList<Search> listSearch = response.getListSearch();
				// A first page replaces whatever cards were shown, including after a criteria
				// change.
				if(pageNum==1&&mAdapter!=null){
					mAdapter.clearData();
				}
				if(listSearch!=null&&listSearch.size()>0){
						mAdapter.setData(listSearch);
						mAdapter.setBtnType(response.getBtnType());
						mAdapter.notifyDataSetChanged();
						swipefling.setVisibility(View.VISIBLE);
						swipefling.requestLayout();
				}else{
					if(isHaveData()){
						swipefling.setVisibility(View.VISIBLE);
					}else{
						swipefling.setVisibility(View.GONE);
						ToastUtil.show("没有搜索到用户");
					}
					// An empty page moves the cursor back. For example, if page 3 is empty,
					// pageNum returns to 2, and the next low-card swipe asks for page 3 again.
					if(pageNum>1){
						pageNum--;
					}
				}
			}
		}
	}
	@Override
	public void onFailure(String url, Throwable error, int errorNo,
			String strMsg) {
		// Any failed request shows the server message, not only searches.
		ToastUtil.show(strMsg);
		if (mActivity != null) {
			mActivity.dismissLoadingDialog();
		}
		if("/search/searchUser".equals(url)){
			// Stepping back undoes the increment made before the failed request, so the same page
			// is retried next time.
			if(pageNum>1){
				pageNum--;
			}
		}
	}
	
	public void onEventMainThread(NearbyMenuClose evt){
		if(evt!=null&&evt.isClose()){
			// Closes the head menu on the activity.
			mActivity.closeHeadMenuHome();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	private boolean isHaveData() {
		// True when at least one card is still in the adapter. The response handlers use it to
		// decide between a toast and hiding the card view.
		if (mAdapter != null && mAdapter.getCount() != 0) {
				return true;
		} else {
			return false;
		}
	}
	
	public void onEventMainThread(AttentionStatus event) {
		if (event != null && swipefling != null) {
			// Only the selected view, the top card, is updated in place. setFristUserFollowState
			// also records the state in the adapter.
			View selectedView = swipefling.getSelectedView() ;
			if(selectedView !=null ){
				TextView tvAttention = (TextView) selectedView.findViewById(R.id.tv_card_attention) ;
				RelativeLayout relAttention = (RelativeLayout) selectedView.findViewById(R.id.card_attention_layout) ;
				if(event.isStatus()){
					tvAttention.setText("已关注") ;
					relAttention.setBackgroundResource(R.drawable.shape_round_default_bg) ;
				} else {
					tvAttention.setText("关注") ;
					relAttention.setBackgroundResource(R.drawable.shape_round_follow_bg) ;
				}
				mAdapter.setFristUserFollowState(event.isStatus()) ;
			}
		}
	}
	
	public void onEventMainThread(SayHelloEvent event) {
		if (event != null && swipefling != null) {
			View selectedView = swipefling.getSelectedView() ;
			if(selectedView !=null ){
				TextView tvSayHello = (TextView) selectedView.findViewById(R.id.tv_card_sayhello) ;
				RelativeLayout relSayHello = (RelativeLayout) selectedView.findViewById(R.id.card_sayhello_layout) ;
				if(event.isSayHello()){
					tvSayHello.setText("已打招呼") ;
					relSayHello.setBackgroundResource(R.drawable.shape_round_default_bg) ;
				} else {
					tvSayHello.setText("打招呼") ;
				}
				mAdapter.setFristUserSayHelloState(event.isSayHello());
			}
		}
	}
}
