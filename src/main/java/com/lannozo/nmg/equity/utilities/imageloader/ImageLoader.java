/*
 * Loads an image from a URL into an ImageView. DisplayImage shows an optional placeholder first. A
 * DownloadTask then fetches and decodes the bitmap in the background and sets it on the main
 * thread.
 */
package com.lannozo.nmg.equity.utilities.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	public static final int NORMAL = 0;

	/**
	 * Both arguments are ignored. Nothing is cached, so every call downloads the image again.
	 */
	public ImageLoader(Context context, int mode) {
	}

	/** Shows the placeholder, if any, then the image at url once it is downloaded. */
	public void DisplayImage(String url, int placeholderResId, ImageView imageView) {
		// 0 means no placeholder, so the view keeps whatever it showed before.
		if (placeholderResId != 0)
			imageView.setImageResource(placeholderResId);
		new DownloadTask(imageView).execute(url);
	}

	static class DownloadTask extends AsyncTask<String, Void, Bitmap> {

		final ImageView imageView;

		DownloadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				InputStream in = new URL(url[0]).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If the download failed or the body could not be decoded, the placeholder (if any)
			// stays.
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}
}
