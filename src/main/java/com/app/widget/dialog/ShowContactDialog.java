/*
 * A no-title dialog that shows an optional picture and a message, both read from its argument
 * bundle, and closes on its OK button. newInstance stores the two strings under fixed keys that
 * onCreateView reads back, so the keys must match in both places. Keeping them in the arguments
 * rather than in fields lets a recreated fragment still show them.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;

/**
 * Shown after a greeting when the server sends a contact message: the user's picture (if any) and
 * the message.
 */
public class ShowContactDialog extends DialogFragment {

	public static ShowContactDialog newInstance(String imageUrl, String msg) {
		ShowContactDialog dialog = new ShowContactDialog();
		Bundle args = new Bundle();
		args.putString("imageUrl", imageUrl);
		args.putString("msg", msg);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_show_contact, container, false);
		String imageUrl = getArguments().getString("imageUrl");
		// The image view stays hidden unless a non-empty URL was given. The loader's listener uses
		// 0 for both the default and the error resource, so nothing is shown until the bitmap
		// arrives.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageView image = (ImageView) view.findViewById(R.id.show_contact_image);
			image.setVisibility(View.VISIBLE);
			YYApplication.getInstance().getImageLoader().get(imageUrl, ImageLoader.getImageListener(image, 0, 0));
		}
		((TextView) view.findViewById(R.id.show_contact_message)).setText(getArguments().getString("msg"));
		view.findViewById(R.id.show_contact_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
