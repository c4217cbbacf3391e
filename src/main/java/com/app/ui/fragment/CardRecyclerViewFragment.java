/*
 * Shows users who match the current user's search criteria, in one of two layouts picked by the
 * app's home style. Style 1 uses a two-column staggered grid with pull-to-refresh and load-more;
 * any other value uses a stack of swipeable cards. Both layouts read from the shared mDatas list,
 * which is filled 30 users per page by the search request whose reply arrives in this fragment's
 * own onSuccess and onFailure. Event-bus handlers reload the list when the criteria change, fly
 * the current card after a profile visit, and update say-hello state. Card buttons trigger
 * say-hello, or an SMS hello that first checks membership and bean balance and may offer a payment
 * dialog. Lifecycle order matters: onCreateView copies the criteria and registers for events,
 * onViewCreated builds the chosen list, onActivityCreated sends the first request, and
 * onDestroyView unregisters.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.State;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.ChangeMatcherEvent;
import com.app.event.NearbyMenuClose;
import com.app.event.OppositeSpaceEvent;
import com.app.event.SayHelloEvent;
import com.app.mcxtzhang.SwipeCardCallback;
import com.app.mcxtzhang.adapter.recyclerview.CommonAdapter;
import com.app.mcxtzhang.adapter.recyclerview.ViewHolder;
import com.app.mcxtzhang.layoutmanager.swipecard.OnCardSwipeListener;
import com.app.mcxtzhang.layoutmanager.swipecard.OnCeasePositionListener;
import com.app.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.app.mcxtzhang.layoutmanager.swipecard.SwipeCardUtils;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.NoPasswordStatus;
import com.app.model.PayUrlCfg;
import com.app.model.RecommendAnnouncement;
import com.app.model.Search;
import com.app.model.SeniorMemberCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.request.SendMessageRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GoNoPasswordPayResponse;
import com.app.model.response.IsSeniorMemberResponse;
import com.app.model.response.IsShortageOfBeansResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SearchUserResponse;
import com.app.model.response.SendMessageResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.adapter.CardRecyclerViewAdapter;
import com.app.ui.adapter.TagAdapter;
import com.app.util.EventBus;
import com.app.util.GradientUtils;
import com.app.util.ToastUtil;
import com.app.util.anim.AnimationHelper;
import com.app.util.config.ConfigManager;
import com.app.widget.dialog.SmPayDialog2;
import com.app.widget.dialog.SmPaySuccessDialog;
import com.app.widget.viewflow.FlowLayout;
import com.app.widget.viewflow.TagFlowLayout;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.DensityUtils;
import com.yy.util.LogUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.image.ImageOptionsFactory;
import com.yy.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements HttpCallback so the user search reports back here; follow, say-hello and payment
 * requests each pass their own callback instead.
 */
public class CardRecyclerViewFragment extends MyFragment implements HttpCallback {

	// 侧滑卡片---------------------------------------------------------------------
	private RecyclerView mRv;
	/**
	 * Non-null only in card mode, so several methods use it to tell which layout is active.
	 */
	private CommonAdapter<Search> mAdapter;
	/**
	 * Created only in grid mode; paths that use it without a null check assume home style 1.
	 */
	private CardRecyclerViewAdapter cardRecyclerViewAdapter;
	private SwipeCardCallback callback;
	private YYBaseActivity mActivity;
	/**
	 * One-based page index sent with each search; it is raised before a load-more and lowered
	 * again when that page comes back empty or fails, so the next attempt asks for the same page.
	 */
	private int pageNum = 1;
	/**
	 * Read while each card is bound; only the value 2 also shows the SMS hello button. Card mode
	 * replaces it with the response's btnType on every non-empty page.
	 */
	private int btnTypeFlag = 1; // 用于标记卡片按钮显示类型的标志

	/**
	 * Criteria sent with every search; stays an empty MatcherInfo if no current user exists when
	 * the view is created.
	 */
	private MatcherInfo matcher = new MatcherInfo();

	/**
	 * The one list behind both adapters and the swipe callback, so additions and clears here are
	 * what every layout shows.
	 */
	private List<Search> mDatas = new ArrayList<Search>();

	/**
	 * Guide overlay in card mode; its Boolean tag records whether the first of its two steps is
	 * still showing.
	 */
	private View maskView;
	private ImageView iv1, iv2;
	private User userMyInfo;
	/**
	 * Stays null until a ChangeMatcherEvent arrives with its change flag set.
	 */
	private List<String> labelList; // 用于存放选择的标签的集合
	
	/**
	 * Built and reset to null within each card bind, so no card reuses another card's labels.
	 */
	private LabelAdapter adapter;
	
	//瀑布流-------------------------------------------------------------------------
	private LRecyclerViewAdapter lRecyclerViewAdapter;
	/**
	 * Exists only in grid mode, which is why onSuccess and onFailure null-check it before ending a
	 * refresh.
	 */
	private LRecyclerView mRecyclerView;
	private View view;
	
	/**
	 * Filled in getVideoGirlUserData; toRight and toLeft derive their simulated swipe coordinates
	 * from these.
	 */
	private int mScreenWidth,mScreenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a YYBaseActivity; any other host throws ClassCastException
		// here.
		this.mActivity = (YYBaseActivity) getActivity();
	}

	@Override
	protected void onVisible(boolean isVisible) {
	}

	// 获取网络数据
	private void getVideoGirlUserData() {
		// Asks for page pageNum at 30 users per page; the same 30 is passed to refreshComplete
		// when the reply lands in onSuccess.
		SearchUserRequest request = new SearchUserRequest(matcher, pageNum, 30,
				labelList);
		RequestManager.getInstance().request(request, SearchUserResponse.class, this);
		
		WindowManager windowManager = getActivity().getWindowManager();
		// Prefers the cached width and reads the display only when the cache holds zero or less,
		// caching only a positive result.
		this.mScreenWidth = ConfigManager.getInstance().getScreenWidth();
		if (this.mScreenWidth <= 0) {
			this.mScreenWidth = windowManager.getDefaultDisplay().getWidth();
			if (this.mScreenWidth > 0) {
				ConfigManager.getInstance().setScreenWidth(mScreenWidth);
			}
		}
		// Same fallback for height: a cached value of 0 makes it read the display, and only a
		// positive reading is stored back.
		this.mScreenHeight = ConfigManager.getInstance().getScreenHeight();
		if (this.mScreenHeight <= 0) {
			this.mScreenHeight = windowManager.getDefaultDisplay().getHeight();
			if (this.mScreenHeight > 0) {
				ConfigManager.getInstance().setScreenHeight(this.mScreenHeight);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only card mode has mAdapter by now, so only that mode drops old cards before asking for
		// the first page.
		if (this.mAdapter != null) {
			this.mDatas.clear();
		}
		getVideoGirlUserData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userMyInfo = YYApplication.getInstance().getCurrentUser();
		if (userMyInfo != null) {
			try {
				// A clone lets matcher be replaced or edited without touching the user's own
				// criteria; if cloning throws anything, the shared instance is used instead.
				matcher = userMyInfo.getMatcherInfo().clone();
			} catch (Exception e) {
				matcher = userMyInfo.getMatcherInfo();
			}
		}
		// Enables the onEventMainThread handlers below; onDestroyView undoes this, so every
		// created view registers exactly once.
		EventBus.getDefault().register(this);

		// Must agree with the homeStyle test in onViewCreated, which looks up view ids that exist
		// only in the matching layout.
		int homeStyle = YYApplication.getInstance().getHomeStyle();
		View view = inflater
				.inflate(
						homeStyle == 1 ? R.layout.card_recycler_layout : R.layout.card_recycler_view_layout,
						null);
		return view;
	}

	// 交友条件改变后刷新
	public void onEventMainThread(ChangeMatcherEvent event) {

		// 重新加载个人信息，获取此时最新的交友条件
		userMyInfo = YYApplication.getInstance().getCurrentUser();
		if (userMyInfo != null) {
			try {
				// Unlike onCreateView, only CloneNotSupportedException falls back to the shared
				// criteria here; other exceptions propagate.
				matcher = userMyInfo.getMatcherInfo().clone();
			} catch (CloneNotSupportedException e) {
				matcher = userMyInfo.getMatcherInfo();
			}
		}

		// Labels are replaced only when the event reports a change; otherwise the previous
		// labelList is sent again.
		if (event != null && event.getIsChange()) {
			labelList = event.getLabelList();
		}

		// 重加载第一页数据
		if (this.mAdapter != null) {
			this.mDatas.clear();
		} else {
			cardRecyclerViewAdapter.clearData();
			lRecyclerViewAdapter.notifyDataSetChanged();
		}
		// Resetting to page 1 makes onSuccess treat the reply as a fresh list rather than an extra
		// page.
		this.pageNum = 1;
		getVideoGirlUserData();
		LogUtil.debug("Test", "征友条件改变之后的刷新");
	}

	/**
	 * Runs a two-tap guide overlay: the first tap swaps both images to the second step, the second
	 * tap hides it and stores the "mask_guide" flag so it stays hidden on later visits.
	 */
	private void setGuide(View view) {
		final boolean guideDone = ConfigManager.getInstance().getBoolean(
				"mask_guide", false);
		this.maskView = view.findViewById(R.id.guide);
		this.iv1 = (ImageView) view.findViewById(R.id.iv1);
		this.iv2 = (ImageView) view.findViewById(R.id.iv2);
		// The true tag marks the first step; the click listener flips it to false after swapping
		// images.
		maskView.setTag(Boolean.valueOf(true));
		maskView.setVisibility(guideDone ? View.GONE : View.VISIBLE);
		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = maskView.getTag();
				// A missing or non-Boolean tag makes the click do nothing.
				if ((tag == null)
						|| (!(tag instanceof Boolean))) {
					return;
				}
				if (((Boolean) tag).booleanValue()) {
					maskView.setTag(Boolean.valueOf(false));
					iv1.setImageResource(R.drawable.arrow_right);
					iv2.setImageResource(R.drawable.guide_text2);
					return;
				}
				maskView.setVisibility(View.GONE);
				ConfigManager.getInstance().putBoolean(
						"mask_guide", true);
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		int homeStyle = YYApplication.getInstance().getHomeStyle();
		
		// Grid mode; the branch below is card mode, and the two set up disjoint fields.
		if(homeStyle == 1){
			mRecyclerView = (LRecyclerView) view.findViewById(R.id.id_lry);
			
			mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
	    	
			cardRecyclerViewAdapter = new CardRecyclerViewAdapter(mActivity);
			cardRecyclerViewAdapter.setData(mDatas);
	    	lRecyclerViewAdapter = new LRecyclerViewAdapter(cardRecyclerViewAdapter);
	    	mRecyclerView.setAdapter(lRecyclerViewAdapter);
	    	
	    	// Adds a 12dp top gap to child positions above 2, so positions 0 to 2 get none; for
	    	// example, position 3 gets 12dp.
	    	mRecyclerView.addItemDecoration(new ItemDecoration() {
	    		
	    		@Override
	    		public void getItemOffsets(Rect outRect, View view,
	    				RecyclerView parent, State state) {
	    			super.getItemOffsets(outRect, view, parent, state);
	    			int position = parent.getChildPosition(view);
	    			if(position > 2){
	    				outRect.top = ToastUtil.dip2px(12.0f);
	    			}
	    		}
			});
	    	
	    	// Pull-to-refresh empties the list, redraws, and reloads from page 1.
	    	mRecyclerView.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					cardRecyclerViewAdapter.clearData();
					lRecyclerViewAdapter.notifyDataSetChanged();
					pageNum = 1;
					getVideoGirlUserData();
				}
			});

	    	// Load-more raises the page first; onSuccess or onFailure lowers it again if that page
	    	// yields nothing.
	    	mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					pageNum = pageNum + 1;
					getVideoGirlUserData();
				}
			});
		}else{
			// Card mode: the guide overlay, stacked layout manager and swipe handling are set up
			// only here.
			setGuide(view);
			this.mRv = ((RecyclerView) view.findViewById(R.id.recycler_view_rv));
			final OverLayCardLayoutManager manger = new OverLayCardLayoutManager();
			// Each Search is bound to item_swipe_card through convert; the two overrides below
			// only call through to the base class.
			this.mAdapter = new CommonAdapter<Search>(mActivity,
					this.mDatas, R.layout.item_swipe_card) {

				@Override
				public ViewHolder onCreateViewHolder(ViewGroup parent,
						int viewType) {
					return super.onCreateViewHolder(parent, viewType);
				}

				@Override
				public void onBindViewHolder(ViewHolder holder, int position) {
					super.onBindViewHolder(holder, position);
				}

				@Override
				public void convert(final ViewHolder holder, Search mSearch) {
					// A card with no Search or no UserBase is left unbound, so its recycled views
					// keep whatever they last showed.
					if (mSearch == null) {
						return;
					}
					final UserBase user = mSearch.getUserBase();
					if (user == null) {
						return;
					}
					// The verified badge shows only when getIsVerifyMobile returns 1.
					int isAuth = user.getIsVerifyMobile();
					holder.getView(R.id.iv_auth).setVisibility(
							isAuth == 1 ? View.VISIBLE : View.GONE);
					final View cardView = holder
							.getView(R.id.id_card);
					cardView.setTag(user);
					cardView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (user == null) {
								return;
							}

							// Opens the member's space with the UserBase as extra; the
							// OppositeSpaceEvent handler below can later fly this card left or
							// right.
							Intent intent = new Intent(
									YYApplication.getInstance(),
									MemberSpaceActivity.class);
							intent.putExtra("userBase", user);
							startActivity(intent);
						}
					});
					// 显示用户图像
					Image image = user.getImage();
					if (image != null) {
						final ImageView userHeadPhoto = (ImageView) holder
								.getView(R.id.iv_card_user_img);

						final String requestUrl = image.getImageUrl();
						// Tagging the view with its URL before the async load lets the listener
						// drop a bitmap that arrives after the view was rebound to another user.
						userHeadPhoto.setTag(requestUrl);
						if (StringUtil.isEmpty(requestUrl) ) {
							userHeadPhoto
									.setImageResource(R.drawable.default_head);
						} else {
							// Volley's ImageLoader scales the picture to at most 325dp on each
							// side; it may report first with a null bitmap, which shows the
							// default head until the real image lands.
							YYApplication.getInstance().getImageLoader().get(requestUrl, new ImageLoader.ImageListener() {
										@Override
										public void onResponse(ImageLoader.ImageContainer imgCon,
												boolean arg1) {
											if (imgCon != null) {
												Bitmap bmp = imgCon
														.getBitmap();
												if (bmp != null) {
													String url = (String) userHeadPhoto
															.getTag();
													// The bitmap is applied only while the view's tag
													// still equals this request's URL.
													if(!StringUtil.isEmpty(url)){
														if (ImageOptionsFactory
																.isSameUrl(url,
																		imgCon.getRequestUrl())) {
															userHeadPhoto
																	.setImageBitmap(bmp);// 设置图片
														}
													}
												} else {
													userHeadPhoto
															.setImageResource(R.drawable.default_head);
												}
											} else {
												userHeadPhoto
														.setImageResource(R.drawable.default_head);
											}
										}

										@Override
										public void onErrorResponse(VolleyError arg0) {
											userHeadPhoto
													.setImageResource(R.drawable.default_head);
										}
									}, ToastUtil.dip2px(325), ToastUtil
											.dip2px(325));
						}
					} else {
						ImageView userHeadPhoto = (ImageView) holder
								.getView(R.id.iv_card_user_img);
						// Clearing the tag makes any load still pending for this recycled view
						// fail the URL match.
						userHeadPhoto.setTag(null);
						userHeadPhoto.setImageResource(R.drawable.default_head);
					}

					// 显示用户名
					TextView nickView = (TextView) holder
							.getView(R.id.tv_card_user_name);
					String nickName = user.getNickName();

					// Text is reset first because holders are reused, so a card without a nickname
					// does not show the previous user's.
					nickView.setText("");
					if (!StringUtil.isEmpty(nickName)) {
						nickView.setText(nickName);
					}

					TextView ageView = (TextView) holder
							.getView(R.id.tv_card_age);
					int age = user.getAge();

					ageView.setText("");
					if (age > 0) {
						ageView.setText(String.valueOf(age));
					}

					TextView heightView = (TextView) holder
							.getView(R.id.tv_card_height);
					String height = user.getHeight();
					// Empty or "0" heights show as 160; for example, "" becomes "160cm" and "175"
					// becomes "175cm".
					if (TextUtils.isEmpty(height) || "0".equals(height)) {
						height = "160";
					}
					height += "cm";
					heightView.setText(height);

					TextView addressView = (TextView) holder
							.getView(R.id.tv_card_address);
					// Only the province name is shown; a missing area or province leaves the field
					// blank.
					Area area = user.getArea();
					addressView.setText("");
					if (area != null) {
						String provinName = area.getProvinceName();
						if (!StringUtil.isEmpty(provinName)) {
							addressView.setText(provinName);
						}
					}

					// 标签显示
					TagFlowLayout cardTagLayout = (TagFlowLayout) holder
							.getView(R.id.card_tag_layout);
					List<String> labels = mSearch.getListLabel();
					if (labels != null && !labels.isEmpty()) {
						// Because adapter is reset to null right after, every card with labels
						// gets a new LabelAdapter built from its own label list.
						if (adapter == null) {
							adapter = new LabelAdapter(labels);
							cardTagLayout.setAdapter(adapter);
						}
						cardTagLayout.setVisibility(View.VISIBLE);
						adapter = null;
					} else {
						cardTagLayout.setVisibility(View.GONE);
					}
					// 这是关注按钮-------------------------------------------------start
					final RelativeLayout rv_card_attention = (RelativeLayout) holder
							.getView(R.id.card_attention_layout);
					final TextView tv_card_attention = (TextView) holder
							.getView(R.id.tv_card_attention);
					// 这是打招呼按钮-------------------------------------------------start
					final RelativeLayout rv_card_sayhello = (RelativeLayout) holder
							.getView(R.id.card_sayhello_layout);
					final TextView tv_card_sayhello = (TextView) holder
							.getView(R.id.tv_card_sayhello);
					// ---------------------------------------------------------------end
					// 这是短信打招呼按钮-------------------------------------------------start
					final RelativeLayout rv_card_sms_hello = (RelativeLayout) holder
							.getView(R.id.card_sms_hello_layout);
					final TextView tv_card_sms_hello = (TextView) holder
							.getView(R.id.tv_card_sms_hello);

					// ----------------------------------------------------------------end
					rv_card_attention.setTag(
							R.id.tag_obj, user);
					// This button records an analytics event with the user id and then flies the
					// current card left.
					rv_card_attention.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onEvent(mActivity, "cardRecycler_click_no_sense", user.getId()); 
							toLeft();
						}
					});
					// Label and background follow the user's say-hello flag, which sayHello and
					// the SayHelloEvent handler update.
					if (user.isSayHello()) {
						tv_card_sayhello.setText("已打招呼");
						rv_card_sayhello
								.setBackgroundResource(R.drawable.shape_round_default_bg);
					} else {
						tv_card_sayhello.setText("打招呼");
						rv_card_sayhello
								.setBackgroundResource(R.drawable.shape_round_sayhello_bg);
					}
					rv_card_sayhello.setTag(
							R.id.tag_obj, user);
					rv_card_sayhello.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onEvent(mActivity, "cardRecycler_click_say_hello"); 
							sayHello(user, tv_card_sayhello, rv_card_sayhello);
						}
					});
					tv_card_sms_hello.setText("短信招呼");
					rv_card_sms_hello.setTag(
							R.id.tag_obj, user);
					// The say-hello views are passed so that a successful SMS hello also marks the
					// normal say-hello button.
					rv_card_sms_hello.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onEvent(mActivity, "cardRecycler_click_sms_hello"); 
							smsHello(user, tv_card_sayhello,
									rv_card_sayhello, rv_card_sms_hello);
						}
					});
					// Visibility is chosen at bind time, so a new btnTypeFlag reaches only cards
					// bound after it changes.
					if (btnTypeFlag == 1) {
						rv_card_attention.setVisibility(View.VISIBLE);
						rv_card_sayhello.setVisibility(View.VISIBLE);
						rv_card_sms_hello.setVisibility(View.GONE);
					} else if (btnTypeFlag == 2) {
						rv_card_attention.setVisibility(View.VISIBLE);
						rv_card_sayhello.setVisibility(View.VISIBLE);
						rv_card_sms_hello.setVisibility(View.VISIBLE);
					} else {
						rv_card_attention.setVisibility(View.VISIBLE);
						rv_card_sayhello.setVisibility(View.VISIBLE);
						rv_card_sms_hello.setVisibility(View.GONE);
					}
				}
			};
			this.mRv.setLayoutManager(manger);
			this.mRv.setAdapter(this.mAdapter);

			SwipeCardUtils.init(getActivity());
			// The callback gets the same mDatas list the adapter shows.
			this.callback = new SwipeCardCallback(mRv,
					this.mAdapter, this.mDatas);
			this.callback
					.setOnCardSwipeListener(new OnCardSwipeListener() {

						@Override
						public void onCardLeft(Object o, int position) {
							// A left swipe only checks its item and takes no further action.
							if (o instanceof Search) {
								Search mSearch = (Search) o;
								if (mSearch == null) {
									return;
								}
							}
						}

						@Override
						public void onCardRight(Object o, int position) {
							// A right swipe says hello with no views; sayHello then skips the
							// button update and toRight, so a real swipe does not trigger a
							// second, simulated one.
							Search mSearch = (Search) o;
							if (mSearch != null && mSearch.getUserBase() != null) {
								LogUtil.debug("Test", "toRight");
								sayHello(mSearch.getUserBase(),
										null, null);
							}
						}

					});
			this.callback
					.setSwipeType(1);

			// Fired near the end of the stack, this loads the next page; onSuccess appends it
			// under the remaining cards.
			this.callback
					.setOnCeasePositionListener(new OnCeasePositionListener() {
						@Override
						public void ceasePosition() {
							// 临近最后一条数据时加载下一页
							LogUtil.debug("Test", "ceasePosition");
							pageNum = pageNum + 1;
							getVideoGirlUserData();
						}
					});
			// Attaches the callback so the RecyclerView's drag and swipe gestures reach it.
			new ItemTouchHelper(this.callback)
					.attachToRecyclerView(mRv);
		}
	}

	/**
	 * 关注的网络请求
	 * 
	 * @param user
	 */
	private void setAttentionRequest(final UserBase user,
			final TextView tv_card_attention,
			final RelativeLayout rv_card_attention) {
		final YYBaseActivity activity = mActivity;

		// The button text is the only follow state checked: "已关注" means unfollow, anything else
		// means follow.
		String text = tv_card_attention.getText().toString();
		if ("已关注".equals(text)) {
			activity.showLoadingDialog("取消关注中...");
			UmsAgent.onEvent(mActivity, "unAttentionOppositeSideClick");
			// Unfollowing goes through CanFollowRequest; on isSucceed 1 the user's flag and button
			// are reset, and the server's message is toasted either way.
			RequestManager.getInstance().request(new CanFollowRequest(user.getId()),
					CanFollowResponse.class, new ResponseCallback() {

						@Override
						public void onSuccess(String url, Object dataObject) {
							super.onSuccess(url, dataObject);
							// The loading dialog is dismissed only while the activity is not
							// finishing, in every callback here.
							if (!activity.isFinishing()) {
								activity.dismissLoadingDialog();
							}
							CanFollowResponse response = ((CanFollowResponse) dataObject);
							if (response.getIsSucceed() == 1) {
								if (user != null) {
									user.setIsFollow(0);
									rv_card_attention
											.setBackgroundResource(R.drawable.shape_round_follow_bg);
									tv_card_attention.setText("关注");
								}
							}
							if (!TextUtils.isEmpty(response.getMsg())) {
								ToastUtil.showToast(response.getMsg());
							}
						}

						@Override
						public void onFailure(String url, Throwable error,
								int statusCode, String msg) {
							super.onFailure(url, error, statusCode, msg);
							if (!activity.isFinishing()) {
								activity.dismissLoadingDialog();
							}
							DensityUtils.showToast("取消关注失败");
						}

					});

		} else {
			activity.showLoadingDialog("关注中...");
			UmsAgent.onEvent(mActivity, "attentionOppositeSideClick");
			// Following sets isFollow to 1 and switches the button to the followed look only when
			// isSucceed is 1.
			RequestManager.getInstance().request(new FollowRequest(user.getId()),
					FollowResponse.class, new ResponseCallback() {

						@Override
						public void onSuccess(String url, Object dataObject) {
							super.onSuccess(url, dataObject);
							if (!activity.isFinishing()) {
								activity.dismissLoadingDialog();
							}
							FollowResponse response = ((FollowResponse) dataObject);
							if (response.getIsSucceed() == 1) {
								if (user != null) {
									user.setIsFollow(1);
								}
								rv_card_attention
										.setBackgroundResource(R.drawable.shape_round_default_bg);
								tv_card_attention.setText("已关注");
							}
							if (!TextUtils.isEmpty(response.getMsg())) {
								ToastUtil.showToast(response.getMsg());
							}
						}

						@Override
						public void onFailure(String url, Throwable error,
								int statusCode, String msg) {
							super.onFailure(url, error, statusCode, msg);
							if (!activity.isFinishing()) {
								activity.dismissLoadingDialog();
							}
							DensityUtils.showToast("关注失败");
						}

					});
		}
	}

	/**
	 * 打招呼网络请求
	 * 
	 * @param user
	 */
	private void sayHello(final UserBase user, final TextView sayView,
			final RelativeLayout rv_sayView) {
		// If the user was already greeted, this only shows a toast and sends no request.
		if (user.isSayHello()) {
			DensityUtils.showToast("已打招呼了" );
		} else {
			
			SayHelloRequest request=new SayHelloRequest(user.getId(),25);
			// An anonymous callback shows the loading dialog when the request starts and removes
			// itself from RequestManager on failure.
			RequestManager.getInstance().request(request, SayHelloResponse.class, new HttpCallback(){

				@Override
				public void onFailure(String url, Throwable error,
						int statusCode, String msg) {
					ToastUtil.showToast(msg);
					mActivity.dismissLoadingDialog();
					RequestManager.getInstance().removeCallback(this, url);
				}

				@Override
				public void onLoading(String url, long count, long current) {
					
				}

				@Override
				public void onResponeStart(String url) {
					mActivity.showLoadingDialog("打招呼..."); 
				}

				@Override
				public void onSuccess(String url, Object response) {
					// Replies are handled only for the "/msg/sayHello" path and a
					// SayHelloResponse.
					if ("/msg/sayHello".equals(url)&&response instanceof SayHelloResponse) {
						SayHelloResponse mSayHelloResponse=(SayHelloResponse) response;
						// isSucceed 0 closes the dialog and toasts the server message; 1 turns the
						// dialog into the completed state instead.
						if (mSayHelloResponse.getIsSucceed() == 0) {
							mActivity.dismissLoadingDialog();
							ToastUtil.showToast(mSayHelloResponse.getMsg());
						}
						if (mSayHelloResponse.getIsSucceed() == 1) {
							mActivity.onCompleteLoadingDialog(
									mActivity.getResources().getString(
											R.string.str_sayed_hello_message),
									mActivity.getResources()
											.getDrawable(R.drawable.say_hello_completed_icon));
							// With null views, as when a right swipe calls this, the user is not
							// marked locally and no simulated swipe follows.
							if (sayView != null) {
								user.setSayHello(true);
								sayView.setText("已打招呼");
								rv_sayView
										.setBackgroundResource(R.drawable.shape_round_default_bg);
								toRight();
							}
						}
					}
					
				}
			});
		}
	}

	/**
	 * 短信打招呼的网络请求
	 * 
	 * @param user
	 * @param sayView
	 */
	private void smsHello(final UserBase user, final TextView sayView,
			final RelativeLayout rv_sayview, RelativeLayout sms_layout1) {
		// 是否为高级会员
		RequestManager.getInstance().request(IsSeniorMemberResponse.class,
				new ResponseCallback() {

					@Override
					public void onSuccess(String url, Object dataObject) {
						super.onSuccess(url, dataObject);
						final IsSeniorMemberResponse response = (IsSeniorMemberResponse) dataObject;
						if (response.getIsSucceed() == 1) {
							// 高级会员，判断此次豆量是否足够发信
							RequestManager.getInstance().request(
									IsShortageOfBeansResponse.class,
									new ResponseCallback() {

										@Override
										public void onSuccess(String url,
												Object dataObject) {
											super.onSuccess(url, dataObject);
											IsShortageOfBeansResponse response = (IsShortageOfBeansResponse) dataObject;
											// 不够发信
											if (response
													.getIsShortageOfBeans() == 1) {
												String lessThanBeansTxt = SeniorMemberCfg
														.getInstance()
														.getLessThanBeansTxt();
												String lessThanBeansServiceid = SeniorMemberCfg
														.getInstance()
														.getLessThanBeansServiceid();
												if (lessThanBeansTxt != null
														&& lessThanBeansServiceid != null) {
													showSeniorMemberPayDialog(
															lessThanBeansTxt,
															lessThanBeansServiceid);
												}
											} else {
												// With enough beans, this sends the normal greeting
												// and also a message request built from the sender's
												// profile.
												sayHello(user, sayView,
														rv_sayview);
												// 代码调接口发送短信，发信成功弹吐司
												String beScreenedId = user
														.getId();
												String senderNick = YYApplication
														.getInstance().getUserNickName();
												String senderHead = YYApplication
														.getInstance().getUserHeadUrl();
												String senderCity = YYApplication
														.getInstance().getUserCity();
												// Integer.parseInt throws NumberFormatException if
												// the stored age is not a plain integer, ending this
												// callback after sayHello has already gone out.
												int senderAge = Integer
														.parseInt(YYApplication
																.getInstance().getUserAge());
												RequestManager
														.getInstance()
														.request(new SendMessageRequest(
																beScreenedId,
																"短信传情打招呼",
																senderNick,
																senderHead,
																senderAge,
																senderCity, 1),
																SendMessageResponse.class,
																new ResponseCallback() {

																	@Override
																	public void onSuccess(
																			String url,
																			Object dataObject) {
																		super.onSuccess(
																				url,
																				dataObject);
																		// The success toast appears only when the reply is a
																		// SendMessageResponse with isSucceed 1; failures are
																		// silent.
																		if (dataObject instanceof SendMessageResponse) {
																			SendMessageResponse sendMessageResponse = (SendMessageResponse) dataObject;
																			if (sendMessageResponse
																					.getIsSucceed() == 1) {
																				ToastUtil.showToast("您的打招呼消息已经发送成功！");
																			}
																		}
																	}

																});
											}
										}

									});
						} else {
							// 显示PaySeniorMemberDialog对话框
							String spaceSeniorMemberPayTxt = SeniorMemberCfg
									.getInstance()
									.getSpaceSeniorMemberPayTxt();
							String checkboxServiceid = SeniorMemberCfg
									.getInstance().getCheckboxServiceid();
							// Non-members see the dialog only when both the text and the checkbox
							// service id are configured.
							if (spaceSeniorMemberPayTxt != null
									&& checkboxServiceid != null) {
								showSeniorMemberPayDialog(
										spaceSeniorMemberPayTxt,
										checkboxServiceid);
							}
						}
					}
				});
	}

	/**
	 * 自己的SmPayDialog
	 * 
	 * @param msg
	 */
	public void showSeniorMemberPayDialog(final String msg,
			final String serviceid) {
		// Shown only while the activity exists and is not finishing, since the dialog needs its
		// fragment manager.
		if (mActivity != null && !mActivity.isFinishing()) {
			 SmPayDialog2.newInstance(msg, new SmPayDialog2.OnDialogClickListener() {
			 public void onClickCancal() {
			 }

			 @Override
			 public void onClickOk() {
			 // 服务ID进行保存，以后免密支付成功的话用得着
			 SeniorMemberCfg.getInstance().setTemporaryServiceId(serviceid);
			 RequestManager.getInstance().request(
			 new GoNoPasswordPayRequest(serviceid),
			 GoNoPasswordPayResponse.class,
			 new ResponseCallback() {
			 @Override
			 public void onSuccess(String url,
			 Object dataObject) {

			 super.onSuccess(url, dataObject);
			 GoNoPasswordPayResponse response = (GoNoPasswordPayResponse) dataObject;
			 NoPasswordStatus noPasswordStatus = response
			 .getNoPasswordStatus();
			 // Nothing happens unless the status, the app config and its PayUrlCfg are all
			 // present.
			 if (noPasswordStatus != null) {
			 int flag = Integer
			 .valueOf(noPasswordStatus
			 .getFlag());
			 GetConfigInfoResponse configInfoResponse = YYApplication
			 .getInstance().getConfigInfo();
			 if (configInfoResponse != null) {
			 PayUrlCfg payUrlCfg = configInfoResponse
			 .getPayUrlCfg();
			 if (payUrlCfg != null) {
			 // Flags 1 and 2 show the success dialog; any other flag opens the apply page, so base
			 // U with id S1 opens "U?serviceId=S1".
			 if ((flag == 1 || flag == 2)) {
			 // 免密支付成功后弹出对话框
			 new SmPaySuccessDialog(
			 new SmPaySuccessDialog.OnDialogClickListener() {

			 @Override
			 public void onClickOk() {
			 }

			 public void onClickCancal() {
			 }

			 })
			 .show(mActivity
			 .getSupportFragmentManager(),
			 "SmPaySuccessDialog");
			 } else {
			 String temporaryServiceId = SeniorMemberCfg
			 .getInstance()
			 .getTemporaryServiceId();
			 mActivity
			 .showWebViewActivity(
			 payUrlCfg
			 .getServiceApplyModeUrl()
			 + "?serviceId="
			 + temporaryServiceId,
			 "高级会员");
			 }
			 }
			 } 
			 }
			 }
			 });
			 }
			 }).show(mActivity.getSupportFragmentManager(), "SmPayDialog2");
		}
	}

	/**
	 * 设置卡片按钮的显示类型
	 * 
	 * @param btnType
	 */
	public void setBtnType(int btnType) {
		// Affects only cards bound after this call; onSuccess calls it before notifying the card
		// adapter.
		btnTypeFlag = btnType;
	}

	@Override
	public void onResponeStart(String url) {
		// Only the user search shows this dialog; other requests here manage their own dialogs.
		if ("/search/searchUser".equals(url) && mActivity != null) {
			mActivity.showLoadingDialog("正在搜索用户");
		}
	}

	@Override
	public void onLoading(String url, long count, long current) {
	}

	@Override
	public void onSuccess(String url, Object dataObject) {

		if (this.mActivity != null) {
			// The loading dialog is dismissed for any reply path, before the path check.
			this.mActivity.dismissLoadingDialog();
		}

		if ("/search/searchUser".equals(url)) {
			// A null reply toasts a load failure if items are already shown; otherwise it hides
			// the card list and reports that no users were found.
			if (dataObject == null) {
				if (this.isHaveData()) {
					ToastUtil.showToast("加载失败");
				} else {
					// 瀑布流模式下没有mRv
					if (mRv != null) {
						mRv.setVisibility(View.GONE);
					}
					ToastUtil.showToast("没有搜索到用户");
				}
			} else if (dataObject instanceof SearchUserResponse) {
				SearchUserResponse response = (SearchUserResponse) dataObject;
				ArrayList<Search> listSearch = response.getListSearch();
				// Only card mode sets mAdapter, so this clear runs only there. Waterfall refresh
				// and criteria changes empty through cardRecyclerViewAdapter.clearData() before asking for page 1.
				if (pageNum == 1) {
					if (this.mAdapter != null) {
						this.mDatas.clear();
					}
				}
				
				// Each page's users are offered to the app cache; any exception there is swallowed
				// so the list still updates.
				if (listSearch != null && listSearch.size() > 0) {
					try {
						List<UserBase> userBases = new ArrayList<UserBase>();
						for (Search search : listSearch) {
							userBases.add(search.getUserBase());
						}
						YYApplication.getInstance().cacheUserBases(userBases);
					} catch (Exception e) {
					}

					mDatas.addAll(listSearch);
					int homeStyle = YYApplication.getInstance().getHomeStyle();
					if(homeStyle == 1){	
						RecommendAnnouncement recommendAnnouncement = response.getRecommendAnnouncement();
						// On page 1 only, an announcement becomes a type-1 Search at index 0,
						// ahead of the users.
						if(recommendAnnouncement != null && pageNum == 1){
							Search search = new Search();
							search.setType(1);
							search.setRecommendAnnouncement(recommendAnnouncement);
							mDatas.add(0, search);
						}
						// Ends the grid's refresh or load-more indicator, passing the page size.
						mRecyclerView.refreshComplete(30);
						if (lRecyclerViewAdapter != null) {
							lRecyclerViewAdapter.notifyDataSetChanged();
						}
					}else{
						// Reverses the new page under the cards left, so the server's first result
						// ends up at the last index. setFristUserSayHelloState treats that last item
						// as the current card. For example, [A, B, C] becomes [C, B, A] and A sits
						// at index 2; with [Z, Y] left, page [P, Q] makes [Q, P, Z, Y].
						Collections.reverse(mDatas.subList(0, mDatas.size() - listSearch.size()));
						Collections.reverse(mDatas);
						// The card list may have been hidden by an earlier empty result, so it is
						// shown again here.
						mRv.setVisibility(View.VISIBLE);
						// btnType is stored before notifying, so every card rebound by this notify
						// uses the new button layout.
						setBtnType(response.getBtnType());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (this.isHaveData()) {
						if (mRv != null) {
							mRv.setVisibility(View.VISIBLE);
						}
					} else {
						if (mRv != null) {
							mRv.setVisibility(View.GONE);
						}
						ToastUtil.showToast("没有搜索到用户");
					}
					// Rolls back an empty page: with pageNum 3 it drops to 2, so the next
					// load-more asks for page 3 again.
					if (pageNum > 1) {
						pageNum = pageNum - 1;
					}
					// 瀑布流结束刷新/加载
					if (mRecyclerView != null) {
						mRecyclerView.refreshComplete(30);
					}
				}
			}
		}
	}

	@Override
	public void onFailure(String url, Throwable error, int statusCode,String msg) {
		// The server message is toasted for any failing request that reports here, not only
		// searches.
		ToastUtil.showToast(msg);

		if (this.mActivity != null) {
			this.mActivity.dismissLoadingDialog();
		}

		if ("/search/searchUser".equals(url)) {
			// A failed load-more gives back its page number, as an empty page does in onSuccess;
			// page 1 stays 1.
			if (pageNum > 1) {
				pageNum = pageNum - 1;
			}
			if (mRecyclerView != null) {
				mRecyclerView.refreshComplete(30);
			}
		}
	}

	/**
	 * 接收对方空间的消息，延迟后让当前卡片向右或向左飞出
	 * 
	 * @param oppositeSpaceEvent
	 */
	public void onEventMainThread(final OppositeSpaceEvent oppositeSpaceEvent) {
		// Waits 500 ms before swiping; tag 1 flies right, 2 flies left, and any other tag does
		// nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (oppositeSpaceEvent != null) {
					if (oppositeSpaceEvent.getTag() == 1) {
						// 向右飞
						toRight();
					} else {
						if (oppositeSpaceEvent.getTag() == 2) {
							// 向左飞
							toLeft();
						}
					}
				}
			}
		}, 500);
	}

	private void toRight() {
		// Drags across mid-height from one third of the width to the right edge; with 1080x1920
		// that is (360,960) to (1080,960).
		AnimationHelper.simulateSwipe(getActivity(), mScreenWidth / 3
				, mScreenHeight / 2, mScreenWidth,
				mScreenHeight / 2, 60, AnimationHelper.DEFAULT_FLAG);
	}

	private void toLeft() {
		// Integer division runs before the multiply: a width of 1000 gives 1000/3 = 333, then 666,
		// so the drag runs from x 666 to 0.
		AnimationHelper.simulateSwipe(getActivity(), mScreenWidth / 3 * 2
				, mScreenHeight / 2, 0, mScreenHeight / 2, 60, AnimationHelper.DEFAULT_FLAG);
	}

	/**
	 * 关闭加号菜单
	 * 
	 * @param nearbyMenuClose
	 */
	public void onEventMainThread(NearbyMenuClose nearbyMenuClose) {
		// The header menu closes only when the event says so.
		if (nearbyMenuClose != null && nearbyMenuClose.isClose()) {
			mActivity.closeHeadMenuHome();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView so a destroyed view gets no further events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 判断列表数据是否为空。
	 * 
	 * @return
	 */
	private boolean isHaveData() {
		// Counts every list item, including a grid announcement entry.
		return mDatas != null && mDatas.size() != 0;
	}
	
	
	//瀑布流
	public void onEventMainThread(SayHelloEvent event){
		int fuliuOrCard = YYApplication.getInstance().getHomeStyle();
		// Grid mode marks the item at the event's position as greeted and redraws the whole list.
		if(fuliuOrCard == 1){
			Search mSearch = cardRecyclerViewAdapter.getSearch(event.getPosition());
			if (mSearch == null){
				return;
			}
			
			UserBase base = mSearch.getUserBase();
			base.setSayHello(true);
			lRecyclerViewAdapter.notifyDataSetChanged();
		}else{
			//侧滑卡片
			if (event == null) {
				return;
			}
			if(mAdapter == null){
				return;
			}
			// Card mode updates the say-hello button in the holder the adapter returns, then the
			// flag on the last list item.
			ViewHolder holder = mAdapter.getViewHolder();
			if(holder == null){
				return;
			}
			final TextView tv_card_sayhello = (TextView) holder
					.getView(R.id.tv_card_sayhello);
			final RelativeLayout rv_card_sayhello = (RelativeLayout) holder
					.getView(R.id.card_sayhello_layout);
			if (event.isSayHello()) {
				tv_card_sayhello.setText("已打招呼");
				rv_card_sayhello
						.setBackgroundResource(R.drawable.shape_round_default_bg);
			} else {
				tv_card_sayhello.setText("打招呼");
				rv_card_sayhello
						.setBackgroundResource(R.drawable.shape_round_sayhello_bg);
			}
			setFristUserSayHelloState(event.isSayHello());
		}
	}
	
	/**
	 * 设置第一个用户的关注状态
	 * 
	 * @param state
	 *            : true : 已关注 , false : 未关注
	 */
	public void setFristUserFollowState(boolean state) {
		// Reads index 0 through mAdapter, so only card mode may call this; a null UserBase there
		// throws.
		Search mSearch = mAdapter.getItem(0);
		if (mSearch != null) {
			mSearch.getUserBase().setIsFollow(state ? 1 : 0);
		}
	}

	/**
	 * 设置当前卡片用户的打招呼状态
	 * 
	 * @param state
	 */
	public void setFristUserSayHelloState(boolean state) {
		// The last index is the card shown on top after onSuccess reorders pages; an empty list
		// gives index -1.
		Search mSearch = mAdapter.getItem(mAdapter.getItemCount() - 1);
		if (mSearch != null) {
			mSearch.getUserBase().setSayHello(state);
		}
	}
	
	
	/**
	 * Turns each label into a small white-text pill whose background color cycles through four
	 * colors.
	 */
	private class LabelAdapter extends TagAdapter<String> {

		private List<Integer> colors = new ArrayList<Integer>();

		public LabelAdapter(List<String> datas) {
			super(datas);
			colors.clear();
			// Label position selects the color modulo four, so position 5 uses the second color in
			// this list.
			colors.add(Color.parseColor("#65d9ff"));
			colors.add(Color.parseColor("#4ed975"));
			colors.add(Color.parseColor("#ff7575"));
			colors.add(Color.parseColor("#ffd016"));
		}

		@Override
		public View getView(FlowLayout parent, int position, String model) {
			TextView view = new TextView(mActivity);
			view.setGravity(Gravity.CENTER);
			view.setPadding(DensityUtils.dip2px(8),
					DensityUtils.dip2px(2),
					DensityUtils.dip2px(8),
					DensityUtils.dip2px(2));
			// An empty label still yields a view, just one marked GONE, so positions and colors
			// stay aligned.
			if (StringUtil.isEmpty(model)) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(model);
				view.setVisibility(View.VISIBLE);
			}
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
			view.setTextColor(Color.WHITE);
			int color = colors.get(position % colors.size());
			// The background is built from the chosen color passed twice, plus a 9dp value.
			view.setBackgroundDrawable(GradientUtils.createDrawable(
					color, color, DensityUtils.dip2px(9)));
			return view;
		}

	}
}
