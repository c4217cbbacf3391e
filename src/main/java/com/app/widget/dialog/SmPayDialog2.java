/*
 * A no-title dialog that shows the text passed to newInstance and reports the choice to a
 * callback. The OK button calls onClickOk, while the cancel button, the back key and a touch
 * outside all go through cancelled(). The text lives in the arguments, but the callback is a plain
 * field set by newInstance, so only the instance that newInstance built has it. A caller that also
 * wants cancel events passes an OnDialogClickListener; a bare OkCallback hears only OK.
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
 * Offers the senior membership with the given text: 立即开通 or 取消.
 */
public class SmPayDialog2 extends DialogFragment {

	public interface OkCallback {
		void onClickOk();
	}

	/** A callback that also hears 取消. */
	public interface OnDialogClickListener extends OkCallback {
		void onClickCancal();
	}

	private OkCallback listener;

	public static SmPayDialog2 newInstance(String text, OkCallback l) {
		SmPayDialog2 dialog = new SmPayDialog2();
		Bundle args = new Bundle();
		args.putString("text", text);
		dialog.setArguments(args);
		dialog.listener = l;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_sm_pay, container, false);
		((TextView) view.findViewById(R.id.sm_pay_text)).setText(getArguments().getString("text"));
		view.findViewById(R.id.sm_pay_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// null when the dialog was restored by the framework
				if (listener != null) {
					listener.onClickOk();
				}
				dismiss();
			}
		});
		view.findViewById(R.id.sm_pay_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * Forwards to onClickCancal only when the callback implements the wider interface; instanceof
	 * is false for null, so no separate null check is needed.
	 */
	private void cancelled() {
		if (listener instanceof OnDialogClickListener) {
			((OnDialogClickListener) listener).onClickCancal();
		}
	}
}
