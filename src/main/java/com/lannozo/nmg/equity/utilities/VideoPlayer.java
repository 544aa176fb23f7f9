/*
 * Loads one video's metadata from a Brightcove media API URL on a background thread, then wires a
 * BrightcoveVideoView and its overlay controls to play it. onPreExecute shows the spinner and
 * builds the URL from videoId. doInBackground fetches and parses the JSON, keeps the
 * videoFullLength object and posts the still image to the UI thread. onPostExecute reads the
 * stream URL and registers the click, focus and player-event listeners, which share the videoAdded
 * flag. Failures end in a toast instead of playback.
 */
package com.lannozo.nmg.equity.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannozo.nmg.equity.R;
import com.lannozo.nmg.equity.VideoPlayerActivity;
import com.lannozo.nmg.equity.utilities.imageloader.ImageLoader;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends AsyncTask<String, Integer, Boolean> {
	/**
	 * status starts true and is cleared only when JSON parsing fails; it is what doInBackground
	 * returns.
	 */
	boolean status = true;
	JSONObject videoObj = null, obj = null;
	String videoUrl = "";
	String videoId = "";
	Context cntx;
	ImageView stillImgView;
	BrightcoveVideoView brightcoveVideoView1;
	ProgressBar videoLoading;
	RelativeLayout videoOverlayLyt;
	ImageView full_screen;
	RelativeLayout shareLyt;
	ImageView playImg;
	/**
	 * Records whether the view already holds the video, so a resume starts it again without adding
	 * a second copy.
	 */
	boolean videoAdded = false;

	ImageLoader imageDownloader;

	Drawable d;

	/**
	 * 
	 * @param videoId
	 *            / Unique Video Id of specific video.
	 * @param cntx
	 *            / Current Context
	 * @param stillImgView
	 *            / Still Image view
	 * @param brightcoveVideoView1
	 *            / Actual Video player view
	 * @param videoLoading
	 *            / Video progress bar
	 * @param videoOverlayLyt
	 *            / Image Overlay which will be displayed on top of video view
	 * @param full_screen
	 *            / Full screen button which will disply at bottom right corner
	 *            on video view.
	 * @param playImg
	 *            / Play button which will play video on click.
	 */
	public VideoPlayer(String videoId, Context cntx, ImageView stillImgView,
			BrightcoveVideoView brightcoveVideoView1,
			ProgressBar videoLoading, RelativeLayout videoOverlayLyt,
			ImageView full_screen, ImageView playImg) {
		this.videoId = videoId;
		this.cntx = cntx;
		this.stillImgView = stillImgView;
		this.brightcoveVideoView1 = brightcoveVideoView1;
		this.videoLoading = videoLoading;
		this.videoOverlayLyt = videoOverlayLyt;
		this.full_screen = full_screen;
		// shareLyt is looked up inside the overlay, so the overlay passed in must contain
		// R.id.shareLyt or this field stays null.
		this.shareLyt = (RelativeLayout) this.videoOverlayLyt
				.findViewById(R.id.shareLyt);
		this.playImg = playImg;

		imageDownloader = new ImageLoader(cntx, ImageLoader.NORMAL);
	}

	@Override
	protected void onPreExecute() {
		videoLoading.setVisibility(View.VISIBLE);

		// The URL is built here on the UI thread, before doInBackground reads it. videoId is
		// inserted as given, with no encoding.
		videoUrl = "http://api.brightcove.com/services/library?command=find_video_by_id&video_fields=accountId%2Cname%2CshortDescription%2CreferenceId%2Cid%2CcustomFields%2CvideoFullLength%2CHLSURL%2CvideoStillURL%2CcuePoints%2Crenditions%2Clength&video_id="
				+ videoId
				+ "&token=YOUR_BRIGHTCOVE_READ_TOKEN&media_delivery=http";

	}

	@Override
	protected Boolean doInBackground(String... params) {
		JSONParser parser = new JSONParser(cntx);
		System.out.println("Video url " + videoUrl);
		String response = parser.getData(videoUrl);

		try {

			obj = new JSONObject(response);

			videoObj = obj.getJSONObject("videoFullLength");

			// getString throws JSONException when the key is missing, so a video with no still URL
			// fails the whole load even when videoFullLength is present.
			final String stillImg = obj.getString("videoStillURL");

			((Activity) cntx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imageDownloader.DisplayImage(stillImg, 0, stillImgView);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			status = false;
		}

		return status;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// The spinner is hidden whatever the result; the branches below decide between wiring up
		// playback and showing a toast.
		videoLoading.setVisibility(View.GONE);

		if (result) {
			if (videoObj != null) {
				try {

					final String remoteUrl = videoObj.getString("url");

					final MediaController controller1 = new MediaController(
							cntx);
					brightcoveVideoView1.setMediaController(controller1);
					brightcoveVideoView1.setTag(remoteUrl);

					// On a player "error" event, the view is simply started again.
					brightcoveVideoView1.getEventEmitter().on(
							"error", new EventListener() {
								@Override
								public void processEvent(Event arg0) {
									brightcoveVideoView1.start();
								}
							});

					brightcoveVideoView1
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									System.out
											.println("setOnFocusChangeListener "
													+ hasFocus);
									// Gaining focus shows the media controller. Losing it stops
									// playback, clears videoAdded so the next overlay tap adds the
									// video again, and restores the overlay and play button.
									if (hasFocus) {
										((BrightcoveVideoView) v)
												.getMediaController()
												.setVisibility(View.VISIBLE);

									} else {
										((BrightcoveVideoView) v)
												.getMediaController()
												.setVisibility(View.GONE);

										((BrightcoveVideoView) v)
												.stopPlayback();
										videoAdded = false;

										videoOverlayLyt
												.setVisibility(View.VISIBLE);
										playImg.setVisibility(View.VISIBLE);
										full_screen
												.setVisibility(View.GONE);
										brightcoveVideoView1
												.getMediaController()
												.hide();

									}
								}
							});

					full_screen.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// the stopped player no longer knows its position
							int position = brightcoveVideoView1.getCurrentPosition();
							brightcoveVideoView1.stopPlayback();
							videoAdded = false;

							System.out
									.println(" brightcoveVideoView1.getCurrentPosition() "
											+ position);

							Intent i = new Intent(cntx,
									VideoPlayerActivity.class);

							i.putExtra("videoId", videoId);

							// The full-screen player is told to start one second early; for
							// example, a position of 45000 ms is sent as 44000. A position under
							// 1000 gives a negative time.
							i.putExtra("time", position - 1000);

							i.putExtra("remoteUrl", remoteUrl);

							cntx.startActivity(i);
						}
					});

					videoOverlayLyt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								// The overlay tap hides the overlay and shows the spinner; the
								// "play" listener hides the spinner again once playback really
								// begins.
								videoOverlayLyt.setVisibility(View.GONE);
								playImg.setVisibility(View.INVISIBLE);

								brightcoveVideoView1.start();

								videoLoading.setVisibility(View.VISIBLE);
								// a paused video resumes; it is added once, and again after a stop
								if (!videoAdded)
									brightcoveVideoView1.add(Video.createVideo(
											remoteUrl, DeliveryType.UNKNOWN));
								// This is set whether or not add ran, so later taps after a pause
								// only call start.
								videoAdded = true;
								brightcoveVideoView1.start();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});

					// "play" and "pause" mirror each other: play hides the overlay and spinner and
					// shows full_screen, while pause brings back the overlay and play button and
					// hides full_screen and the controller.
					brightcoveVideoView1.getEventEmitter().on(
							"play", new EventListener() {
								@Override
								public void processEvent(Event arg0) {
									videoOverlayLyt.setVisibility(View.GONE);
									playImg.setVisibility(View.INVISIBLE);
									videoLoading.setVisibility(View.GONE);
									full_screen.setVisibility(View.VISIBLE);
								}
							});

					brightcoveVideoView1.getEventEmitter().on(
							"pause", new EventListener() {
								@Override
								public void processEvent(Event arg0) {
									videoOverlayLyt.setVisibility(View.VISIBLE);
									playImg.setVisibility(View.VISIBLE);
									full_screen.setVisibility(View.GONE);
									brightcoveVideoView1.getMediaController()
											.hide();
								}
							});

					// Completion shows the overlay again but leaves videoAdded true, so the next
					// tap restarts the same video without adding it again.
					brightcoveVideoView1.getEventEmitter().on(
							"completed", new EventListener() {
								@Override
								public void processEvent(Event arg0) {

									videoOverlayLyt.setVisibility(View.VISIBLE);
									playImg.setVisibility(View.VISIBLE);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(cntx,
							"Not able to play video...Try again later",
							Toast.LENGTH_LONG).show();
				}

			} else
				Toast.makeText(cntx, "Server error...Try again later.",
						Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(cntx, "Server error...Try again later..",
					Toast.LENGTH_LONG).show();
	}
}
