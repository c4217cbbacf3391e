/*
 * Builds the bottom action bar for a member's profile space: a row of four animated buttons and a
 * "next" arrow. setUser binds a UserBase, sets each button's label and colour from the user's
 * follow and greet flags, and picks which buttons are visible. Greeting, following, SMS greeting
 * and paid-upgrade flows run through RequestManager callbacks, which update the same buttons and
 * post EventBus events so other screens can sync. The arrow pages through users fetched five at a
 * time, binds the head of that buffer and passes the new user to registered Observers. Every state
 * method finds a button by its child index, so the order set up in initButtonBar is relied on
 * throughout.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.AttentionStatus;
import com.app.event.SayHelloEvent;
import com.app.model.NoPasswordStatus;
import com.app.model.PayUrlCfg;
import com.app.model.SeniorMemberCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMessageRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetServiceTypeResponse;
import com.app.model.response.GoNoPasswordPayResponse;
import com.app.model.response.IsSeniorMemberResponse;
import com.app.model.response.IsShortageOfBeansResponse;
import com.app.model.response.NextUsersResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMessageResponse;
import com.app.model.response.UserInfoResponse;
import com.app.receiver.AlarmReceiver;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.RecommendAdapter;
import com.app.ui.adapter.RecommendAdapter.AnimHelper;
import com.app.ui.adapter.RecommendAdapter.ItemHolder;
import com.app.util.EventBus;
import com.app.util.UserActionUtil;
import com.app.util.ToastUtil;
import com.app.util.config.ConfigManager;
import com.app.widget.dialog.ShowContactDialog;
import com.app.widget.dialog.SmPayDialog2;
import com.app.widget.dialog.SmPaySuccessDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtils;
import com.yy.util.LogUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * 高级会员空间底部操作栏
 *
 */
public class MemSpaceBottomLayout extends RelativeLayout {

    /**
     * Holds the four ItemView children created in initButtonBar, always reached by index: 0
     * follow, 1 greet, 2 SMS greeting, 3 voice.
     */
    private LinearLayout buttonBar;

    private ImageView nextButton;

    /**
     * Animation helper attached to child 0. It is kept so later calls can recolour the follow
     * button's inner view: grey when followed, red otherwise.
     */
    private RecommendAdapter.AnimHelper attentionHelper;

    /**
     * Helper attached to child 1, recoloured grey once the bound user has been greeted and blue
     * before that.
     */
    private RecommendAdapter.AnimHelper helloHelper;

    /**
     * Next page to request from the server. It starts at 1 and rises by one after each non-null
     * response, whether or not that page was shown at once.
     */
    private int pageIndex = 1;

    /**
     * Buffer of fetched users that showNextUser consumes from the front. Each successful fetch
     * replaces it rather than appending to it.
     */
    private List<User> nextUsers;

    /**
     * User most recently bound by setUser. checkMsgHelloService compares against it by reference
     * so that a late reply does not change the bar for a different user.
     */
    private UserBase user;

    /**
     * Listeners told about each user bound through showNextUser. Reads and writes are guarded by
     * synchronizing on this view.
     */
    private List<Observer> observers = new ArrayList<Observer>();

    public MemSpaceBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MemSpaceBottomLayout(Context context) {
        super(context);
        initViews();
    }


    /**
     * Rejects null with a NullPointerException. An observer already present (by equals) is not
     * added again, so each one is notified at most once per call.
     */
    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer))
                observers.add(observer);
        }
    }

    /**
     * Copies the list under the lock and calls update outside it. An observer can therefore
     * register others during its callback without disturbing this loop; those join from the next
     * notification. The Observable argument passed to update is always null.
     */
    public void notifyObservers(Object object) {
        final Observer[] arrays;
        synchronized (this) {
            arrays = new Observer[observers.size()];
            observers.toArray(arrays);
        }
        if (arrays != null) {
            for (Observer observer : arrays) {
                observer.update(null, object);
            }
        }
    }

    /**
     * Requests page pageIndex with five users. A first page is only buffered, so the next tap
     * shows from it; any later page has its first user shown at once. For example, with pageIndex
     * 1 the reply buffers five users and pageIndex becomes 2; once those are used, a tap fetches
     * page 2 and binds its first user immediately.
     */
    public void getNextUserArrayListData() {
        RequestManager.getInstance().request(new NextUsersRequest(pageIndex, 5),
                NextUsersResponse.class, new HttpCallback.ResponseCallback() {
                    @Override
                    public void onSuccess(String id, Object result) {
                        super.onSuccess(id, result);
                        NextUsersResponse nextUsersResponse = (NextUsersResponse) result;
                        if (nextUsersResponse != null) {
                            // The response list becomes the buffer as is; showNextUser treats a
                            // null buffer like an empty one.
                            nextUsers = nextUsersResponse.getListUser();
                            if (pageIndex != 1) {
                                showNextUser();
                            }
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable error,
                                          int errorCode, String msg) {
                        // A failure only reaches the base callback, so the buffer and pageIndex
                        // stay unchanged and the next tap tries the same page again.
                        super.onFailure(id, error, errorCode, msg);
                    }
                });
    }

    /**
     * Removes the head of the buffer before using it, so each fetched user is shown at most once.
     * A null entry is skipped by recursing while entries remain.
     */
    private void showNextUser() {
        if (nextUsers != null && nextUsers.size() > 0) {
            User u = nextUsers.get(0);
            nextUsers.remove(0);
            if (u != null) {
                // The info request for the shown user passes no callback, so its result is not
                // handled here.
                RequestManager.getInstance().request(
                        new UserInfoRequest(u.getId(), 1, 0,
                                com.wbtech.ums.a_2.a()),
                        UserInfoResponse.class, null);
                // Binding comes before notification, so observers run after the buttons already
                // reflect the new user.
                setUser(u);
                notifyObservers(u);
            } else {
                if (nextUsers.size() > 0) {
                    showNextUser();
                }
            }
        }
        // Runs at the end of every call: also when the buffer is empty, and once per recursion
        // level when null entries are skipped.
        AlarmReceiver.resetAlarm();
    }


    /**
     * 显示高级会员
     */
    public void showSeniorPayDialog(String payTitle, final String serviceId) {
        // The dialog needs a YYBaseActivity host for its fragment manager. With any other context,
        // or with a finishing activity, nothing is shown.
        YYBaseActivity dialogActivity = null;
        if (getContext() != null && getContext() instanceof YYBaseActivity) {
            dialogActivity = (YYBaseActivity) getContext();
        }

        if (dialogActivity != null && !dialogActivity.isFinishing()) {
            final YYBaseActivity finalDialogActivity = dialogActivity;
            SmPayDialog2.newInstance(payTitle, new SmPayDialog2.OkCallback() {

                @Override
                public void onClickOk() {
                    // Stores the chosen service id before paying. The fallback web page below
                    // reads the id back from SeniorMemberCfg rather than from this parameter.
                    SeniorMemberCfg.getInstance().setTemporaryServiceId(serviceId);
                    RequestManager.getInstance().request(new GoNoPasswordPayRequest(serviceId),
                            GoNoPasswordPayResponse.class, new HttpCallback.ResponseCallback() {
                                @Override
                                public void onSuccess(String id, Object object) {
                                    super.onSuccess(id, object);

                                    GoNoPasswordPayResponse goNoPasswordPayResponse = (GoNoPasswordPayResponse) object;
                                    NoPasswordStatus noPasswordStatus = goNoPasswordPayResponse.getNoPasswordStatus();
                                    if (noPasswordStatus != null) {
                                        // A flag of 1 or 2 shows the success dialog; any other
                                        // value opens the apply page in a web view. Nothing
                                        // happens when the status, the app config or its PayUrlCfg
                                        // is null.
                                        int flag = Integer.valueOf(noPasswordStatus.getFlag());
                                        GetConfigInfoResponse getConfigInfoResponse = YYApplication.getInstance().getConfigInfo();
                                        if (getConfigInfoResponse != null) {
                                            PayUrlCfg payUrlCfg = getConfigInfoResponse.getPayUrlCfg();
                                            if (payUrlCfg != null) {
                                                if (flag == 1 || flag == 2) {
                                                    SmPaySuccessDialog smPaySuccessDialog = new SmPaySuccessDialog(
                                                            new SmPaySuccessDialog.OkCallback() {
                                                                @Override
                                                                public void onClickOk() {

                                                                }
                                                            });
                                                    // The success dialog's OK callback is empty, so
                                                    // nothing follows its confirmation here.
                                                    smPaySuccessDialog.show(finalDialogActivity.getSupportFragmentManager(), "SmPaySuccessDialog");
                                                } else {
                                                    String serviceId = SeniorMemberCfg.getInstance().getTemporaryServiceId();
                                                    String seniorPayUrl = payUrlCfg.getServiceApplyModeUrl();
                                                    // Appends a single query parameter to the configured
                                                    // apply URL. For example, a base of "base" and an id
                                                    // of "7" give "base?serviceId=7".
                                                    String url = seniorPayUrl + "?" + "serviceId" + "=" + serviceId;
                                                    finalDialogActivity.showWebViewActivity(
                                                            url,
                                                            "高级会员");
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                }
            }).show(dialogActivity.getSupportFragmentManager(), "SmPayDialog2");
        }
    }


    /**
     * 检查是否是高级会员，发送短信招呼
     *
     * @param user
     */
    private void checkSeniorAndSendMessage(final UserBase user) {
        // Chains three steps through callbacks: membership check, then bean balance, then
        // greeting. Non-members get the upgrade dialog with the space text, and members short of
        // beans get it with the shortage text. Either dialog appears only when both its text and
        // its service id are configured.
        RequestManager.getInstance().request(IsSeniorMemberResponse.class, new HttpCallback.ResponseCallback() {
            @Override
            public void onSuccess(String id, Object result) {
                super.onSuccess(id, result);
                IsSeniorMemberResponse isSeniorMemberResponse = (IsSeniorMemberResponse) result;
                if (isSeniorMemberResponse.getIsSucceed() == 1) {
                    RequestManager.getInstance().request(IsShortageOfBeansResponse.class, new HttpCallback.ResponseCallback() {
                        @Override
                        public void onSuccess(String id, Object result) {
                            super.onSuccess(id, result);
                            IsShortageOfBeansResponse isShortageOfBeansResponse = (IsShortageOfBeansResponse) result;
                            if (isShortageOfBeansResponse.getIsShortageOfBeans() == 1) {

                                //消费权益文案
                                String lessThanBeansPayTxt = SeniorMemberCfg.getInstance().getLessThanBeansTxt();
                                String lessThanBeansServiceid = SeniorMemberCfg.getInstance().getLessThanBeansServiceid();
                                if (lessThanBeansPayTxt != null && lessThanBeansServiceid != null) {
                                    showSeniorPayDialog(lessThanBeansPayTxt, lessThanBeansServiceid);
                                }
                            } else {

                                // The greeting and the SMS request are sent independently. If the
                                // user was already greeted, sayHello only shows a toast, but the
                                // message below is still sent.
                                sayHello(user);

                                String targetUserId = user.getId();//对方id
                                String userName = YYApplication.getInstance().getUserNickName();//自己昵称
                                String headImgUrl = YYApplication.getInstance().getUserHeadUrl();
                                String age = YYApplication.getInstance().getUserAge();
                                // The caller's own profile values come from YYApplication. Sex is
                                // stored as a string and parsed here, so a non-numeric value
                                // throws NumberFormatException before the request is made.
                                int sex = Integer.parseInt(YYApplication.getInstance().getSex());
                                String content = "短信传情打招呼";

                                RequestManager.getInstance().request(new SendMessageRequest(targetUserId, content, userName, headImgUrl, sex, age, 1),
                                        SendMessageResponse.class, new HttpCallback.ResponseCallback() {
                                            @Override
                                            public void onSuccess(String id, Object result) {
                                                super.onSuccess(id, result);
                                                // Success is only logged, with no UI change;
                                                // failures reach the base callback only.
                                                if (result instanceof SendMessageResponse) {
                                                    if (((SendMessageResponse) result).getIsSucceed() == 1) {
                                                        LogUtil.log("neo", "短信发送成功");

                                                    }
                                                }
                                            }

                                        });
                            }
                        }
                    });
                } else {

                    //开通高级会员文案
                    String spacePayTitle = SeniorMemberCfg.getInstance().getSpaceSeniorMemberPayTxt();
                    String serviceId = SeniorMemberCfg.getInstance().getCheckboxServiceid();

                    if (spacePayTitle != null && serviceId != null) {
                        showSeniorPayDialog(spacePayTitle, serviceId);
                    }
                }
            }
        });
    }


    /**
     * Shows child 2 without hiding any other button. It widens the bar to the screen width minus
     * 30dp per side, against 60dp in the hello and voice states, to make room for the third
     * button. If dip2px(30) returns 90, a 1080-pixel screen gives 1080 - 180 = 900 pixels.
     */
    private void setMsgHelloState(final UserBase user) {
        buttonBar.getChildAt(2).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonBar.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) * 2;
        buttonBar.setLayoutParams(layoutParams);

        // Replaces any earlier listener, so a click acts on the user passed to this call.
        buttonBar.getChildAt(2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSeniorAndSendMessage(user);
            }
        });
    }


    /**
     * 请求服务开关
     */
    private void checkMsgHelloService(final UserBase user) {
        // Runs only when the cached service-type flag is 0. For any other value no request is made
        // and the SMS button stays as setHelloState left it, hidden.
        if (ConfigManager.getInstance().getServiceTypeFlag() == 0) {
            RequestManager.getInstance().request(
                    GetServiceTypeResponse.class, new HttpCallback.ResponseCallback() {
                        @Override
                        public void onSuccess(String id, Object object) {
                            super.onSuccess(id, object);
                            GetServiceTypeResponse getServiceTypeResponse = (GetServiceTypeResponse) object;

                            String isUserReadmsg = getServiceTypeResponse.getIsUserReadmsg();
                            String isUserBeans = getServiceTypeResponse.getIsUserBeans();

                            // Both switches must be non-empty. Integer.valueOf throws on a
                            // non-numeric value.
                            if (!StringUtil.isEmpty(isUserReadmsg) && !StringUtil.isEmpty(isUserBeans)) {
                                int tempSeniorIsUserReadmsg = Integer.valueOf(isUserReadmsg);
                                int tempSeniorIsUserBeans = Integer.valueOf(isUserBeans);

                                // Only for the user still bound: another may have been set since.
                                if (SeniorMemberCfg.getInstance().getSeniorMemberFlag() == 1 && tempSeniorIsUserReadmsg == 1
                                        && user == MemSpaceBottomLayout.this.user) {
                                    //显示发短信按钮
                                    setMsgHelloState(user);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable error,
                                              int errorCode, String msg) {
                            super.onFailure(id, error, errorCode, msg);
                        }
                    });
        }
    }

    /**
     * Button cell for each bar entry: a transparent RelativeLayout holding one centred white 10dp
     * label, whose top drawable is set in initButtonBar. The unqualified getContext() in the field
     * initializer resolves to the ItemView's own inherited method and runs after super(context),
     * so the label uses the context given to the constructor.
     */
    public class ItemView extends RelativeLayout {

        private TextView textView = new TextView(getContext());

        public ItemView(Context context) {
            super(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(layoutParams);
            addView(textView);
            setBackgroundColor(Color.TRANSPARENT);
        }

        public TextView getTextView() {
            return textView;
        }

    }

    /**
     * Sends a greeting unless the user is already marked as greeted, in which case only a toast
     * appears. The request carries the app's greet count plus one; for example, a count of 4 sends
     * 5, and success stores 5. The loading dialog opens only for a live activity host.
     */
    private void sayHello(final UserBase u) {
        if (u.isSayHello()) {
            DensityUtils.showToast("已打招呼了");
        } else {

            YYBaseActivity callbackActivity = null;
            if (getContext() != null && getContext() instanceof YYBaseActivity) {
                callbackActivity = (YYBaseActivity) getContext();
            }

            if (callbackActivity != null && !callbackActivity.isFinishing()) {
                callbackActivity.showLoadingDialog("打招呼中...");
            }
            final YYBaseActivity finalCallbackActivity = callbackActivity;
            RequestManager.getInstance().request(
                    new SayHelloRequest(u.getId(), 3, YYApplication.getInstance().getSayHelloCount() + 1),
                    SayHelloResponse.class, new HttpCallback.ResponseCallback() {
                        @Override
                        public void onSuccess(String id, Object object) {
                            super.onSuccess(id, object);
                            if (object != null && object instanceof SayHelloResponse) {
                                SayHelloResponse sayHelloResponse = (SayHelloResponse) object;
                                // An isSucceed of 0 shows the server's message, 1 means success,
                                // and any other value only closes the loading dialog.
                                if (sayHelloResponse.getIsSucceed() == 0) {//打招呼失败
                                    ToastUtil.showToast(sayHelloResponse.getMsg());
                                    if (finalCallbackActivity != null && !finalCallbackActivity.isFinishing()) {
                                        finalCallbackActivity.dismissLoadingDialog();
                                    }

                                } else if (sayHelloResponse.getIsSucceed() == 1) {
                                    YYApplication application = YYApplication.getInstance();
                                    // The count is read again at reply time rather than reusing
                                    // the value sent, so greetings that finished in between are
                                    // included.
                                    int greetCount = application.getSayHelloCount() + 1;
                                    application.setSayHelloCount(greetCount);

                                    if (finalCallbackActivity != null) {
                                        String sucMsg = MemSpaceBottomLayout.this.getResources().getString(R.string.str_sayed_hello_message);
                                        // On success the loading dialog is replaced by a
                                        // completion message and icon instead of being dismissed.
                                        finalCallbackActivity.onCompleteLoadingDialog(sucMsg,
                                                MemSpaceBottomLayout.this.getResources().getDrawable(R.drawable.say_hello_completed_icon));
                                    }

                                    // Marks the user before building the event, so SayHelloEvent
                                    // carries true together with the user's id and list position
                                    // for other screens.
                                    u.setSayHello(true);

                                    // Child 1 is updated directly. markSayHelloDone applies the
                                    // same look for greetings made on other pages.
                                    ItemView itemView = (ItemView) buttonBar.getChildAt(1);
                                    itemView.getTextView().setText("已打招呼");
                                    helloHelper.setInsideViewBg(Color.parseColor("#cdcdcd"));

                                    SayHelloEvent sayHelloEvent = new SayHelloEvent(u.isSayHello(), u.getId(), u.getItemPosition());
                                    EventBus.getDefault().post(sayHelloEvent);

                                    String showDialogMsg = sayHelloResponse.getContactMsg();
                                    // A non-empty contact message from the server opens
                                    // ShowContactDialog with the user's thumbnail, or with null
                                    // when the user has no image, and records an analytics event.
                                    if (!StringUtil.isEmpty(showDialogMsg)) {
                                        if (finalCallbackActivity != null && !finalCallbackActivity.isFinishing()) {
                                            ShowContactDialog showContactDialog
                                                    = ShowContactDialog.newInstance(u.getImage() != null ? u.getImage().getThumbnailUrl() : null, showDialogMsg);
                                            showContactDialog.show(finalCallbackActivity.getSupportFragmentManager(), "dialog");
                                            UmsAgent.onEvent(finalCallbackActivity, "showContactDialog");
                                        }
                                    }
                                } else {//其余打招呼失败
                                    if (finalCallbackActivity != null && !finalCallbackActivity.isFinishing()) {
                                        finalCallbackActivity.dismissLoadingDialog();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable error,
                                              int errorCode, String msg) {
                            super.onFailure(id, error, errorCode, msg);
                            if (finalCallbackActivity != null && !finalCallbackActivity.isFinishing()) {
                                finalCallbackActivity.dismissLoadingDialog();
                            }
                            // Falls back to a default failure text when the failure brings no
                            // message.
                            ToastUtil.showToast(StringUtil.isEmpty(msg) ? "打招呼失败！" : msg);
                        }
                    });
        }
    }

    /**
     * Shows the follow and greet buttons, hides SMS and voice, and narrows the bar to the screen
     * width minus 60dp per side. If dip2px(60) returns 180, a 1080-pixel screen gives 1080 - 360 =
     * 720 pixels. The greet button becomes grey with the greeted label or blue with the plain
     * label, following isSayHello.
     */
    private void setHelloState(final UserBase u) {
        buttonBar.getChildAt(0).setVisibility(View.VISIBLE);
        buttonBar.getChildAt(1).setVisibility(View.VISIBLE);

        buttonBar.getChildAt(2).setVisibility(View.GONE);
        buttonBar.getChildAt(3).setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonBar
                .getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dip2px(60) * 2;
        buttonBar.setLayoutParams(layoutParams);
        if (u.isSayHello()) {
            helloHelper.setInsideViewBg(Color.parseColor("#cdcdcd"));
            ItemView itemView = (ItemView) buttonBar.getChildAt(1);
            itemView.getTextView().setText("已打招呼");
        } else {
            helloHelper.setInsideViewBg(Color.parseColor("#66D6FF"));
            ItemView itemView = (ItemView) buttonBar.getChildAt(1);
            itemView.getTextView().setText("打招呼");
        }

        // The listener is rebound on every call, so a click always targets the most recently
        // passed user.
        buttonBar.getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sayHello(u);
            }
        });
    }

    /**
     * Voice layout: the follow and voice buttons show with the same 60dp side margins, while greet
     * and SMS are hidden. The click casts the context to YYBaseActivity and passes the user to
     * UserActionUtil.performAction.
     */
    private void setVoiceState(final UserBase u) {
        buttonBar.getChildAt(0).setVisibility(View.VISIBLE);
        buttonBar.getChildAt(1).setVisibility(View.GONE);
        buttonBar.getChildAt(2).setVisibility(View.GONE);
        buttonBar.getChildAt(3).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonBar
                .getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dip2px(60) * 2;
        buttonBar.setLayoutParams(layoutParams);
        buttonBar.getChildAt(3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActionUtil.performAction(15,
                        u, (YYBaseActivity) MemSpaceBottomLayout.this.getContext());
            }
        });
    }


    /**
     * A null user is ignored and the previous binding is kept. Users with video or voice shown get
     * the voice layout. Others get the hello layout, then an asynchronous check that may add the
     * SMS button; since setHelloState hides child 2 first, that button only returns if the check
     * passes for this same user.
     */
    public void setUser(UserBase u) {
        if (u != null) {
            this.user = u;

            setAttentionState(u);
            if (u.getShowVideo() == 1 || u.getShowVoice() == 1) {
                setVoiceState(u);
            } else {
                setHelloState(u);
                //显示发短信按钮
                checkMsgHelloService(u);

            }
        }
    }

    /**
     * 在别页打招呼
     */
    public void markSayHelloDone() {
        // Changes only the greet button's label and colour. The bound UserBase and the button's
        // click listener are left as they are.
        ItemView itemView = (ItemView) buttonBar.getChildAt(1);
        itemView.getTextView().setText("已打招呼");
        helloHelper.setInsideViewBg(Color.parseColor("#cdcdcd"));
    }

    public void updateAttentionState(AttentionStatus attentionStatus) {
        // A null status is ignored; true shows the grey followed label, and false shows the red
        // follow label on child 0.
        if (attentionStatus != null) {
            if (attentionStatus.isStatus()) {
                attentionHelper.setInsideViewBg(Color.parseColor("#cdcdcd"));
                ItemView itemView = (ItemView) buttonBar.getChildAt(0);
                itemView.getTextView().setText("已关注");
            } else {
                attentionHelper.setInsideViewBg(Color.parseColor("#FF6A6A"));
                ItemView itemView = (ItemView) buttonBar.getChildAt(0);
                itemView.getTextView().setText("关注");
            }
        }
    }

    private void setAttentionState(final UserBase u) {
        // A getIsFollow of 1 means already followed; any other value shows the plain follow state.
        if (u.getIsFollow() == 1) {
            attentionHelper.setInsideViewBg(Color.parseColor("#cdcdcd"));
            ItemView itemView = (ItemView) buttonBar.getChildAt(0);
            itemView.getTextView().setText("已关注");
        } else {
            attentionHelper.setInsideViewBg(Color.parseColor("#FF6A6A"));
            ItemView itemView = (ItemView) buttonBar.getChildAt(0);
            itemView.getTextView().setText("关注");
        }
        buttonBar.getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ItemHolder.setAttentionRequest makes the call, and the type of the reply gives
                // the outcome: CanFollowResponse means no longer following, FollowResponse means
                // now following. Each case posts an AttentionStatus event for other views. The
                // UserBase follow flag itself is not changed here.
                ItemHolder.setAttentionRequest((YYBaseActivity) MemSpaceBottomLayout.this.getContext(), u, new HttpCallback.ResponseCallback() {
                    @Override
                    public void onSuccess(String id, Object object) {
                        super.onSuccess(id, object);
                        if (object != null) {
                            if (object instanceof CanFollowResponse) {
                                attentionHelper
                                        .setInsideViewBg(Color.parseColor("#FF6A6A"));
                                ItemView itemView = (ItemView) buttonBar
                                        .getChildAt(0);
                                itemView.getTextView().setText("关注");
                                EventBus.getDefault().post(new AttentionStatus(u.getId(), false));
                            } else if (object instanceof FollowResponse) {
                                attentionHelper
                                        .setInsideViewBg(Color.parseColor("#cdcdcd"));
                                ItemView itemView = (ItemView) buttonBar
                                        .getChildAt(0);
                                itemView.getTextView().setText("已关注");
                                EventBus.getDefault().post(new AttentionStatus(u.getId(), true));
                            }
                        }
                    }
                });
            }
        });
    }

    private void initButtonBar() {
        buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(0, DensityUtils.dip2px(5), DensityUtils.dip2px(5), 0);
        // The bar spans the parent's width, is centred horizontally, and has 5dp of padding at the
        // top and on the right.
        buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {
            {
                addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        });

        // This order fixes the child indices used everywhere: follow, greet, SMS greeting, voice.
        // The menus and imgs arrays must stay parallel.
        String[] menus = {"关注", "打招呼", "短信招呼", "语音"};
        int[] imgs = {R.drawable.mem_attention, R.drawable.mem_hello,
                R.drawable.mem_msg, R.drawable.mem_voice};

        // Each button gets a pair of 62dp colour specs: 1-2 follow, 3-4 greet, 5-6 SMS, 7-8 voice.
        // The voice pair carries extra colours.
        AnimHelper.ViewInfo viewInfo1 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#FF6A6A"));
        AnimHelper.ViewInfo viewInfo2 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#FFAAAA"));

        AnimHelper.ViewInfo viewInfo3 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#66D6FF"));
        AnimHelper.ViewInfo viewInfo4 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#C4EFFF"));

        AnimHelper.ViewInfo viewInfo5 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#59D679"));
        AnimHelper.ViewInfo viewInfo6 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#B1F6C2"));
        AnimHelper.ViewInfo viewInfo7 = new AnimHelper.ViewInfo(DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#C343D3"),
                Color.parseColor("#bd3df8"), Color.parseColor("#d95467"));

        AnimHelper.ViewInfo viewInfo8 = new AnimHelper.ViewInfo(
                DensityUtils.dip2px(62), DensityUtils.dip2px(62), Color.parseColor("#F6C1EB"), Color.parseColor("#F6C1EB"));

        for (int i = 0; i < menus.length; i++) {
            ItemView itemView = new ItemView(getContext());
            itemView.getTextView().setText(menus[i]);
            itemView.getTextView().setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(imgs[i]), null, null);
            // Each cell has wrap_content width with weight 1, so the visible buttons share the
            // bar's spare width evenly. Height is fixed at 83dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dip2px(83), 1);
            itemView.setLayoutParams(layoutParams);
            // Every button starts hidden; the state methods called from setUser decide which ones
            // show.
            itemView.setVisibility(View.GONE);
            AnimHelper animHelper = new AnimHelper();
            // Only the follow and greet helpers are kept in fields for later recolouring. The SMS
            // and voice helpers are attached and started, then not referenced again.
            if (i == 0) {
                animHelper.init(getContext(), viewInfo1, viewInfo2);
                attentionHelper = animHelper;
            } else if (i == 1) {
                animHelper.init(getContext(), viewInfo3, viewInfo4);
                helloHelper = animHelper;
            } else if (i == 2) {
                animHelper.init(getContext(), viewInfo5, viewInfo6);
            } else if (i == 3) {
                // The voice helper is the only one initialized with the extra boolean argument.
                animHelper.init(getContext(), viewInfo7, viewInfo8, true);
            }
            animHelper.attach(itemView);
            animHelper.start();
            buttonBar.addView(itemView);
        }
        addView(buttonBar);
    }

    private void initViews() {
        // Adds the bar before the arrow, so the arrow, as the later child, is drawn above the bar
        // where they overlap.
        initButtonBar();

        nextButton = new ImageView(getContext());
        nextButton.setImageResource(R.drawable.mem_space_next);
        // The arrow starts hidden and nothing in this class makes it visible.
        nextButton.setVisibility(View.GONE);
        nextButton.setId(0xf054);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtils.dip2px(15);
        nextButton.setLayoutParams(layoutParams);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the buffer while it holds users. Once the buffer is empty, it fetches the
                // next page, and that page's first user is shown when the reply arrives unless it
                // is page 1.
                if (nextUsers != null && nextUsers.size() > 0) {
                    showNextUser();
                } else {
                    getNextUserArrayListData();
                }
            }
        });
        addView(nextButton);
    }

}
