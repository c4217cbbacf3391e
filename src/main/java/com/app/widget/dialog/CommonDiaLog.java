/*
 * Question dialog fragment. newInstance puts the three texts in the arguments and keeps the
 * listener in a field. onCreateView fills in the title, message and confirm text. Confirm calls
 * onClickOk, while 取消, back and an outside touch all reach onClickCancal through cancelled. The
 * texts survive recreation; the listener does not.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * A question with a title, a message, a confirm button and 取消.
 */
public class CommonDiaLog extends DialogFragment {

	public interface CommonDialogListener {
		void onClickCancal();

		void onClickOk();
	}

	private CommonDialogListener listener;

	/**
	 * texts = {title, message, confirm text}. The type only tells the callers' dialogs apart; all
	 * look the same.
	 */
	public static CommonDiaLog newInstance(int type, String[] texts, CommonDialogListener l) {
		CommonDiaLog dialog = new CommonDiaLog();
		Bundle args = new Bundle();
		args.putStringArray("texts", texts);
		dialog.setArguments(args);
		dialog.listener = l;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme; only the title bar is removed.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_common, container, false);
		// The array must hold at least three strings, since indexes 0, 1 and 2 are read.
		String[] texts = getArguments().getStringArray("texts");
		((TextView) view.findViewById(R.id.common_dialog_title)).setText(texts[0]);
		((TextView) view.findViewById(R.id.common_dialog_message)).setText(texts[1]);
		((TextView) view.findViewById(R.id.common_dialog_ok)).setText(texts[2]);
		view.findViewById(R.id.common_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// null when the dialog was restored by the framework
				if (listener != null) {
					listener.onClickOk();
				}
				// dismiss does not go through onCancel, so confirming never also reports a cancel.
				dismiss();
			}
		});
		view.findViewById(R.id.common_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls cancelled itself because dismiss skips onCancel; the listener hears
				// exactly one cancel.
				cancelled();
				dismiss();
			}
		});
		return view;
	}

	/** Back, outside or 取消. */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelled();
	}

	private void cancelled() {
		if (listener != null) {
			listener.onClickCancal();
		}
	}
}
