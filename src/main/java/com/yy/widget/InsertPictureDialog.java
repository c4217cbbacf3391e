/*
 * A no-title dialog that gets a picture from the camera or from any app that returns images, and
 * turns it into a square JPEG. Each button starts an activity for result. onActivityResult decodes
 * the returned image at reduced size, crops its centre, writes it to the cache folder, and passes
 * the path and bitmap to the listener before dismissing. The listener is a field set by
 * newInstance, and cameraFile must hold the camera target until its result returns.
 */
package com.yy.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a head image: 拍照 or 从相册选择. The picture is cut to a centred square, saved as JPEG in
 * the cache folder and handed to the listener; the dialog stays until then.
 */
public class InsertPictureDialog extends DialogFragment {

	public interface OnImageAddListener {
		void onAddImageFinish(String path, Bitmap bitmap);
	}

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	/** side of the saved square, in pixels */
	private static final int SIZE = 640;

	private OnImageAddListener l;
	/** where the camera writes its photo */
	private File cameraFile;

	public static InsertPictureDialog newInstance(OnImageAddListener l) {
		InsertPictureDialog dialog = new InsertPictureDialog();
		dialog.l = l;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_insert_picture, container, false);
		view.findViewById(R.id.insert_picture_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the camera app writes through the app's FileProvider into the cache folder
				cameraFile = new File(getActivity().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
				// The authority is the package name plus .fileprovider, so it must match the
				// provider declared for the app.
				Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Without write permission on the URI, the camera app could not write into this
				// app's cache folder.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		view.findViewById(R.id.insert_picture_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// cancelled: the dialog stays so another choice can be made
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// With EXTRA_OUTPUT set, the photo is already in cameraFile, so the camera's result intent
		// is not read; a picked image arrives as the intent's data URI.
		Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
		try {
			Bitmap bitmap = cropSquare(decode(uri));
			// Each pick gets a new time-stamped name, so an earlier head image file is not
			// overwritten.
			File file = new File(getActivity().getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			l.onAddImageFinish(file.getAbsolutePath(), bitmap);
		} catch (IOException e) {
			Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
		}
		// This runs after both success and a read failure, so the dialog closes either way once an
		// image came back.
		dismiss();
	}

	/** Decodes the image, sampled down so that its shorter side stays at least SIZE. */
	private Bitmap decode(Uri uri) throws IOException {
		ContentResolver resolver = getActivity().getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the dimensions, so the stream is opened again for the real
		// decode.
		InputStream in = resolver.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		// Doubles the sample size while the shorter side would stay at least SIZE. For a 4000 x
		// 3000 image it stops at 4, decoding 1000 x 750.
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IOException("not an image: " + uri);
		}
		return bitmap;
	}

	/** The centred square of the bitmap, at most SIZE pixels wide. */
	private static Bitmap cropSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// Only squares larger than SIZE are scaled: the 750 px square from the example above
		// becomes 640, while a 400 px square is kept as it is.
		return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
	}
}
