/*
 * A no-title dialog whose single button calls the callback's onClickOk and then dismisses. The
 * callback comes through a constructor and is held only in a field; the no-argument constructor
 * leaves it null, which both handlers allow for. Back or a touch outside reaches onCancel, which
 * reports only to an OnDialogClickListener.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * Tells that the membership was bought; 确定 closes it.
 */
public class SmPaySuccessDialog extends DialogFragment {

	public interface OkCallback {
		void onClickOk();
	}

	/** A callback that also hears the dialog being cancelled (back or outside). */
	public interface OnDialogClickListener extends OkCallback {
		void onClickCancal();
	}

	private OkCallback listener;

	/** For the framework when it restores the dialog. */
	public SmPaySuccessDialog() {
	}

	public SmPaySuccessDialog(OkCallback l) {
		listener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_sm_pay_success, container, false);
		view.findViewById(R.id.sm_pay_success_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// null when the dialog was restored by the framework
				if (listener != null) {
					listener.onClickOk();
				}
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// instanceof is false for null, so this also covers the no-argument constructor.
		if (listener instanceof OnDialogClickListener) {
			((OnDialogClickListener) listener).onClickCancal();
		}
	}
}
