/*
 * Shows at most three thumbnails from a list of images in a RecyclerView, sizing cells from the
 * screen width. The constructor computes a 60dp width in pixels and a square side of half of the
 * screen width minus that 60dp. Image cells get the square size. When there are three or more
 * images, the last cell's image is narrowed to 60dp and the total image count appears over it. The
 * count text view is sized 60dp wide when each holder is created.
 */
package com.app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.ui.adapter.viewholder.NewThingImageItemViewHolder;
import com.app.util.config.ConfigManager;
import com.yy.util.image.DensityUtil;
import com.yy.util.image.ImageOptionsFactory;

import java.util.List;

public class ItemImageAdapter extends BaseRecyclerAdapter {
    private List<Image> mlist;
    /**
     * 60dp in pixels. It is the width of the count label, and of the last image when the count is
     * shown.
     */
    private int image3Witdth;
    private Bitmap defaultBitmap;
    private int defaultWidth;
    private int defaultHeight;

    public ItemImageAdapter(List<Image> mlist) {
        this.mlist = mlist;
        image3Witdth = (int) DensityUtil.applyDimension(YYApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 60);
        // For example, on a 1080px-wide screen at density 3, 60dp is 180px, so (1080 - 180) / 2
        // gives 450px square cells.
        defaultWidth = (ConfigManager.getInstance().getScreenWidth() -
                image3Witdth) / 2;
        defaultHeight = defaultWidth;
        defaultBitmap = BitmapFactory.decodeResource(
                YYApplication.getInstance().getResources(),
                R.drawable.my_tweet_bg);
    }

    @Override
    public int getItemCount() {
        if (mlist == null) {
            return 0;
        }
        // Caps the cells at three, however many images the list holds.
        return (mlist.size() > 3) ? 3 : (mlist.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        if (mlist == null || mlist.size() <= 0) {
            return;
        }
        NewThingImageItemViewHolder holder = null;
        if (viewHolder instanceof NewThingImageItemViewHolder) {
            holder = (NewThingImageItemViewHolder) viewHolder;
        }
        // Both views are hidden at the start of each bind, so a null image leaves a recycled cell
        // blank.
        holder.textView.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.INVISIBLE);
        Image image = mlist.get(position);
        if (image != null) {
            String url = image.getThumbnailUrl();
            YYApplication.getInstance()
                    .getImageLoader()
                    .loadImage(url, ImageOptionsFactory.createImageListener(holder.imageView,
                                    defaultBitmap,
                                    defaultBitmap),
                            defaultWidth,
                            defaultHeight);
            setImageViewSize(holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // With three or more images, the last cell (position 2) is narrowed to 60dp, overriding
        // the square size set above, and shows the total count; five images show "5".
        if (mlist.size() >= 3 && position == getItemCount() - 1) {
            setViewSize(holder.imageView);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(String.valueOf(mlist.size()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(YYApplication.getInstance(),
                R.layout.my_new_thing_image_item_layout_1,
                null);
        NewThingImageItemViewHolder holder = new NewThingImageItemViewHolder(convertView);
        // The count label is sized once at creation and becomes visible only on the last cell.
        setViewSize(holder.textView);
        return holder;

    }

    private void setImageViewSize(ImageView imageView) {
        if (imageView != null) {
            // Reuses any existing layout params so their other settings are kept, and creates new
            // ones only when none are set.
            ViewGroup.LayoutParams viewLayParams = imageView.getLayoutParams();
            if (viewLayParams == null) {
                viewLayParams = new ViewGroup.LayoutParams(defaultWidth, defaultHeight);
            } else {
                viewLayParams.width = defaultWidth;
                viewLayParams.height = defaultHeight;
            }
            imageView.setLayoutParams(viewLayParams);
        }
    }


    private void setViewSize(View view) {
        ViewGroup.LayoutParams viewLayParams = view.getLayoutParams();
        if (viewLayParams != null) {
            viewLayParams.height = defaultHeight;
            viewLayParams.width = image3Witdth;
        } else {
            viewLayParams = new ViewGroup.LayoutParams(image3Witdth, defaultHeight);
        }
        view.setLayoutParams(viewLayParams);
    }
}
