/*
 * Shows a member's photos as a grid with an extra last tile that asks the member for photos, and
 * opens a full-screen swipeable viewer when a photo is tapped. bind builds a fresh ImageAdapter
 * over the bound user's photos, and the grid's item listener reacts only to the ask tile. Tapping
 * that tile sends an ask request; when the server answers with errType 1, the flow may lead the
 * viewing user to upload their own avatar. Photo tiles carry their own click listener, which
 * serialises the photos and the user to JSON and hands them to ImageFragment; that fragment
 * rebuilds them and pages through them with PicPageAdapter. Both the grid and the pager call
 * intercept to decide whether a photo is shown blurred with a lock.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.UploadUserImageEvent;
import com.app.model.Image;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.AskForPhotosRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.AskForPhotosResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.app.util.BlurUtils;
import com.app.util.EventBus;
import com.app.util.ToastUtil;
import com.app.util.config.ConfigManager;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.viewflow.MemSpaceBottomLayout;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UserImageListHolder extends RecyclerView.ViewHolder {
    private GridView gridView;
    private Context context;
    private User user;
    /**
     * This is the sentinel stored in both URL fields of the appended ask tile. Taps and the
     * viewer's photo filter recognise the tile by comparing against it, so a real image must not
     * carry this value as its URL.
     */
    private static String PLACE_HOLDER_URL = "askPicture";

    public UserImageListHolder(Context context) {
        super(View.inflate(context, R.layout.mem_user_imagelist, null));
        this.context = context;
        gridView = (GridView) itemView.findViewById(R.id.gridView);
    }

    /**
     * Each bind replaces the adapter, so the grid always reflects the latest user. The user field
     * must be set before the adapter is created, because ImageAdapter's constructor reads it to
     * build its list.
     */
    public void bind(final User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        //先处理数据
        ImageAdapter adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        // Photo tiles set their own click listener in getView, so in practice this listener
        // handles the ask tile, which it recognises by its sentinel thumbnail URL.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = gridView.getAdapter().getItem(position);
                if (obj == null || !(obj instanceof Image)) {
                    return;
                }
                Image image = (Image) obj;
                String url = image.getThumbnailUrl();
                if (PLACE_HOLDER_URL.equals(url)) { //索要照片
                    askForPicture(user);
                }
            }
        });
    }

    private void askForPicture(User user) {
        // The holder must have been created with a YYBaseActivity context, or this cast fails. The
        // loading dialog opened here is closed in both callbacks.
        final YYBaseActivity activity = (YYBaseActivity) context;
        activity.showLoadingDialog("索要照片中...");
        RequestManager.getInstance().request(new AskForPhotosRequest(user.getId()), AskForPhotosResponse.class, new HttpCallback.ResponseCallback() {

            @Override
            public void onFailure(String content, Throwable error, int errorNo, String strMsg) {
                super.onFailure(content, error, errorNo, strMsg);
                activity.dismissLoadingDialog();
                ToastUtil.showToast("索要照片失败！");
            }

            @Override
            public void onSuccess(String url, Object object) {
                super.onSuccess(url, object);
                activity.dismissLoadingDialog();
                if (object == null || !(object instanceof AskForPhotosResponse)) return;
                AskForPhotosResponse response = (AskForPhotosResponse) object;
                // This local shadows the parameter. It is the signed-in user from the application,
                // not the member whose photos are shown, and the checks below look at that user's
                // own avatar.
                User user = YYApplication.getInstance().getCurrentUser();
                if (response.getIsSucceed() == 1) {
                    ToastUtil.showToast("索要请求已发送");
                } else {
                    // An errType of 1 starts the avatar flow. If the asker's main image has isMain
                    // 10, or its thumbnail URL contains headcheck.jpg, only a toast is shown and
                    // the flow ends. Otherwise a dialog offers an avatar upload, and confirming it
                    // logs an event and calls uploadImage.
                    if (response.getErrType() == 1) {
                        if (user != null) {
                            Image image = user.getImage();
                            if (image != null) {
                                String imgUrl = image.getThumbnailUrl();
                                if (image.getIsMain() == 10 || (!StringUtil.isEmpty(imgUrl) && imgUrl.contains("headcheck.jpg"))) {
                                    ToastUtil.showToast("头像审核中，审核通过后才能索要");
                                    return;
                                }
                            }
                        }
                        CommonDiaLog
                                .newInstance(4,
                                        new String[]{
                                                context.getString(R.string.str_upload_image_dialog_title),
                                                context.getString(R.string.str_upload_image_dialog_message),
                                                context.getString(R.string.str_upload_image_dilaog_suer)},
                                        new CommonDiaLog.CommonDialogListener() {
                                            @Override
                                            public void onClickCancal() {
                                            }

                                            @Override
                                            public void onClickOk() {
                                                UmsAgent.onEvent(context, "askPhotoChoiceGo");
                                                uploadImage();
                                            }
                                        }).show(activity.getSupportFragmentManager(), "dialog");
                    } else {
                        // Any other failure shows the server's own message.
                        ToastUtil.showToast(response.getMsg());
                    }

                }
            }
        });
    }

    /**
     * Lets the asker pick and crop an avatar, then uploads it. Nothing happens unless the picker
     * returns a non-empty path.
     */
    private void uploadImage() {
        final YYBaseActivity activity = (YYBaseActivity) context;
        activity.showInsertCropHeadImageDialog(new InsertPictureDialog.OnImageAddListener() {
            @Override
            public void onAddImageFinish(String path, Bitmap mReseultBitmap) {
                if (!StringUtil.isEmpty(path)) {
                    final String fileName = FileUtils.getFileName(path);
                    FileInputStream fis;
                    try {
                        // The loading dialog appears before the file is opened, and the success
                        // and failure callbacks each dismiss it.
                        activity.showLoadingDialog("上传头像中...");
                        fis = new FileInputStream(new File(path));
                        RequestManager.getInstance().request(new UploadImgRequest(1, fis, fileName, com.wbtech.ums.a_2.a()), UploadImgResponse.class,
                                new HttpCallback.ResponseCallback() {
                                    @Override
                                    public void onSuccess(String url, Object object) {
                                        super.onSuccess(url, object);
                                        activity.dismissLoadingDialog();
                                        if (object == null || !(object instanceof UploadImgResponse))
                                            return;
                                        UploadImgResponse response = (UploadImgResponse) object;
                                        if (response == null || response.getImage() == null)
                                            return;
                                        Image image = response.getImage();
                                        if (image != null) {
                                            UmsAgent.onEvent(context, "askPhotoClickCount");
                                            ToastUtil.showToast("上传头像成功");
                                            // On success the new avatar is recorded in three
                                            // places: the stored head image URL in ConfigManager,
                                            // the in-memory current user, and an
                                            // UploadUserImageEvent posted on the event bus.
                                            ConfigManager.getInstance().setHeadImageUrl(image.getThumbnailUrl());
                                            YYApplication application = YYApplication.getInstance();
                                            if (application.getCurrentUser() != null) {
                                                application.getCurrentUser().setImage(image);
                                            }
                                            EventBus.getDefault().post(new UploadUserImageEvent(true));
                                            ReplyCfg mReplyCfg = ToastUtil.getReplyCfg();
                                            // The voice recording screen opens only when all of
                                            // these hold: the reply config exists, its
                                            // noImgUploadVoice is 1, its voice URL is empty, and
                                            // the stored upload-voice flag is 1. If any condition
                                            // fails, the flow ends after the success toast.
                                            if (mReplyCfg != null && mReplyCfg.getNoImgUploadVoice() == 1 && ConfigManager.getInstance().getUploadVoiceFlag() == 1 && TextUtils.isEmpty(mReplyCfg.getVoiceUrl())) {
                                                //没有设置过声音，则进入声音设置页面并提示
                                                Intent intent = new Intent(context, TranscribeVoiceActivity.class);
                                                intent.putExtra("from", "avoidAskForPhotos");
                                                context.startActivity(intent);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String content,
                                                          Throwable error, int errorNo, String strMsg) {
                                        super.onFailure(content, error, errorNo, strMsg);
                                        activity.dismissLoadingDialog();
                                    }

                                });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Grid adapter over a snapshot of the bound user's photos, taken when the adapter is
     * constructed. Views are built fresh on every getView call rather than recycled, so each async
     * image response lands on the view it was started for.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<Image> images = new ArrayList<Image>();

        public ImageAdapter() {
            images = getImages();
        }

        /**
         * Falls back to the main image when the photo list is null or empty, keeps at most the
         * first 8 photos and appends the ask tile. For example, 10 photos give 8 tiles plus the
         * ask tile, 9 cells in all, and a main image with no list gives 2 cells. With no photos
         * and no main image, no ask tile is added and the result is null or empty.
         */
        private List<Image> getImages() {
            List<Image> imageList = user.getListImage();
            if ((imageList == null || imageList.isEmpty()) && user.getImage() != null) {
                imageList = new ArrayList<Image>();
                imageList.add(user.getImage());
            }
            if (imageList != null && !imageList.isEmpty()) {
                if (imageList.size() > 8) {
                    imageList = imageList.subList(0, 8);
                }
                // A copy, so the tile never goes into the user's own list (a rebind added a second).
                imageList = new ArrayList<Image>(imageList);
                //末尾添加一张索要照片
                Image askImage = new Image();
                askImage.setThumbnailUrl(PLACE_HOLDER_URL);
                askImage.setImageUrl(PLACE_HOLDER_URL);
                imageList.add(askImage);
            }
            return imageList;
        }

        @Override
        public int getCount() {
            // Null and empty lists both count as 0, so getItem and getView are never asked for a
            // position.
            if (images == null || images.isEmpty())
                return 0;
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored. Building a new tile each time means a late image response
            // can't land on a tile reused for another position.
            RelativeLayout rootLayout = new RelativeLayout(context);
            final ImageView iv = new ImageView(context);
            // The photo is a 61dp square centred in the cell. The lock overlay below is smaller
            // and also centred, so it sits on top of the photo when shown.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(61), DensityUtils.dpToPx(61));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv.setLayoutParams(lp);

            final ImageView ivLock = new ImageView(context);
            ivLock.setVisibility(View.GONE);
            ivLock.setImageResource(R.drawable.space_blur_bg);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(16.5f), DensityUtils.dpToPx(20.5f));
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivLock.setLayoutParams(lp2);

            rootLayout.addView(iv);
            rootLayout.addView(ivLock);
            Image image = images.get(position);
            if (image != null && !TextUtils.isEmpty(image.getThumbnailUrl())) {

                // The ask tile gets 14dp padding, a grey background and no click listener of its
                // own, so its taps reach the grid's item listener.
                if (PLACE_HOLDER_URL.equals(image.getThumbnailUrl())) {
                    int borderWidth = DensityUtils.dpToPx(14);
                    iv.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                    iv.setImageResource(R.drawable.space_askfor);
                    rootLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else {
                    iv.setPadding(0, 0, 0, 0);
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                    // The default head shows until the thumbnail arrives. Volley may first call
                    // back with a null bitmap when the image isn't cached, and that call is
                    // ignored.
                    iv.setImageResource(R.drawable.mem_user_header_default);
                    YYApplication.getInstance().getImageLoader().get(image.getThumbnailUrl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer reponse, boolean arg1) {
                            if (reponse != null && reponse.getBitmap() != null) {
                                Bitmap mBitmap = reponse.getBitmap();
                                //如果需要增加印章
                                if (intercept(position, user)) {
                                    ivLock.setVisibility(View.VISIBLE);
                                    Bitmap bb = BlurUtils.blur(context, mBitmap, 20);
                                    iv.setImageBitmap(bb);
                                } else {
                                    iv.setImageBitmap(mBitmap);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                    });
                    rootLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // A locked photo sends the viewer to the payment prompt instead of the
                            // browser.
                            if (intercept(position, user)) {
                                UserVideoHolder.showOneyuanPay("one_yuan_from_blur", (YYBaseActivity) context);
                                return;
                            }
                            // The ask tile is dropped here by its image URL. Because it is always
                            // last, the grid position equals the pager position: with 3 photos,
                            // tapping the second tile passes 1 and the viewer opens on photo 2 of
                            // 3.
                            ArrayList<String> jsonImages = new ArrayList<String>();
                            if (images != null && !images.isEmpty()) {
                                for (Image image : images) {
                                    if (image != null && !PLACE_HOLDER_URL.equals(image.getImageUrl())) {
                                        String imageJson = new Gson().toJson(image);
                                        jsonImages.add(imageJson);
                                    }
                                }
                            }
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            ImageFragment.newInstance(jsonImages, position, new Gson().toJson(user)).show(fragmentActivity.getSupportFragmentManager(), "");
                        }
                    });
                }
            }

            return rootLayout;
        }
    }

    /**
     * This is the one place that decides whether the photo at a position is shown blurred with a
     * lock. The grid uses it for display and for clicks, and the pager uses it for display.
     */
    public static boolean intercept(int pos, UserBase user) {
        // images are currently never locked
        return false;
    }

    /**
     * Full-screen dialog for browsing photos passed in as JSON strings. Its arguments hold
     * everything it needs, so the pages and the bottom bar are rebuilt from them alone, and the
     * title shows the current page as index+1 over the count.
     */
    public static class ImageFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
        private PicPageAdapter adapter;
        private ViewPager viewPager;
        private TextView titleView;
        private MemSpaceBottomLayout bottomLayout;

        /**
         * The photos and the user travel as Gson JSON strings in the arguments bundle, with the
         * photo list keyed by the class's simple name. setAdapter and setBottomLayoutState read
         * the same keys back.
         */
        public static ImageFragment newInstance(ArrayList<String> jsonImage, int currentPosition, String userJson) {
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(ImageFragment.class.getSimpleName(), jsonImage);
            bundle.putInt("position", currentPosition);
            bundle.putString("userJson", userJson);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The window can be changed here because the dialog has already been created by the
            // time onCreateView runs.
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题
            window.setWindowAnimations(R.style.zoom_dialog);       //弹出动画
            View root = View.inflate(getActivity(), R.layout.mem_user_image_browse_layout, null);
            return root;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style must be set here, before the dialog is created, for the full-screen
            // no-title theme to apply.
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The order matters: initView finds the pager and the title view, setAdapter needs the
            // pager, and setTitle needs the adapter for the count; with no adapter, setTitle
            // writes nothing.
            initView(view);
            setAdapter();
            int position = getArguments().getInt("position", 0);
            setTitle(position);
            setBottomLayoutState();
        }

        private void setBottomLayoutState() {
            String userJson = getArguments().getString("userJson");
            User user = new Gson().fromJson(userJson, User.class);
            if (user != null) {
                bottomLayout.setUser(user);
            }
        }

        private void initView(View view) {
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            //底部工具区
            bottomLayout = (MemSpaceBottomLayout) view.findViewById(R.id.bottomLayout);
            //触屏事件
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
        }

        private void setAdapter() {
            Bundle bundle = getArguments();
            String userJson = bundle.getString("userJson");
            User user = new Gson().fromJson(userJson, User.class);

            ArrayList<String> jsonImages = bundle.getStringArrayList(ImageFragment.class.getSimpleName());
            int currentPosition = bundle.getInt("position", 0);
            List<Image> images = new ArrayList<Image>();
            // With no photos, no adapter is created, so the pager stays empty and setTitle leaves
            // the title untouched.
            if (jsonImages != null && !jsonImages.isEmpty()) {
                for (String str : jsonImages) {
                    Image image = new Gson().fromJson(str, Image.class);
                    images.add(image);
                }

                adapter = new PicPageAdapter(getActivity(), images, user);
                viewPager.setAdapter(adapter);
                // The listener is added before jumping to the start page. The first title comes
                // from onViewCreated, and later page changes update it through onPageSelected.
                viewPager.addOnPageChangeListener(this);
                viewPager.setCurrentItem(currentPosition);
                adapter.setItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        /**
         * Converts the zero-based page to a one-based label: page 0 of 3 photos reads 1/3.
         */
        private void setTitle(int position) {
            if (adapter != null)
                titleView.setText((position + 1) + "/" + adapter.getCount());
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setTitle(position);
        }
    }

    /**
     * Pager adapter that inflates one page per photo and loads its full-size imageUrl, while the
     * grid loads thumbnails. Each page view is itself the key object, which destroyItem removes
     * and isViewFromObject compares.
     */
    public static class PicPageAdapter extends PagerAdapter {

        private Context context;
        private List<Image> listImage;
        private View.OnClickListener itemClickListener;
        private User user;

        public PicPageAdapter(Context context, List<Image> listImage, User user) {
            this.context = context;
            this.listImage = listImage;
            this.user = user;
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return listImage != null ? listImage.size() : 0;
        }

        public Image getItem(int position) {
            // A position at or beyond the list size returns null, which instantiateItem treats as
            // a page with no image.
            return listImage != null && position < listImage.size() ? listImage.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.mem_image_item, null);
            // A tap on any page goes to the listener set through setItemClickListener;
            // ImageFragment uses it to dismiss the dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            final ImageView ivLock = (ImageView) view.findViewById(R.id.image_view_lock);
            ivLock.setVisibility(View.GONE);
            final ProgressBar progress = (ProgressBar) view.findViewById(R.id.image_progress);

            Image image = getItem(position);
            if (image != null && !TextUtils.isEmpty(image.getImageUrl())) {
                YYApplication.getInstance().getImageLoader().get(image.getImageUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer reponse, boolean arg1) {
                        // The spinner is hidden on every response and on error, so a failed load
                        // doesn't leave it spinning.
                        progress.setVisibility(View.GONE);
                        if (reponse != null && reponse.getBitmap() != null) {
                            Bitmap mBitmap = reponse.getBitmap();
                            if (intercept(position, user)) {
                                Bitmap bb = BlurUtils.blur(context, mBitmap, 22);
                                imageView.setImageBitmap(bb);
                                ivLock.setVisibility(View.VISIBLE);
                            } else {
                                imageView.setImageBitmap(mBitmap);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                    }
                });

            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }
}
