/*
 * Feeds a list of recommended users into a ListView-style adapter, where each entry is either a
 * Search result or a VideoGirlUser, and both carry a UserBase that drives the row. getView reuses
 * or builds an ItemContainer, which wraps one ItemHolder. The holder fills in the avatar, tags,
 * age, height and area, and wires three clicks: opening the member space, following or
 * unfollowing, and either greeting or a voice action. AnimHelper draws a pulsing circle behind the
 * follow and voice buttons, and the holder recolours its inner circle to show state. Server
 * replies change the shared UserBase objects, so later rebinds and the notifyItem methods read the
 * updated flags.
 */
package com.app.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.data.LabelManager;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.VideoGirlUser;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.GradientUtils;
import com.app.util.UserActionUtil;
import com.app.util.ToastUtil;
import com.app.widget.viewflow.FlowLayout;
import com.app.widget.viewflow.SearchAdLayout;
import com.app.widget.viewflow.TagFlowLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.wbtech.ums.a_2;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtils;
import com.yy.util.LogUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.http.HttpCallback.ResponseCallback;
import com.yy.util.text.StringUtil;
import com.yy.util.image.ImageOptionsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	/**
	 * Mixed list of Search and VideoGirlUser items; an item of any other type leaves the row's
	 * views as a previous bind left them.
	 */
	private List mDatas;
	private Context context;
	/**
	 * Starts with an empty list, so getCount and addDatas work before any setDatas call.
	 */
	public RecommendAdapter(Context context) {
		mDatas = new ArrayList();
		this.context = context;
	}

	/**
	 * Appends in place and ignores null or empty input. It does not call notifyDataSetChanged, so
	 * the caller must refresh the view.
	 */
	public void addDatas(List data) {
		if (data != null && !data.isEmpty()) {
			mDatas.addAll(data);
		}
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so changes the caller later makes to it
	 * show through on the next refresh; no refresh is triggered here.
	 */
	public void setDatas(List data) {
		mDatas = data;
	}

	/**
	 * 清空
	 */
	public void clear() {
		// mDatas can be null after setDatas(null), hence the guard.
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	/**
	 * 刷新打招呼状态
	 * 
	 * @param id
	 *            用户id
	 */
	public void notifyItemChanged(String id) {
		// Only Search items are checked, because greeting state is read only on that branch of
		// bindItem. The loop stops at the first matching id and refreshes once, so any later entry
		// with the same id keeps its old flag.
		if (!TextUtils.isEmpty(id) && getCount() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				Object obj = mDatas.get(i);
				if (obj != null && obj instanceof Search) {
					UserBase userBase = ((Search) obj).getUserBase();
					if (userBase != null && id.equals(userBase.getId())) {
						userBase.setSayHello(true);
						notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * 刷新关注状态
	 * 
	 * @param id
	 *            用户id
	 */
	public void notifyItemAttention(String id, boolean isFollow) {
		// Unlike notifyItemChanged, this matches both item types and writes 1 or 0 into isFollow,
		// which bindItem and setAttentionRequest later read; only the first match is updated.
		if (!TextUtils.isEmpty(id) && getCount() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				Object obj = mDatas.get(i);
				if (obj != null) {
					if (obj instanceof Search) {
						UserBase userBase = ((Search) obj).getUserBase();
						if (userBase != null && id.equals(userBase.getId())) {
							userBase.setIsFollow(isFollow ? 1 : 0);
							notifyDataSetChanged();
							return;
						}
					} else if (obj instanceof VideoGirlUser) {
						UserBase userBase = ((VideoGirlUser) obj).getUserBase();
						if (userBase != null && id.equals(userBase.getId())) {
							userBase.setIsFollow(isFollow ? 1 : 0);
							notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mDatas != null) ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are just positions, so they do not stay stable when the data changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// newInstance returns the container stored in convertView's tag when the row is recycled,
		// so the ItemHolder and its running animators are reused instead of being inflated again.
		ItemContainer itemContainer = ItemContainer.newInstance(context, convertView);
		View view = itemContainer.getView();
		itemContainer.bindItem(mDatas.get(position), position);
		// Ad binding runs after the user data is bound and receives the outer container and the
		// position, so it works on the same row.
		SearchAdLayout.bindAd(context, (ViewGroup) view, position);
		return view;
	}

	/**
	 * Outer wrapper of each row. It holds one ItemHolder view at child index 0 and stores itself
	 * as its own tag so it can be found again on recycling.
	 */
	private static class ItemContainer {
		private LinearLayout rootView;

		public View getView() {
			return rootView;
		}

		public ItemContainer(Context context) {

			rootView = new LinearLayout(context);
			rootView.setOrientation(LinearLayout.VERTICAL);
			// Padding of 5dp on the left, top and right with none at the bottom, so rows are
			// spaced by the top gap only.
			rootView.setPadding(DensityUtils.dp2px(5.0f), DensityUtils.dp2px(5.0f), DensityUtils.dp2px(5.0f), 0);
			rootView.addView(new ItemHolder(context).getView());
			rootView.setTag(this);
		}

		public static ItemContainer newInstance(Context context, View view) {
			// The instanceof check rejects views whose tag was set by other code and falls back to
			// a fresh container.
			if (view != null && view.getTag() != null && (view.getTag() instanceof ItemContainer)) {
				return (ItemContainer) view.getTag();
			}
			return new ItemContainer(context);
		}

		public void bindItem(Object obj, int position) {
			// Reads the holder back from the child's tag, set in the ItemHolder constructor,
			// rather than keeping a field.
			View view = rootView.getChildAt(0);
			if (view != null && view.getTag() != null && (view.getTag() instanceof ItemHolder)) {
				((ItemHolder) view.getTag()).bindItem(obj);
			}
		}
	}

	/**
	 * Holds the inflated row views and binds one user into them. It is reused for every position
	 * the recycled row shows, so each bind must reset any state the previous user left behind.
	 */
	public static class ItemHolder {
		private View rootView;
		private ImageView userImage;
		private TextView tvAge;
		private TextView tvName;
		private TextView tvHeight;
		private TextView tvArea;
		private TagFlowLayout flowLayout;
		private LabelAdapter adapter;
		private View line;
		private RelativeLayout attentionLayout;
		private RelativeLayout voiceLayout;
		private TextView tvVoice;
		private TextView tvAttention;
		private ImageView ivStatus;

		private Context context;

		public ItemHolder(Context context) {
			this.context = context;
			// Inflated with a null parent; ItemContainer adds it as its single child.
			this.rootView = View.inflate(context, R.layout.adapter_recommend_item, null);
			userImage = (ImageView) rootView.findViewById(R.id.user_icon);
			tvAge = (TextView) rootView.findViewById(R.id.tv_age);
			tvName = (TextView) rootView.findViewById(R.id.tv_name);
			tvArea = (TextView) rootView.findViewById(R.id.tv_area);
			tvHeight = (TextView) rootView.findViewById(R.id.tv_height);
			flowLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_layout);
			line = rootView.findViewById(R.id.line);
			attentionLayout = (RelativeLayout) rootView.findViewById(R.id.attention_layout);
			voiceLayout = (RelativeLayout) rootView.findViewById(R.id.voice_layout);
			tvVoice = (TextView) rootView.findViewById(R.id.tv_voice);
			tvAttention = (TextView) rootView.findViewById(R.id.tv_attention);
			ivStatus = (ImageView) rootView.findViewById(R.id.iv_status);

			ViewCompat.setAlpha(line, 0.6f);
			// Rounded white card, 10dp corners, behind the whole row.
			rootView.setBackgroundDrawable(GradientUtils.createRoundDrawable(Color.WHITE, Color.WHITE, DensityUtils.dp2px(10.0f)));

			// Two pulse helpers: animHelper1 sits behind the follow button with solid colours, and
			// animHelper2 sits behind the voice or greeting button with gradients. For each one,
			// init must come before attach, since attach inserts the views that init creates, and
			// start only runs the animator sets that init registered.
			animHelper1 = new AnimHelper();
			animHelper2 = new AnimHelper();
			AnimHelper.ViewInfo viewInfo1_1 = new AnimHelper.ViewInfo(DensityUtils.dp2px(48.0f), DensityUtils.dp2px(48.0f), Color.parseColor("#FF6A6A"));
			AnimHelper.ViewInfo viewInfo1_2 = new AnimHelper.ViewInfo(DensityUtils.dp2px(48.0f), DensityUtils.dp2px(48.0f), Color.parseColor("#FFAAAA"));
			AnimHelper.ViewInfo viewInfo2_1 = new AnimHelper.ViewInfo(DensityUtils.dp2px(48.0f), DensityUtils.dp2px(48.0f), Color.parseColor("#C343D3"), Color.parseColor("#bd3df8"), Color.parseColor("#d95467"));
			AnimHelper.ViewInfo viewInfo2_2 = new AnimHelper.ViewInfo(DensityUtils.dp2px(48.0f), DensityUtils.dp2px(48.0f), Color.parseColor("#F6C1EB"), Color.parseColor("#F6C1EB"));

			animHelper1.init(context, viewInfo1_1, viewInfo1_2);
			animHelper1.attach(attentionLayout);
			animHelper1.start();

			// isGradient true makes init read startColor and endColor instead of color, which is
			// why viewInfo2_1 and viewInfo2_2 are built with those constructors.
			animHelper2.init(context, viewInfo2_1, viewInfo2_2, true);
			animHelper2.attach(voiceLayout);
			animHelper2.start();

			rootView.setTag(this);
			// Static, so each default avatar is decoded once per process and shared by all
			// holders.
			if (defaultBitmapMan == null) {
				defaultBitmapMan = BitmapFactory.decodeResource(context.getResources(), R.drawable.man_user_icon_default);
			}
			if (defaultBitmapWoman == null) {
				defaultBitmapWoman = BitmapFactory.decodeResource(context.getResources(), R.drawable.woman_user_icon_default);
			}

			// Shared label pool filled from LabelManager by the first holder; if the manager
			// returns nothing, the list stays empty and the next holder tries again.
			if (listLabels.isEmpty()) {
				listLabels = getDefault();
			}
		}

		/**
		 * Chosen in bindItem by ToastUtil.isMale() and shown until the remote avatar loads.
		 */
		private static Bitmap defaultBitmapMan;
		private static Bitmap defaultBitmapWoman;
		/**
		 * Static and shuffled in place on every bind, so all holders share one order that keeps
		 * changing.
		 */
		private static List<String> listLabels = new ArrayList<String>();

		/**
		 * Tag adapter whose chips each get one of four colours, shuffled once per adapter
		 * instance.
		 */
		private class LabelAdapter extends TagAdapter<String> {
			private List<Integer> colors = new ArrayList<Integer>();

			public LabelAdapter(List<String> data) {
				super(data);
				colors.clear();
				colors.add(Color.parseColor("#65d9ff"));
				colors.add(Color.parseColor("#4ed975"));
				colors.add(Color.parseColor("#ff7575"));
				colors.add(Color.parseColor("#ffd016"));

				Collections.shuffle(colors);
			}

			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f));
				textView.setText(t);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(Color.WHITE);
				// Cycles through the shuffled colours by position: with four colours, position 5
				// uses index 1. Because at most three labels are passed in, each chip gets a
				// different colour.
				int color = colors.get(position % colors.size());
				textView.setBackgroundDrawable(GradientUtils.createRoundDrawable(color, color, DensityUtils.dp2px(9.0f)));
				return textView;
			}

		}

		private AnimHelper animHelper1;
		private AnimHelper animHelper2;

		/**
		 * Requires context to be a YYBaseActivity, or the cast fails. It shows a loading dialog
		 * that every outcome below either dismisses or completes.
		 */
		private void sayHello(final UserBase userBase, final TextView textView) {
			final YYBaseActivity activity = (YYBaseActivity) context;
			String otherUserId = userBase.getId();
			activity.showLoadingDialog("打招呼中...");
			RequestManager.getInstance().request(new SayHelloRequest(otherUserId, 1),
					SayHelloResponse.class, new ResponseCallback() {

						@Override
						public void onFailure(String url, Throwable error, int errorNo, String strMsg) {
							super.onFailure(url, error, errorNo, strMsg);
							if (!activity.isFinishing()) {
								activity.dismissLoadingDialog();
							}
							// Fixed fallback text, used when the server gives no message.
							ToastUtil.showToast(TextUtils.isEmpty(strMsg) ? "打招呼失败" : strMsg);
						}

						@Override
						public void onSuccess(String url, Object obj) {
							super.onSuccess(url, obj);
							if (obj instanceof SayHelloResponse) {
								final SayHelloResponse response = (SayHelloResponse) obj;
								if (LogUtil.DEBUG) {
									LogUtil.d("打招呼是否成功：" + response.getIsSucceed());
								}
								// On success the shared UserBase is flagged, so a later click or
								// rebind sees the greeted state. The label text stays as it was
								// until the next bind.
								if (response.getIsSucceed() == 1) {
									userBase.setSayHello(true);
									textView.setCompoundDrawablesWithIntrinsicBounds(null,
											context.getResources().getDrawable(R.drawable.search_sayhello_press),
											null, null);
									animHelper2.setInsideViewBg(Color.parseColor("#cdcdcd"));
									if (!activity.isFinishing()) {
										String msg = context.getResources().getString(R.string.str_sayed_hello_message);
										Drawable drawable = context.getResources().getDrawable(R.drawable.say_hello_completed_icon);
										activity.onCompleteLoadingDialog(msg, drawable);
									}
								} else {
									if (!activity.isFinishing()) {
										activity.dismissLoadingDialog();
									}
									String msg = response.getMsg();
									if (!TextUtils.isEmpty(msg)) {
										ToastUtil.showToast(msg);
									}
								}
							} else {
								// Any other reply type goes through onFailure, so the dialog is
								// dismissed and the fallback toast is shown.
								onFailure(url, null, 0, "打招呼失败");
							}
						}

					});
		}

		/**
		 * Null users are ignored. userBase goes into the intent as an extra, so UserBase must be
		 * Serializable or Parcelable, and the "from" extra comes from a_2.a(). The event is logged
		 * only after the activity is started.
		 */
		private void toSpace(UserBase userBase) {
			if (userBase != null) {
				Intent intent = new Intent(context, MemberSpaceActivity.class);
				intent.putExtra("userBase", userBase);
				intent.putExtra("from", a_2.a());
				context.startActivity(intent);
				UmsAgent.onEvent(YYApplication.getInstance(), "yfToUserInfo");
			}
		}

		/**
		 * Rows are recycled, so each branch resets the views a previous user could have set; a
		 * null item returns without touching anything.
		 */
		public void bindItem(Object obj) {
			if (obj == null) {
				return;
			}

			final UserBase userBase;
			if (obj instanceof VideoGirlUser) {
				// The status icon is hidden first, then shown only for the three videoOnLine
				// values below; any other value leaves it hidden.
				ivStatus.setVisibility(View.GONE);
				tvVoice.setText("语音");
				tvVoice.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.recommend_voice), null, null);
				final VideoGirlUser videoGirlUser = (VideoGirlUser) obj;
				userBase = videoGirlUser.getUserBase();
				if (userBase != null) {
					if (userBase.getVideoOnLine() == 2) {
						ivStatus.setVisibility(View.VISIBLE);
						ivStatus.setImageResource(R.drawable.recommend_icon_idle);
					} else if (userBase.getVideoOnLine() == 3) {
						ivStatus.setVisibility(View.VISIBLE);
						ivStatus.setImageResource(R.drawable.recommend_icon_online);
					} else if (userBase.getVideoOnLine() == 0) {
						ivStatus.setVisibility(View.VISIBLE);
						ivStatus.setImageResource(R.drawable.recommend_icon_offline);
					}
					voiceLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads getUserBase again at click time rather than using the value
							// captured at bind.
							UserActionUtil.performAction(15, videoGirlUser.getUserBase(),
									(YYBaseActivity) context);
						}
					});
				}
			} else if (obj instanceof Search) {
				userBase = ((Search) obj).getUserBase();
				ivStatus.setVisibility(View.GONE);
				if (userBase != null) {
					// Greeting state decides both the label and the inner circle colour. Both
					// branches set both, so a recycled row never keeps the last user's look.
					if (userBase.isSayHello()) {
						tvVoice.setText("已打招呼");
						animHelper2.setInsideViewBg(Color.parseColor("#cdcdcd"));
						tvVoice.setCompoundDrawablesWithIntrinsicBounds(null,
								context.getResources().getDrawable(R.drawable.search_sayhello_press),
								null, null);
					} else {
						tvVoice.setText("打招呼");
						animHelper2.setInsideViewBg(Color.parseColor("#FF6A6A"));
						tvVoice.setCompoundDrawablesWithIntrinsicBounds(null,
								context.getResources().getDrawable(R.drawable.search_sayhello_default),
								null, null);
					}
					voiceLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onEvent(YYApplication.getInstance(), "sayHello");
							// Checked at click time, so a greeting made after this bind, through
							// sayHello or notifyItemChanged, blocks a second request.
							if (!userBase.isSayHello()) {
								sayHello(userBase, tvVoice);
							} else {
								ToastUtil.showToast("已打招呼");
							}
						}
					});
				}
			} else {
				userBase = null;
			}
			if (userBase != null) {
				// The default avatar is set first, so a recycled row does not show the previous
				// user's picture while the new one loads. No load starts when the user has no
				// image URL.
				if (ToastUtil.isMale()) {
					userImage.setImageBitmap(defaultBitmapMan);
				} else {
					userImage.setImageBitmap(defaultBitmapWoman);
				}
				if (userBase.getImage() != null && !StringUtil.isEmpty(userBase.getImage().getImageUrl()))
					YYApplication
							.getInstance()
							.getImageLoader()
							.loadImage(
									userBase.getImage().getImageUrl(),
									ImageOptionsFactory.create(userImage),
									userImage.getWidth(),
									userImage.getHeight(), true, 16.0f);

				// One drawable instance is shared as the background of the age, height and area
				// chips.
				GradientDrawable gradientDrawable = GradientUtils.createRoundDrawable(Color.TRANSPARENT, Color.parseColor("#d2d2d2"), DensityUtils.dp2px(9.0f));
				tvAge.setText(userBase.getAge() + "岁");
				tvAge.setPadding(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f));
				tvAge.setBackgroundDrawable(gradientDrawable);

				tvName.setText(userBase.getNickName());

				// A missing or "0" height falls back to a fixed value: "" becomes "164cm", while
				// "170" becomes "170cm".
				String height = userBase.getHeight();
				if (TextUtils.isEmpty(height) || "0".equals(height)) {
					height = "164";
				}
				tvHeight.setText(height + "cm");
				tvHeight.setPadding(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f));
				tvHeight.setBackgroundDrawable(gradientDrawable);

				if (userBase.getIsFollow() == 1) {
					tvAttention.setText("已关注");
					animHelper1.setInsideViewBg(Color.parseColor("#cdcdcd"));
				} else {
					tvAttention.setText("关注");
					animHelper1.setInsideViewBg(Color.parseColor("#FF6A6A"));
				}

				// City is preferred and province is the fallback. An empty string is shown when
				// both are empty or area is null; for example, an empty city with province "P"
				// shows "P".
				Area area = userBase.getArea();
				String areaStr = "";
				if (area != null) {
					if (!TextUtils.isEmpty(area.getCityName())) {
						areaStr = area.getCityName();
					}
					if (TextUtils.isEmpty(areaStr)) {
						if (!TextUtils.isEmpty(area.getProvinceName())) {
							areaStr = area.getProvinceName();
						}
					}
				}
				tvArea.setText(areaStr);
				tvArea.setPadding(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(2.0f));
				tvArea.setBackgroundDrawable(gradientDrawable);

				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toSpace(userBase);
					}
				});
				// The shared pool is shuffled and at most its first three entries are copied into
				// labels. The adapter is built only on the first bind of this holder, so later
				// binds keep the first set of chips on the flow layout.
				if (listLabels != null && !listLabels.isEmpty()) {
					Collections.shuffle(listLabels);
					List<String> labels = new ArrayList<String>();
					labels.addAll(listLabels);
					if (labels.size() > 3) {
						labels = labels.subList(0, 3);
					}
					if (adapter == null) {
						adapter = new LabelAdapter(labels);
						flowLayout.setAdapter(adapter);
					}
				}
				attentionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setAttentionRequest flips isFollow on the shared UserBase before this
						// callback runs. The reply type tells which request succeeded:
						// CanFollowResponse for an unfollow, FollowResponse for a follow.
						setAttentionRequest((YYBaseActivity) context, userBase, new ResponseCallback() {
							@Override
							public void onSuccess(String url, Object obj) {
								super.onSuccess(url, obj);
								if (obj != null) {
									if (obj instanceof CanFollowResponse) {
										tvAttention.setText("关注");
										animHelper1.setInsideViewBg(Color.parseColor("#FF6A6A"));
									} else if (obj instanceof FollowResponse) {
										tvAttention.setText("已关注");
										animHelper1.setInsideViewBg(Color.parseColor("#cdcdcd"));
									}
								}
							}
						});
					}
				});
			}
		}

		/**
		 * 关注或取消关注请求
		 */
		public static void setAttentionRequest(final YYBaseActivity activity, final UserBase user, final HttpCallback callBack) {
			// The current isFollow picks the request: 1 sends an unfollow, any other value a
			// follow. The optional callback hears of success only when isSucceed is 1, while any
			// server message is toasted in either case.
			if (user.getIsFollow() == 1) {
				activity.showLoadingDialog("取消关注中...");
				UmsAgent.onEvent(activity, "unAttentionOppositeSideClick");
				RequestManager.getInstance().request(new CanFollowRequest(user.getId()), CanFollowResponse.class, new ResponseCallback() {
					@Override
					public void onFailure(String url, Throwable error, int errorNo, String strMsg) {
						super.onFailure(url, error, errorNo, strMsg);
						if (!activity.isFinishing()) {
							activity.dismissLoadingDialog();
						}
						DensityUtils.showToast("取消关注失败");
						if (callBack != null) {
							callBack.onFailure(url, error, errorNo, strMsg);
						}
					}

					@Override
					public void onSuccess(String url, Object obj) {
						super.onSuccess(url, obj);
						if (!activity.isFinishing()) {
							activity.dismissLoadingDialog();
						}
						final CanFollowResponse response = (CanFollowResponse) obj;
						// Local state changes only after the server reports isSucceed 1, so a
						// refused request keeps the old follow flag and the next click repeats the
						// same request.
						if (response.getIsSucceed() == 1) {
							if (user != null) {
								user.setIsFollow(0);
							}
							if (callBack != null) {
								callBack.onSuccess(url, obj);
							}
						}
						if (!TextUtils.isEmpty(response.getMsg())) {
							ToastUtil.showToast(response.getMsg());
						}
					}
				});
			} else {
				activity.showLoadingDialog("关注中...");
				UmsAgent.onEvent(activity, "attentionOppositeSideClick");
				RequestManager.getInstance().request(new FollowRequest(user.getId()), FollowResponse.class, new ResponseCallback() {
					@Override
					public void onFailure(String url, Throwable error, int errorNo, String strMsg) {
						super.onFailure(url, error, errorNo, strMsg);
						if (!activity.isFinishing()) {
							activity.dismissLoadingDialog();
						}
						DensityUtils.showToast("关注失败");
						if (callBack != null) {
							callBack.onFailure(url, error, errorNo, strMsg);
						}
					}

					@Override
					public void onSuccess(String url, Object obj) {
						super.onSuccess(url, obj);
						if (!activity.isFinishing()) {
							activity.dismissLoadingDialog();
						}
						// Replies of another type are ignored here: no state change, no callback
						// and no toast.
						if (obj instanceof FollowResponse) {
							final FollowResponse response = (FollowResponse) obj;
							if (response.getIsSucceed() == 1) {
								if (user != null) {
									user.setIsFollow(1);
								}
								if (callBack != null) {
									callBack.onSuccess(url, obj);
								}
							}
							if (!TextUtils.isEmpty(response.getMsg())) {
								ToastUtil.showToast(response.getMsg());
							}
						}
					}
				});
			}
		}

		/**
		 * 默认标签列表
		 */
		private List<String> getDefault() {
			// Maps each label pair to its name and returns an empty list when the manager has
			// none.
			List<IdNamePair> labels = LabelManager.getInstance().getLabels();
			List<String> list = new ArrayList<String>();
			if (labels != null && !labels.isEmpty()) {
				for (IdNamePair pair : labels) {
					list.add(pair.getName());
				}
			}
			return list;
		}

		public View getView() {
			return rootView;
		}
	}

	/**
	 * Draws two stacked ovals behind a button's label and pulses the outer one; it is used in the
	 * order init, attach, then start.
	 */
	public static class AnimHelper {
		private View insideView;
		private View outsideView;

		/**
		 * Precondition: the parent's first child is the label. It is removed and added back last,
		 * so the outer oval sits at the bottom, the inner oval above it, and the label on top.
		 */
		public void attach(RelativeLayout parent) {
			if (parent != null) {
				View textView = parent.getChildAt(0);
				if (textView != null) {
					parent.removeView(textView);
				}
				if (outsideView != null) {
					parent.addView(outsideView);
				}
				if (insideView != null) {
					parent.addView(insideView);
				}
				parent.addView(textView);
			}
		}

		/**
		 * Acts only once init has set a GradientDrawable background. setColor gives the oval a
		 * solid fill, which also replaces a gradient set by init.
		 */
		public void setInsideViewBg(int color) {
			if (insideView != null && insideView.getBackground() != null && insideView.getBackground() instanceof GradientDrawable) {
				((GradientDrawable) insideView.getBackground()).setColor(color);
			}
		}

		/**
		 * Replaces the layout params with a square of the given size, kept centred in the parent
		 * as init does.
		 */
		public void setInsideViewSize(int sizeInPx) {
			if (insideView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeInPx, sizeInPx);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				insideView.setLayoutParams(params);
			}
		}

		public void setOutsideViewSize(int sizeInPx) {
			if (outsideView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeInPx, sizeInPx);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				outsideView.setLayoutParams(params);
			}
		}

		/**
		 * Both ovals are centred in the parent, and only the outer one is animated.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void init(Context context, ViewInfo insideViewInfo, ViewInfo outsideViewInfo, boolean isGradient) {
			outsideView = new View(context);
			GradientDrawable outsideBg;
			if (isGradient) {
				outsideBg = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
						new int[] { outsideViewInfo.startColor, outsideViewInfo.endColor });
				outsideBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			} else {
				outsideBg = new GradientDrawable();
				outsideBg.setColor(outsideViewInfo.color);
			}
			outsideBg.setShape(GradientDrawable.OVAL);
			outsideView.setBackgroundDrawable(outsideBg);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(outsideViewInfo.w, outsideViewInfo.h);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			outsideView.setLayoutParams(params2);

			insideView = new View(context);
			GradientDrawable insideViewBg;
			if (isGradient) {
				insideViewBg = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
						new int[] { insideViewInfo.startColor, insideViewInfo.endColor });
				insideViewBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			} else {
				insideViewBg = new GradientDrawable();
				insideViewBg.setColor(insideViewInfo.color);
			}
			insideViewBg.setShape(GradientDrawable.OVAL);

			insideView.setBackgroundDrawable(insideViewBg);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(insideViewInfo.w, insideViewInfo.h);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			insideView.setLayoutParams(params);

			// 外圈呼吸动画：透明度与缩放往复循环
			ObjectAnimator animAlpha = ObjectAnimator.ofFloat(outsideView, "alpha", 1.0F, 0.45F);
			animAlpha.setRepeatCount(ValueAnimator.INFINITE);
			animAlpha.setRepeatMode(ValueAnimator.REVERSE);

			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(outsideView, "scaleY", 1.0F, 1.25F);
			animScaleY.setRepeatCount(ValueAnimator.INFINITE);
			animScaleY.setRepeatMode(ValueAnimator.REVERSE);

			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(outsideView, "scaleX", 1.0F, 1.25F);
			animScaleX.setRepeatCount(ValueAnimator.INFINITE);
			animScaleX.setRepeatMode(ValueAnimator.REVERSE);

			// Alpha goes from 1.0 to 0.45 while both scales go from 1.0 to 1.25, all three
			// together. Each leg lasts durationTime, 1500 ms, then reverses, so one full pulse
			// takes 3000 ms and repeats without end. Each init call adds one more set to
			// animatorSets.
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(animAlpha).with(animScaleY).with(animScaleX);
			animatorSet.setDuration(durationTime);
			animatorSets.add(animatorSet);
		}

		public void init(Context context, ViewInfo insideViewInfo, ViewInfo outsideViewInfo) {
			init(context, insideViewInfo, outsideViewInfo, false);
		}

		/**
		 * Field initializers run at construction, so init can read these even though they are
		 * declared below it.
		 */
		private int durationTime = 1500;
		private List<AnimatorSet> animatorSets = new ArrayList<AnimatorSet>();

		/**
		 * Any running set is ended first, so start always begins each pulse again from its first
		 * leg.
		 */
		public void start() {
			for (AnimatorSet set : animatorSets) {
				if (set.isRunning()) {
					set.end();
				}
				set.start();
			}
		}

		/**
		 * Ends any running sets; start can run them again later.
		 */
		public void stop() {
			for (AnimatorSet set : animatorSets) {
				if (set.isRunning()) {
					set.end();
				}
			}
		}

		/**
		 * Size and colours for one oval. Which fields get filled depends on the constructor, and
		 * unset ones stay 0, a fully transparent colour.
		 */
		public static class ViewInfo {
			public int w;
			public int h;
			public int color;
			public int startColor;
			public int endColor;

			/**
			 * Solid fill only, read when init is called without a gradient.
			 */
			public ViewInfo(int w, int h, int color) {
				this.w = w;
				this.h = h;
				this.color = color;
			}

			/**
			 * Fills both the solid colour and the gradient pair, so it works for either kind of
			 * init call.
			 */
			public ViewInfo(int w, int h, int color, int startColor, int endColor) {
				this.w = w;
				this.h = h;
				this.color = color;
				this.startColor = startColor;
				this.endColor = endColor;
			}

			/**
			 * Gradient only; color stays 0, so this suits gradient init calls.
			 */
			public ViewInfo(int w, int h, int startColor, int endColor) {
				this.w = w;
				this.h = h;
				this.startColor = startColor;
				this.endColor = endColor;
			}
		}
	}
}
