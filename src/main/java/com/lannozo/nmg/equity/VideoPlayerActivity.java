/*
 * Builds its only view in code: a BrightcoveVideoView with a MediaController. It loads the
 * remoteUrl extra, seeks to the time extra in milliseconds (0 when the extra is missing) and
 * starts playback.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;

import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;

/** Plays the video that VideoPlayer hands on full screen, from where it was stopped. */
public class VideoPlayerActivity extends Activity {

	String videoId;
	BrightcoveVideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoId = getIntent().getStringExtra("videoId");

		videoView = new BrightcoveVideoView(this);
		videoView.setMediaController(new MediaController(this));
		// The view itself is the content, so no layout resource is used.
		setContentView(videoView);

		videoView.add(Video.createVideo(getIntent().getStringExtra("remoteUrl"),
				DeliveryType.UNKNOWN));
		videoView.seekTo(getIntent().getIntExtra("time", 0));
		videoView.start();
	}
}
