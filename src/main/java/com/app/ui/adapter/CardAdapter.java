/*
 * Shows a list of user cards built from Search results and handles the actions on each card:
 * follow or unfollow, say hello, and a paid SMS greeting. getView inflates or reuses a row, and
 * bindView fills in the photo, text, labels and button states. bindView also attaches click
 * listeners that call setAttentionRequest, sayHello or smsHello. Those methods send requests
 * through RequestManager and, when a request succeeds, update both the UserBase and the row's
 * views, so the card changes without a reload. smsHello chains several checks, and where one fails
 * it offers showSeniorMemberPayDialog, which can start a no-password payment.
 */
package com.app.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.data.LabelManager;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.NoPasswordStatus;
import com.app.model.PayUrlCfg;
import com.app.model.Search;
import com.app.model.SeniorMemberCfg;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMessageRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GoNoPasswordPayResponse;
import com.app.model.response.IsSeniorMemberResponse;
import com.app.model.response.IsShortageOfBeansResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMessageResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.GradientUtils;
import com.app.util.ToastUtil;
import com.app.widget.dialog.SmPayDialog2;
import com.app.widget.dialog.SmPaySuccessDialog;
import com.app.widget.viewflow.FlowLayout;
import com.app.widget.viewflow.TagFlowLayout;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtils;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.util.image.ImageOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {
	/**
	 * Created once and never reassigned, and only setData, clearData and remove change its
	 * contents. setData appends, so a caller that wants a fresh set calls clearData first.
	 */
	private ArrayList<Search> listSearch = new ArrayList<Search>();
	private LabelAdapter adapter;
	private LabelManager pool;
	private final YYBaseActivity mActivity;
	/**
	 * Any value other than 1 or 2 gets the same buttons as 1. The flag is read in bindView, so a
	 * change only shows on rows bound after it.
	 */
	private int btnTypeFlag = 1; // 标志位：1表示有打招呼和关注，2表示打招呼和关注，以及短信打招呼。

	private FragmentManager fragmentManager;

	/**
	 * mActivity hosts the loading dialogs, the label TextViews, the pay dialogs and the pay web
	 * page. The request callbacks use it without a null check.
	 */
	public CardAdapter(FragmentManager fragmentManager, YYBaseActivity activity) {
		this.fragmentManager = fragmentManager;
		mActivity = activity;
		pool = LabelManager.getInstance();
	}

	private List<String> getDefault() {
		ArrayList<IdNamePair> list = LabelManager.getInstance().getLabels();
		List<String> userLabels = new ArrayList<String>();
		if (list == null || list.isEmpty())
			return userLabels;
		for (int i = 0; i < list.size(); i++) {
			userLabels.add(list.get(i).getName());
		}
		return userLabels;
	}

	public int getCount() {
		return listSearch != null ? listSearch.size() : 0;
	}

	/**
	 * Returns null only when the list is empty. Any other position outside the list throws from
	 * ArrayList.get.
	 */
	public Search getItem(int position) {
		if (listSearch == null || listSearch.size() == 0) {
			return null;
		}
		return listSearch.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so after remove the rows below it take new ids.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to recycle. Passing false for attachToRoot
		// leaves the parent ViewGroup to add the row itself.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_adapter_item_layout, parent, false);
			holder.iv_card_user_img = (ImageView) convertView
					.findViewById(R.id.iv_card_user_img);
			holder.tv_card_name = (TextView) convertView
					.findViewById(R.id.tv_card_user_name);
			holder.tv_card_age = (TextView) convertView
					.findViewById(R.id.tv_card_age);
			holder.tv_card_address = (TextView) convertView
					.findViewById(R.id.tv_card_address);
			holder.tv_card_height = (TextView) convertView
					.findViewById(R.id.tv_card_height);
			holder.flowLayout = (TagFlowLayout) convertView
					.findViewById(R.id.card_tag_layout);
			holder.id_rl_swipe_bg = (RelativeLayout) convertView
					.findViewById(R.id.id_rl_swipe_bg);
			holder.card_attention_layout = (RelativeLayout) convertView
					.findViewById(R.id.card_attention_layout);
			holder.tv_card_attention = (TextView) convertView
					.findViewById(R.id.tv_card_attention);
			holder.card_sayhello_layout = (RelativeLayout) convertView
					.findViewById(R.id.card_sayhello_layout);
			holder.tv_card_sayhello = (TextView) convertView
					.findViewById(R.id.tv_card_sayhello);
			holder.card_sms_hello_layout = (RelativeLayout) convertView
					.findViewById(R.id.card_sms_hello_layout);
			holder.tv_card_sms_hello = (TextView) convertView
					.findViewById(R.id.tv_card_sms_hello);
			// The holder is kept in the view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The AdapterView only asks for positions below getCount, so getItem returns a Search here
		// rather than null.
		bindView(holder, getItem(position));
		return convertView;
	}

	/**
	 * Both outcomes of each state check set the text and the background, because a recycled row
	 * still shows the previous user's values. When the user is null, nothing on the row is
	 * written.
	 */
	private void bindView(final ViewHolder holder, Search search) {
		final UserBase user = search.getUserBase();
		List<String> listLabel = search.getListLabel();
		if (user != null) {
			if (user != null) {
				setImage(user.getImage(), holder.iv_card_user_img);
				holder.tv_card_name.setText(user.getNickName());
				// The unit is appended to the raw number, so an age of 25 shows as "25岁" and a
				// height of 170 as "170cm".
				holder.tv_card_age.setText(user.getAge() + "岁");
				holder.tv_card_height.setText(user.getHeight() + "cm");
				// A missing area writes an empty string, which clears a province left over from a
				// recycled row.
				holder.tv_card_address.setText(user.getArea() != null ? user.getArea().getProvinceName() : "");

				if (listLabel != null && !listLabel.isEmpty()) {
					if (adapter == null) {
						adapter = new LabelAdapter(listLabel);
						holder.flowLayout.setAdapter(adapter);
					}
					holder.flowLayout.setVisibility(View.VISIBLE);
					adapter = null;
				} else {
					// GONE rather than INVISIBLE collapses the space the tag row would take.
					holder.flowLayout.setVisibility(View.GONE);
				}

				// 是否关注
				if (user.getIsFollow() == 1) {
					holder.tv_card_attention.setText("已关注");
					holder.card_attention_layout
							.setBackgroundResource(R.drawable.shape_round_default_bg);
				} else {
					holder.tv_card_attention.setText("关注");
					holder.card_attention_layout
							.setBackgroundResource(R.drawable.shape_round_follow_bg);
				}
				holder.card_attention_layout.setTag(
						R.id.tag_obj,
						user);
				// A new listener is attached on every bind, so it captures this row's current user
				// and holder rather than the ones from an earlier bind of the same view.
				holder.card_attention_layout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setAttentionRequest(user, holder,
										holder.card_attention_layout);
							}
						});

				// 如果已经打招呼过了
				if (user.isSayHello()) {
					holder.tv_card_sayhello.setText("已打招呼");
					holder.card_sayhello_layout
							.setBackgroundResource(R.drawable.shape_round_default_bg);
				} else {
					holder.tv_card_sayhello.setText("打招呼");
					holder.card_sayhello_layout
							.setBackgroundResource(R.drawable.shape_round_sayhello_bg);
				}
				// 打招呼
				holder.card_sayhello_layout.setTag(
						R.id.tag_obj, user);
				holder.card_sayhello_layout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								sayHello(user, holder.tv_card_sayhello,
										holder.card_sayhello_layout);
							}
						});
				// 短信打招呼
				holder.tv_card_sms_hello.setText("短信招呼");
				holder.card_sms_hello_layout.setTag(
						R.id.tag_obj, user);
				holder.card_sms_hello_layout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								smsHello(user, holder.tv_card_sayhello,
										holder.card_sayhello_layout);
							}
						});

				if (btnTypeFlag == 1) {
					holder.card_attention_layout.setVisibility(View.VISIBLE); // 有打招呼和关注
					holder.card_sayhello_layout.setVisibility(View.VISIBLE);
					holder.card_sms_hello_layout.setVisibility(View.GONE);
				} else if (btnTypeFlag == 2) {
					holder.card_attention_layout.setVisibility(View.VISIBLE); // 打招呼、关注以及短信打招呼
					holder.card_sayhello_layout.setVisibility(View.VISIBLE);
					holder.card_sms_hello_layout.setVisibility(View.VISIBLE);
				} else {
					holder.card_attention_layout.setVisibility(View.VISIBLE); // 默认：只显示打招呼和关注
					holder.card_sayhello_layout.setVisibility(View.VISIBLE);
					holder.card_sms_hello_layout.setVisibility(View.GONE);
				}
			}
		}

	}

	// 关注请求
	private void setAttentionRequest(final UserBase user, final ViewHolder holder, final RelativeLayout card_attention_layout) {

		// Whether to follow or unfollow is decided by the label text, not by user.getIsFollow().
		// That is why bindView and both callbacks keep the text in step with the state.
		CharSequence attentionText = holder.tv_card_attention.getText();

		// The activity is copied into a final local so the anonymous callbacks below can use it.
		final YYBaseActivity activity = mActivity;
		if ("已关注".equals(attentionText.toString())) {
			// 取消关注的等待框
			activity.showLoadingDialog("取消关注中...");
			UmsAgent.onEvent(mActivity, "unAttentionOppositeSideClick");
			// Unfollow path: on isSucceed 1 the user's flag is set to 0 and the row switches back
			// to the follow text and background.
			RequestManager.getInstance().request(new CanFollowRequest(user.getId()), CanFollowResponse.class, new HttpCallback.ResponseCallback() {

				@Override
				public void onSuccess(String url, Object object) {
					super.onSuccess(url, object);
					// The loading dialog is dismissed only while the activity is still alive.
					if (!activity.isFinishing()) {
						activity.dismissLoadingDialog();
					}
					CanFollowResponse response = (CanFollowResponse) object;

					if (response.getIsSucceed() == 1) {
						if (user != null) {
							user.setIsFollow(0);
							card_attention_layout
									.setBackgroundResource(R.drawable.shape_round_follow_bg);
							holder.tv_card_attention.setText("关注");
						}
					}
					// The server's message is shown whenever it is present, whether or not the
					// request succeeded.
					if (!TextUtils.isEmpty(response.getMsg())) {
						ToastUtil.showToast(response.getMsg());
					}
				}

				@Override
				public void onFailure(String url, Throwable error, int status, String message) {
					super.onFailure(url, error, status, message);
					if (!activity.isFinishing()) {
						activity.dismissLoadingDialog();
					}
					// A network failure leaves the user and the row as they were, so the card
					// still reads as followed.
					DensityUtils.showToast("取消关注失败");
				}

			});

		} else {
			activity.showLoadingDialog("关注中...");
			UmsAgent.onEvent(mActivity, "attentionOppositeSideClick");
			// Follow path: the mirror of the unfollow branch. On isSucceed 1 the flag becomes 1
			// and the row shows the followed text and background.
			RequestManager.getInstance().request(new FollowRequest(user.getId()), FollowResponse.class, new HttpCallback.ResponseCallback() {
				@Override
				public void onFailure(String url, Throwable error, int status, String message) {
					super.onFailure(url, error, status, message);
					if (!activity.isFinishing()) {
						activity.dismissLoadingDialog();
					}
					DensityUtils.showToast("关注失败");
				}

				@Override
				public void onSuccess(String url, Object object) {
					super.onSuccess(url, object);
					if (!activity.isFinishing()) {
						activity.dismissLoadingDialog();
					}
					FollowResponse response = (FollowResponse) object;
					if (response.getIsSucceed() == 1) {
						if (user != null) {
							user.setIsFollow(1);
						}
						card_attention_layout
								.setBackgroundResource(R.drawable.shape_round_default_bg);
						holder.tv_card_attention.setText("已关注");
					}
					if (!TextUtils.isEmpty(response.getMsg())) {
						ToastUtil.showToast(response.getMsg());
					}
				}
			});
		}
	}

	private void setImage(Image image, ImageView imageView) {
		String url = getPhotoUrl(image);
		// The URL is kept as the view's tag, so a late image for an earlier row is dropped. With no
		// image URL nothing is loaded and the default photo shows.
		imageView.setTag(url);
		if (!StringUtil.isEmpty(url)) {
			// The measured width and height come from the last layout pass, so on a row that was
			// just inflated they can be 0.
			YYApplication.getInstance().getImageLoader()
					.loadImage(url,
							ImageOptionsFactory.create(imageView),
							imageView.getMeasuredWidth(),
							imageView.getMeasuredHeight(), false, 0);
		} else {
			imageView.setImageResource(R.drawable.default_head);
		}
	}

	/**
	 * Prefers the full image URL and falls back to the thumbnail. For example, an empty image URL
	 * with thumbnail "t" returns "t". A null image gives an empty string, which setImage treats as
	 * no photo.
	 */
	private String getPhotoUrl(Image image) {
		String photoUrl = "";
		if (image != null) {
			photoUrl = image.getImageUrl();
			if (StringUtil.isEmpty(photoUrl))
				photoUrl = image.getThumbnailUrl();
		}
		return photoUrl;
	}

	/**
	 * Turns each label string into a small rounded TextView for the card's TagFlowLayout, with
	 * colours taken in turn from a fixed palette.
	 */
	private class LabelAdapter extends TagAdapter<String> {
		private List<Integer> colors = new ArrayList<Integer>();

		public LabelAdapter(List<String> datas) {
			super(datas);
			colors.clear();
			colors.add(Color.parseColor("#65d9ff"));
			colors.add(Color.parseColor("#4ed975"));
			colors.add(Color.parseColor("#ff7575"));
			colors.add(Color.parseColor("#ffd016"));
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(FlowLayout parent, int position, String t) {
			// A new TextView is built on every call; nothing is reused.
			TextView tv = new TextView(mActivity);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(DensityUtils.dip2px(8), DensityUtils.dip2px(2),
					DensityUtils.dip2px(8), DensityUtils.dip2px(2));
			// An empty label is hidden rather than dropped, so the positions, and the colours
			// picked from them, still line up with the list.
			if (StringUtil.isEmpty(t)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(t);
				tv.setVisibility(View.VISIBLE);
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(Color.WHITE);
			// The colour is picked by label position from the four built in the constructor; a
			// fifth label takes the first colour again.
			int color = colors.get(position % colors.size());
			// The same colour is passed for both colour arguments, together with a corner value of
			// 9dp converted to pixels.
			Drawable backgroundDrawable = GradientUtils.createDrawable(
					color, color,
					DensityUtils.dip2px(9));
			tv.setBackgroundDrawable(backgroundDrawable);
			return tv;
		}
	}

	/**
	 * Holds the row's child views. getView fills the fields once, and bindView and the click
	 * listeners read them.
	 */
	public class ViewHolder {
		public ImageView iv_card_user_img;
		private TextView tv_card_name;
		private TextView tv_card_age;
		private TextView tv_card_address;
		private TextView tv_card_height;
		private TagFlowLayout flowLayout;
		private RelativeLayout id_rl_swipe_bg;
		private RelativeLayout card_attention_layout;
		private TextView tv_card_attention;
		private RelativeLayout card_sayhello_layout;
		private TextView tv_card_sayhello;
		private RelativeLayout card_sms_hello_layout;
		private TextView tv_card_sms_hello;
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their buttons until they
	 * are bound again.
	 */
	public void setBtnType(int type) {
		this.btnTypeFlag = type;
	}

	/**
	 * Appends the new results after the existing ones and refreshes the list.
	 */
	public void setData(ArrayList<Search> ls){
		listSearch.addAll(ls);
		notifyDataSetChanged();
	}

	public void clearData(){
		listSearch.clear();
		notifyDataSetChanged();
	}

	/**
	 * An index outside the list is ignored, with no error and no refresh.
	 */
	public void remove(int i){
		if(i > -1 && i < listSearch.size())
		{
			listSearch.remove(i);
			notifyDataSetChanged();
		}
	}


	/**
	 * Changes only the model of item 0 and does not notify, so the card shows the new follow state
	 * the next time it is bound. It does nothing when the list is empty.
	 */
	public void setFristUserFollowState(boolean isFollow) {
		Search search = getItem(0);
		if(search!=null){
			search.getUserBase().setIsFollow(isFollow ? 1 : 0);
		}
	}

	/**
	 * Same as the follow version, but for the say-hello flag of item 0.
	 */
	public void setFristUserSayHelloState(boolean isSayHello) {
		Search search = getItem(0);
		if(search!=null){
			search.getUserBase().setSayHello(isSayHello);
		}
	}

	/**
	 * 打招呼
	 *
	 * @param user
	 *            用户信息
	 */
	private void sayHello(final UserBase user, final TextView sayView,
						  final RelativeLayout card_sayhello_layout) {
		// A user who has already been greeted gets a toast and no request.
		if (user.isSayHello()) {
			DensityUtils.showToast("已打招呼了");
		} else {
			// The loading dialog opens in onResponeStart. It closes on failure or when isSucceed
			// is 0; when isSucceed is 1, onCompleteLoadingDialog is called with the greeted
			// message and icon.
			RequestManager.getInstance().request(new SayHelloRequest(user.getId(), 25), SayHelloResponse.class, new HttpCallback() {
				@Override
				public void onSuccess(String url, Object object) {
					// The response is handled only when it comes from the say-hello path and is of
					// the expected type.
					if ("/msg/sayHello".equals(url) && object instanceof SayHelloResponse) {
						SayHelloResponse response = (SayHelloResponse) object;
						if (response.getIsSucceed() == 0) {
							mActivity.dismissLoadingDialog();
							ToastUtil.showToast(response.getMsg());
						}
						if (response.getIsSucceed() == 1) {
							// 已经打过招呼
							user.setSayHello(true);
							sayView.setText("已打招呼");
							card_sayhello_layout
									.setBackgroundResource(R.drawable.shape_round_default_bg);
							mActivity.onCompleteLoadingDialog(mActivity.getResources().getString(R.string.str_sayed_hello_message), mActivity.getResources().getDrawable(R.drawable.say_hello_completed_icon));
						}
					}
				}

				@Override
				public void onResponeStart(String url) {
					mActivity.showLoadingDialog("打招呼...");
				}

				@Override
				public void onLoading(String url, long total, long current) {

				}

				@Override
				public void onFailure(String url, Throwable error, int status, String message) {
					ToastUtil.showToast(message);
					mActivity.dismissLoadingDialog();
					RequestManager.getInstance().removeCallback(this, url);
				}
			});
		}
	}

	/**
	 * Asks whether the user is a senior member. An isSucceed of 1 leads to the bean check. Any
	 * other value offers the pay dialog with the senior-member text and checkbox service id, and
	 * stays quiet when either config value is null.
	 */
	private void smsHello(final UserBase userBase, final TextView sayView,
						  final RelativeLayout card_sayhello_layout) {

		RequestManager.getInstance().request(IsSeniorMemberResponse.class, new HttpCallback.ResponseCallback() {

			@Override
			public void onSuccess(String url, Object object) {
				super.onSuccess(url, object);
				IsSeniorMemberResponse isSeniorMemberResponse = (IsSeniorMemberResponse) object;
				if(isSeniorMemberResponse.getIsSucceed()==1){

					RequestManager.getInstance().request(IsShortageOfBeansResponse.class, new HttpCallback.ResponseCallback(){

						@Override
						public void onSuccess(String url, Object object) {
							super.onSuccess(url, object);
							IsShortageOfBeansResponse isShortageOfBeansResponse = (IsShortageOfBeansResponse) object;
							// A shortage of 1 offers the pay dialog with the low-beans text and
							// service id. If either config value is null, nothing is shown.
							if(isShortageOfBeansResponse.getIsShortageOfBeans()==1){
								//弹出对话框
								String lessThanBeansTxt = SeniorMemberCfg.getInstance().getLessThanBeansTxt();
								String lessThanBeansServiceid = SeniorMemberCfg.getInstance().getLessThanBeansServiceid();
								if(lessThanBeansTxt==null || lessThanBeansServiceid ==null){
									return;
								}
								showSeniorMemberPayDialog(lessThanBeansTxt,lessThanBeansServiceid);
							}else{
								//打招呼
								sayHello(userBase, sayView, card_sayhello_layout);

								String receiverid = userBase.getId();
								String areaid = YYApplication.getInstance().getAreaId();
								String channel = YYApplication.getInstance().getChannel();
								String network_id = YYApplication.getInstance().getNetworkId();
								// The network id must be numeric; otherwise parseInt throws inside
								// this callback.
								int clienttype = Integer.parseInt(network_id);
								String deviceid = YYApplication.getInstance().getAndroidId();
								RequestManager.getInstance().request(new SendMessageRequest(receiverid,"短信传情打招呼",areaid ,channel,clienttype,deviceid,1), SendMessageResponse.class, new HttpCallback.ResponseCallback(){

									@Override
									public void onSuccess(String url, Object object) {
										super.onSuccess(url, object);
										if(object instanceof SendMessageResponse){
											SendMessageResponse sendMessageResponse = (SendMessageResponse) object;
											// Only a success is reported to the user here.
											if(sendMessageResponse.getIsSucceed()==1){
												ToastUtil.showToast("您的打招呼消息已经发送成功！");
											}
										}
									}
								});
							}
						}
					});
				}else{
					String spaceSeniorMemberPayTxt = SeniorMemberCfg.getInstance().getSpaceSeniorMemberPayTxt();
					String checkboxServiceid = SeniorMemberCfg.getInstance().getCheckboxServiceid();
					if(spaceSeniorMemberPayTxt==null || checkboxServiceid ==null){
						return;
					}
					//弹出对话框
					showSeniorMemberPayDialog(spaceSeniorMemberPayTxt,checkboxServiceid);
				}
			}
		});


	}

	/**
	 * 高级会员免密支付dialog
	 */
	public void showSeniorMemberPayDialog(final String text,final String serviceid) {

		// The dialog is attached through the activity's fragment manager, so nothing is shown when
		// the activity is null or finishing.
		if(mActivity!=null && !mActivity.isFinishing()){
			SmPayDialog2.newInstance(text, new SmPayDialog2.OnDialogClickListener() {

				public void onClickOk() {
					// The service id is stored in SeniorMemberCfg so that the web-payment branch
					// below can read it back.
					SeniorMemberCfg.getInstance().setTemporaryServiceId(serviceid);
					//再次进行免密开通支付
					RequestManager.getInstance().request(new GoNoPasswordPayRequest(serviceid), GoNoPasswordPayResponse.class, new HttpCallback.ResponseCallback() {

						@Override
						public void onSuccess(String url, Object object) {
							super.onSuccess(url, object);
							GoNoPasswordPayResponse goNoPasswordPayResponse = (GoNoPasswordPayResponse) object;
							NoPasswordStatus noPasswordStatus = goNoPasswordPayResponse.getNoPasswordStatus();
							if(noPasswordStatus!=null){
								// The flag comes as a string and is parsed here; a value that is
								// not numeric throws.
								int flag = Integer.valueOf(noPasswordStatus.getFlag());
								GetConfigInfoResponse getConfigInfoResponse = YYApplication.getInstance().getConfigInfo();
								// With no config info or no pay URL config, the response is
								// dropped, and neither the success dialog nor the pay page
								// appears.
								if (getConfigInfoResponse == null) {
									return;
								}
								PayUrlCfg payUrlCfg = getConfigInfoResponse.getPayUrlCfg();
								if(payUrlCfg == null){
									return;
								}
								// Flags 1 and 2 show the success dialog. Any other flag opens the
								// pay page, for example base URL u with service id S gives
								// "u?serviceId=S".
								if (flag == 1 || flag == 2) { // 弹出支付成功对话框
									SmPaySuccessDialog mSmPaySuccessDialog = new SmPaySuccessDialog(new SmPaySuccessDialog.OnDialogClickListener() {

										@Override
										public void onClickOk() {
										}

										public void onClickCancal() {

										}
									});
									mSmPaySuccessDialog.show(mActivity.getSupportFragmentManager(), "SmPaySuccessDialog");
								} else {
									// This local shadows the parameter and reads back the value
									// stored at the start of onClickOk.
									String serviceid = SeniorMemberCfg.getInstance().getTemporaryServiceId(); //开通高级会员服务id
									// 未开通服务,到网页支付
									mActivity.showWebViewActivity(
											payUrlCfg.getServiceApplyModeUrl()
													+ "?serviceId=" + serviceid,
											"高级会员");
								}
							}
						}
					});
				}

				public void onClickCancal() {
				}

			}).show(mActivity.getSupportFragmentManager(), "SmPayDialog2");
		}
	}

}
