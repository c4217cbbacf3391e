/*
 * Binds a list of Search entries to a RecyclerView, where each entry's type picks one of two
 * layouts: type 0 is a member card with photo, nickname and age, online state, a phone-verified
 * badge and a greet button, and any other type is a notice card built from a
 * RecommendAnnouncement. The caller supplies the list through setData, and the adapter keeps that
 * same reference, so clearData empties the caller's list too. onCreateViewHolder and
 * onBindViewHolder both rely on getItemViewType, so a row's type decides both its layout and which
 * fields get bound. Tapping the greet button runs sayHello, which sends a request and, on success,
 * sets the member's greeted flag and restyles the button.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.model.RecommendAnnouncement;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.api.RequestManager;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.ToastUtil;
import com.yy.util.DensityUtils;
import com.yy.util.http.HttpCallback;
import com.yy.util.image.ImageOptionsFactory;
import com.yy.util.text.StringUtil;

import java.util.List;

public class CardRecyclerViewAdapter extends RecyclerView.Adapter<CardRecyclerViewAdapter.CardRecyclerViewHolder> {
    /**
     * Set by setData and null until then, in which case getItemCount returns 0. Entries may be
     * null: onBindViewHolder skips them and getItemViewType treats them as type 0.
     */
    private List<Search> list;
    /**
     * Decoded once in the constructor. It is passed for both fallback images of every photo load
     * and is shown directly when a member has no image.
     */
    private Bitmap defaultBitmap;
    /**
     * Activity used to start the member page, open the web view and drive the loading dialog while
     * a greeting is sent.
     */
    private YYBaseActivity mActivity;

    public CardRecyclerViewAdapter(YYBaseActivity activity) {
        this.defaultBitmap = BitmapFactory.decodeResource(YYApplication.getInstance().getResources(), R.drawable.default_head);
        mActivity = activity;
    }


    @SuppressLint("InflateParams")
    @Override
    public CardRecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // View type 0 inflates the member card layout, and any other value inflates the notice
        // layout.
        final View convertView = View.inflate(YYApplication.getInstance(),
                (viewType == 0) ? R.layout.card_recycler_item :
                        R.layout.card_recycler_notice_item, null);
        // The holder looks up the views of both layouts, and ids absent from the inflated layout
        // resolve to null. Binding must therefore touch only the views of the row's own type.
        CardRecyclerViewHolder holder = new CardRecyclerViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CardRecyclerViewHolder holder, int position) {
        // Copied into a final local so the photo click listener can pass it as the "position"
        // extra.
        final int pos = position;
        final Search search = list.get(position);
        if (search == null) {
            return;
        }
        // Uses the same type test as onCreateViewHolder, so only views that exist in this row's
        // layout are touched.
        if (getItemViewType(position) == 0) {
            String onlineSatusText = search.getOnlineStatus();
            if (!StringUtil.isEmpty(onlineSatusText)) {
                holder.stateView.setText(onlineSatusText);
            }
            final UserBase userBase = search.getUserBase();
            // Everything below reads from the member's UserBase, so a null one ends binding after
            // the state text.
            if (userBase == null) {
                return;
            }
            // Both the text and the background come from isSayHello, the flag sayHello sets on
            // success, so a rebound row keeps the greeted look.
            holder.sayHelloView.setText(userBase.isSayHello() ? "已打招呼" : "打招呼");
            holder.sayHelloView.setBackgroundResource(userBase.isSayHello() ? R.drawable.card_say_hello_shape : R.drawable.card_say_hello_pressed_shape);
            Image image = userBase.getImage();
            // The photo load and its click listener are only set when an image exists; without one
            // the default photo shows and a tap opens nothing.
            if (image != null) {
                String url = image.getImageUrl();
                // Loads the image at the photo view's current measured size.
                YYApplication.getInstance()
                        .getImageLoader()
                        .loadImage(url, ImageOptionsFactory.createImageListener(holder.photoView,
                                        defaultBitmap,
                                        defaultBitmap), holder.photoView.getMeasuredWidth(),
                                holder.photoView.getMeasuredHeight(), false);

                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the member page with the UserBase and the adapter position as
                        // extras.
                        Intent intent = new Intent(YYApplication.getInstance(), MemberSpaceActivity.class);
                        intent.putExtra("userBase", userBase);
                        intent.putExtra("position", pos);
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                holder.photoView.setImageBitmap(defaultBitmap);
                holder.photoView.setOnClickListener(null);
            }
            // Builds the nickname, a space, the age and the year suffix; for example, nickname
            // "Ann" with age 25 gives "Ann 25岁".
            StringBuffer infoBuffer = new StringBuffer();
            infoBuffer.append(userBase.getNickName());
            int age = userBase.getAge();
            infoBuffer.append(" ").append(String.valueOf(age)).append("岁");
            holder.infoView.setText(infoBuffer);
            // The badge shows only when getIsVerifyMobile returns exactly 1. Any other value hides
            // it and frees its space.
            int authVisible = userBase.getIsVerifyMobile() == 1 ? View.VISIBLE : View.GONE;
            holder.authView.setVisibility(authVisible);
            // The listener is replaced on every bind, so it always captures the current row's
            // UserBase and TextView.
            holder.sayHelloView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sayHello(userBase, (TextView) v);
                }
            });
        } else {
            // A null announcement leaves the notice row as it was inflated or recycled.
            RecommendAnnouncement recommendAnnouncement = search.getRecommendAnnouncement();
            if (recommendAnnouncement != null) {
                final String eventPayUrl = recommendAnnouncement.getEventPayUrl();
                // A click listener is set only for a non-empty pay URL, and the web view gets an
                // empty title; without one a tap opens nothing.
                if (!StringUtil.isEmpty(eventPayUrl)) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.showWebViewActivity(eventPayUrl, "");
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
                String text = recommendAnnouncement.getText();
                // Both notice texts are parsed as HTML, so any markup in them renders as styled
                // text.
                if (!StringUtil.isEmpty(text)) {
                    holder.noticeDecOne.setText(Html.fromHtml(text));
                }
                String eventText = recommendAnnouncement.getEventText();
                if (!StringUtil.isEmpty(eventText)) {
                    holder.noticeDecTwo.setText(Html.fromHtml(eventText));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly. setData and clearData do not notify, so the caller
        // has to call notifyDataSetChanged after using them.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from Search.getType; a null list or a null entry maps to 0, the member
        // card.
        return (list != null && list.get(position) != null) ? list.get(position).getType() : 0;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list change what the adapter
     * shows.
     */
    public void setData(List<Search> list) {
        this.list = list;
    }


    /**
     * 打招呼
     */
    private void sayHello(final UserBase userBase, final TextView sayView) {
        // For a member who has already been greeted, only a toast is shown and no request is sent.
        if (userBase.isSayHello()) {
            DensityUtils.showToast("已打招呼了");
            return;
        }
        // Sends a SayHelloRequest with the member's id and a fixed second argument of 25, and the
        // reply is parsed as SayHelloResponse.
        RequestManager.getInstance().request(new SayHelloRequest(userBase.getId(),
                        25),
                SayHelloResponse.class,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String url, Object object) {
                        // The callback acts only when the URL is the greet endpoint and the object
                        // is a SayHelloResponse.
                        if ("/msg/sayHello".equals(url) &&
                                object instanceof SayHelloResponse) {
                            SayHelloResponse response = (SayHelloResponse) object;
                            // A result of 0 closes the dialog and shows the server's message. A
                            // result of 1 completes the dialog with the greeted text and icon.
                            if (response.getIsSucceed() == 0) {
                                mActivity.dismissLoadingDialog();
                                ToastUtil.showToast(response.getMsg());
                            }
                            if (response.getIsSucceed() == 1) {
                                mActivity.onCompleteLoadingDialog(
                                        YYApplication.getInstance().getResources().getString(R.string.str_sayed_hello_message),
                                        YYApplication.getInstance().getResources().getDrawable(R.drawable.say_hello_completed_icon));
                                // The flag and the button's look change together, so a later bind
                                // and a second tap both see the member as greeted.
                                if (sayView != null) {
                                    userBase.setSayHello(true);
                                    sayView.setText("已打招呼");
                                    sayView.setBackgroundResource(R.drawable.card_say_hello_shape);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoading(String url, long count, long current) {

                    }

                    @Override
                    public void onResponeStart(String url) {
                        // Opens the loading dialog when the response starts; the failure, 0-result
                        // and success paths each end it.
                        mActivity.showLoadingDialog("打招呼...");
                    }

                    @Override
                    public void onFailure(String url, Throwable error, int statusCode, String
                            des) {
                        // On failure, shows the error description, closes the dialog and
                        // unregisters this callback for the URL.
                        ToastUtil.showToast(des);
                        mActivity.dismissLoadingDialog();
                        RequestManager.getInstance().removeCallback(this, url);
                    }
                });
    }

    public Search getSearch(int position) {

        // Returns null for a null or empty list. Otherwise, a position outside the list throws
        // from List.get.
        return (list != null && list.size() > 0) ? list.get(position) : null;
    }


    /**
     * Empties the shared list in place without notifying the RecyclerView.
     */
    public void clearData() {
        if (list != null) {
            list.clear();
        }
    }


    /**
     * Caches the views of both layouts. For a given inflated layout, only that layout's ids
     * resolve and the others stay null.
     */
    class CardRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView, noticeBg;
        TextView infoView, stateView, sayHelloView, noticeDecOne, noticeDecTwo;
        View authView;

        public CardRecyclerViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.id_photo);
            infoView = (TextView) itemView.findViewById(R.id.id_user_info);
            stateView = (TextView) itemView.findViewById(R.id.id_user_state);
            sayHelloView = (TextView) itemView.findViewById(R.id.id_user_sa_hello);
            authView = itemView.findViewById(R.id.id_user_auth);
            noticeBg = (ImageView) itemView.findViewById(R.id.id_notice_bg);
            noticeDecOne = (TextView) itemView.findViewById(R.id.id_notice_dec_one);
            noticeDecTwo = (TextView) itemView.findViewById(R.id.id_notice_dec_two);
        }
    }

}
