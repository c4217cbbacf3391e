/*
 * Fills the profile header of a member page: nickname, a round avatar with a gradient ring, a
 * background image, a phone-verification badge and a video-status badge. The constructor finds the
 * views once and pins the status badge near the right edge. bind first resets every view to its
 * default and only then applies the given user, so a recycled holder shows nothing of the user
 * bound before. The avatar arrives asynchronously from the shared Volley image loader, and the
 * pending request is kept in a field so the next bind can cancel it.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.YYApplication;
import com.app.R;
import com.app.model.Image;
import com.app.model.User;
import com.app.util.BlurUtils;
import com.app.util.GradientUtils;
import com.app.widget.viewflow.AuthTextView;
import com.app.widget.viewflow.CircleImageView;
import com.yy.util.DensityUtils;

public class UserHeaderHolder extends RecyclerView.ViewHolder {
    private CircleImageView userImg;
    private TextView tvName;
    private Context context;
    private ImageView blurBg;
    private View imageLayout;

    private ImageView ivStatus;
    private ImageView ivAuth;
    private AuthTextView authTextView;
    /** the avatar request of the user bound last */
    private ImageLoader.ImageContainer avatarRequest;

    public UserHeaderHolder(Context context) {
        super(View.inflate(context, R.layout.mem_user_header, null));
        this.context = context;

        blurBg = (ImageView) itemView.findViewById(R.id.blur_bg);
        userImg = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
        userImg.setBorderWidth(0);

        tvName = (TextView) itemView.findViewById(R.id.tv_name);

        imageLayout = itemView.findViewById(R.id.head_image_layout);
        authTextView = (AuthTextView) itemView.findViewById(R.id.authTextView);

        ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
        ivAuth = (ImageView) itemView.findViewById(R.id.iv_auth);

        // The badge is placed with absolute margins measured from the screen width, not aligned to
        // the parent's right edge: the left margin is the screen width minus 55dp and the top
        // margin is 10dp. For example, if 55dp is 165px on a 1080px-wide screen, leftMargin is
        // 915px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(55);
        lp.topMargin = DensityUtils.dpToPx(10);
        ivStatus.setLayoutParams(lp);
    }

    public void bind(final User user) {
        if (user == null)
            return;
        tvName.setText(user.getNickName());
        Image image = user.getImage();
        // The defaults are set before any request is made. Without this, a recycled holder would
        // keep the previous user's avatar, ring and background while the new avatar loads, or for
        // good if the new user has no thumbnail.
        userImg.setImageBitmap(BitmapFactory.decodeResource(YYApplication.getInstance().getResources(), R.drawable.default_head));
        imageLayout.setBackgroundDrawable(null);
        blurBg.setBackgroundDrawable(YYApplication.getInstance().getResources().getDrawable(R.drawable.space_bg));
        // The request for the user bound before is dropped, so its late avatar never lands here.
        if (avatarRequest != null) {
            avatarRequest.cancelRequest();
        }

        if (image != null && !TextUtils.isEmpty(image.getThumbnailUrl())) {
            avatarRequest = YYApplication.getInstance().getImageLoader().get(image.getThumbnailUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call this at once with a null bitmap when the image isn't cached,
                    // and again when it loads. Only a real bitmap replaces the default head and
                    // adds the gradient ring.
                    if (response != null && response.getBitmap() != null) {
                        //需要设置圆的颜色
                        imageLayout.setBackgroundDrawable(GradientUtils.createGradient(new int[]{Color.parseColor("#ff9e36"), Color.parseColor("#d95467")}));
                        Bitmap mBitmap = response.getBitmap();
                        // the blurred copy is computed but not applied
                        if (BlurUtils.blur(context, mBitmap, 20) != null) {
                        }
                        userImg.setImageBitmap(mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        //添加手机验证标签
        ivAuth.setVisibility(user.getIsVerifyMobile() == 1 ? View.VISIBLE : View.GONE);

        // The badge is hidden first so a recycled holder doesn't keep the previous icon.
        // getVideoOnLine values 2, 3 and 0 pick the idle, online and offline icons, and any other
        // value leaves the badge hidden.
        ivStatus.setVisibility(View.GONE);
        if (user.getVideoOnLine() == 2) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.recommend_icon_idle);
        } else if (user.getVideoOnLine() == 3) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.recommend_icon_online);
        } else if (user.getVideoOnLine() == 0) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.recommend_icon_offline);
        }
    }
}
