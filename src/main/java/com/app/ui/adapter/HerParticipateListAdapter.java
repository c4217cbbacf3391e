/*
 * Feeds a ListView with a member's tweets as a timeline grouped by day and year. getView compares
 * each tweet's time with a date kept on the tweet above it, so the day label, divider and top line
 * appear only where the day changes, and a year header appears only where the year changes. That
 * date lives in each Tweet's previousDate field and is written during binding. Each row shows the
 * thumbnail of the first image when it has an http URL, or a padded grey text box otherwise. The
 * tweet text is rendered from HTML, and its links are restyled by NewClickableSpan.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.model.Tweet;
import com.app.ui.activity.HerParticipateActivity;
import com.yy.util.date.DateUtil;
import com.yy.util.image.DensityUtil;
import com.yy.util.image.ImageOptionsFactory;
import com.yy.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HerParticipateListAdapter extends BaseAdapter {
	/**
	 * Held by reference from the activity. addHerParticipatess and clearHerParticipates change it
	 * in place.
	 */
	private ArrayList<Tweet> tweetsArrayList;
	/**
	 * The activity's application context, used for inflation, resources and dp conversion.
	 */
	private Context context;
	/**
	 * Width and height both come from R.dimen.photo_size, so the requested thumbnails are square.
	 */
	private int imageWidht;
	private int imageHeight;
	/**
	 * Passed as both fallback images for thumbnail loads and shown directly for paths that are not
	 * http.
	 */
	private Bitmap defaultImage;


	public HerParticipateListAdapter(HerParticipateActivity context,
			ArrayList<Tweet> tweetsArrayList) {
		super();
		this.tweetsArrayList = tweetsArrayList;
		this.context = context.getApplicationContext();
		imageWidht = (int) context.getResources().getDimension(R.dimen.photo_size);
		imageHeight = (int) context.getResources().getDimension(R.dimen.photo_size);
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_tweet_bg);
	}

	@Override
	public int getCount() {
		return tweetsArrayList.size();
	}

	@Override
	public Tweet getItem(int position) {
		return tweetsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	
	public static class ViewHolderHerParticipate {
		TextView tv_her_par_item_date,tv_her_par_item_year;
		ImageView iv_her_par_item_head;
		TextView tv_her_par_item_des;
		View divideView;
		LinearLayout ll_her_par_item_year;
		View topView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHerParticipate holder = null;
		// New rows inflate the layout and cache their views in a tag holder, and recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.her_participate_list_item, null);
			holder = new ViewHolderHerParticipate();
			holder.tv_her_par_item_date = (TextView) convertView.findViewById(R.id.tv_her_par_item_date);
			holder.iv_her_par_item_head = (ImageView) convertView.findViewById(R.id.iv_her_par_item_head);
			holder.tv_her_par_item_des = (TextView) convertView.findViewById(R.id.tv_her_par_item_des);
			holder.divideView = convertView.findViewById(R.id.divide_her_par_item);
			holder.tv_her_par_item_year = (TextView) convertView.findViewById(R.id.tv_her_par_item_year);
			holder.ll_her_par_item_year = (LinearLayout) convertView.findViewById(R.id.ll_her_par_item_year);
			holder.topView = convertView.findViewById(R.id.top_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHerParticipate) convertView.getTag();
		}
		final Tweet datum = tweetsArrayList.get(position);
		if (datum != null) {
			String date = datum.getTime();
			// A tweet without a time keeps space for its hidden date label, hides the year header
			// and shows both lines.
			if (StringUtil.isEmpty(date)) {
				holder.tv_her_par_item_date.setVisibility(View.INVISIBLE);
				holder.ll_her_par_item_year.setVisibility(View.GONE);
				holder.divideView.setVisibility(View.VISIBLE);
				holder.topView.setVisibility(View.VISIBLE);
			} else {
				if (position > 0) {
					// Reads the row above's previousDate, which holds the first time of that row's
					// day run, and falls back to its own time when previousDate is unset. For
					// example, if three tweets share a day, the second and third both compare
					// against the first one's time.
					Tweet lastMyTweet = getItem(position - 1);
					String lastDate = lastMyTweet.getPreviousDate();
					if (StringUtil.isEmpty(lastDate)) {
						lastDate = lastMyTweet.getTime();
					}
					boolean isSameYear = DateUtil.isSameYear(date, lastDate);
					boolean isSame = DateUtil.isSameDay(date, lastDate);
					if (isSameYear) {
						// 同年
						holder.ll_her_par_item_year.setVisibility(View.GONE);
					
					} else {
						// 不同年
						holder.ll_her_par_item_year.setVisibility(View.VISIBLE);
						// Takes the first four characters of the time string as the year in the
						// header.
						holder.tv_her_par_item_year.setText(date.substring(0, 4) + "年");
					}
					if (isSame) {
						// Same day: the date label keeps its space but is hidden, both lines are
						// removed, and the run's first date is passed on so the next row also
						// compares against it.
						datum.setPreviousDate(lastDate);
						holder.tv_her_par_item_date.setVisibility(View.INVISIBLE);
						holder.divideView.setVisibility(View.GONE);
						holder.topView.setVisibility(View.GONE);
					} else {
						holder.tv_her_par_item_date.setText(DateUtil.formatDate(date, false));
						holder.tv_her_par_item_date.setVisibility(View.VISIBLE);
						holder.divideView.setVisibility(View.VISIBLE);
						holder.topView.setVisibility(View.VISIBLE);
						// A new day starts a run, and this row's own time becomes the date the
						// next rows compare with.
						datum.setPreviousDate(date);
					}
				} else {
					// The first row always shows its date and has no line above it, nor a row to
					// take a year header from.
					holder.ll_her_par_item_year.setVisibility(View.GONE);
					holder.tv_her_par_item_date.setText(DateUtil.formatDate(date, false));
					holder.tv_her_par_item_date.setVisibility(View.VISIBLE);
					holder.divideView.setVisibility(View.INVISIBLE);
					holder.topView.setVisibility(View.GONE);
					datum.setPreviousDate(date);
				}
			}
			
			
		
			
			// Only the first image's thumbnail is used. No images, or an empty thumbnail URL,
			// gives a text-only row.
			ArrayList<Image> images = datum.getListImage();
			String headImage = null;
			if (images != null && images.size() > 0) {
				Image image = images.get(0);
				headImage = image.getThumbnailUrl();
			}
			if(StringUtil.isEmpty(headImage)) {
				holder.iv_her_par_item_head.setVisibility(View.GONE);
				holder.tv_her_par_item_des.setBackgroundResource(R.color.color_f1f1f1);
				// Converts 5dp to pixels through the display density.
				int padding = (int) DensityUtil.applyDimension(context,TypedValue.COMPLEX_UNIT_DIP,  5);
				holder.tv_her_par_item_des.setPadding(padding, padding, padding, padding);
			} else {
				setImageByUrl(holder.iv_her_par_item_head,headImage, imageWidht, imageHeight);
				holder.iv_her_par_item_head.setVisibility(View.VISIBLE);
				holder.tv_her_par_item_des.setBackgroundResource(R.color.white);
				// Background and padding are set in both branches because a recycled holder may
				// come from a row of the other kind.
				holder.tv_her_par_item_des.setPadding(0, 0, 0, 0);
			}
			// After the HTML is parsed, getSpannable lays a NewClickableSpan over each link. If it
			// returns null, the plain parsed text stays.
			holder.tv_her_par_item_des.setText(Html.fromHtml(datum.getText()));
			Spannable spannable=getSpannable(holder.tv_her_par_item_des.getText());
			if (spannable!=null) {
				holder.tv_her_par_item_des.setText(spannable);
			}
			
		}
		return convertView;
	}
	
	/**
	 * Restyles each link with no underline, no background tint and the color_f25e3d colour.
	 */
	private class NewClickableSpan extends ClickableSpan{
		public NewClickableSpan() {
			super();
		}
		@Override
		public void onClick(View widget) {
			//TODO 不响应，需要响应点击事件就要获取ClickableSpan 下的URL 进行跳转

		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);  
            ds.bgColor = 0;    
            ds.setColor(context.getResources().getColor(R.color.color_f25e3d));  
		}
	}
	/**
	 * Appends without notifying, so the caller has to call notifyDataSetChanged.
	 */
	public void addHerParticipatess(List<Tweet> list) {
		tweetsArrayList.addAll(list);
	}
	
	/**
	 * Clears the list in place and refreshes the list view at once.
	 */
	public void clearHerParticipates() {
		if(tweetsArrayList != null) {
			tweetsArrayList.clear();
			notifyDataSetChanged();
		}
	}
	
	 public String getResString(int id) {
	        return context.getResources().getString(id);
	}

	public void setImageByUrl(ImageView imageView, String path, int imageWidth, int imageHeight) {
		setImageByUrl(imageView,path,imageWidth,imageHeight,0.0f);
	}
	public void setImageByUrl(ImageView imageView, String path, int imageWidth, int imageHeight,float ration){
		// Only paths starting with "http" are tagged on the view and loaded through the secondary
		// image loader. Any other path shows defaultImage at once.
		if (path.startsWith("http")) {
			imageView.setTag(path);
			YYApplication.getInstance()
					.getSecondaryImageLoader()
					.loadImage(path,
							ImageOptionsFactory.createImageListener(imageView, defaultImage, defaultImage, false), imageWidth,imageHeight);
		} else {
			imageView.setImageBitmap(defaultImage);
		}
	}


	/**
	 * Copies the text into a SpannableString and adds a NewClickableSpan over each URLSpan's
	 * range, leaving the URLSpans in place. Any exception makes it return null.
	 */
	private Spannable getSpannable(CharSequence htmlPlainText) {
		SpannableString spannable = null;
		try {
			spannable = new SpannableString(htmlPlainText);
			URLSpan[] urls = spannable.getSpans(0, htmlPlainText.length(), URLSpan.class);
			for (URLSpan span: urls) {
				int start = spannable.getSpanStart(span);
				int end = spannable.getSpanEnd(span);
				NewClickableSpan clickableSpan = new NewClickableSpan() ;
				spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			spannable = null;
		}
		return spannable;
	}
}
