// Stand-in for the Brightcove player's video view, which no registry serves: Android's VideoView that keeps its
// MediaController, plays the Video it is given and emits "play", "pause", "completed" and "error". As on a device,
// a video that is added plays from its start, and a stopped player reads position 0.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

/**
 * Extends Android's VideoView here, whereas Brightcove's view is its own FrameLayout-based view.
 * In this stub, add replaces the current video instead of appending it to a playlist.
 */
public class BrightcoveVideoView extends VideoView {

	private final EventEmitter eventEmitter = new EventEmitter();
	private MediaController mediaController;

	public BrightcoveVideoView(Context context) {
		this(context, null);
	}

	public BrightcoveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				eventEmitter.emit("completed");
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				eventEmitter.emit("error");
				return true;
			}
		});
	}

	public EventEmitter getEventEmitter() {
		return eventEmitter;
	}

	public void add(Video video) {
		setVideoURI(Uri.parse(video.getUrl()));
		seekTo(0);
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		seekTo(0);
	}

	@Override
	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
		mediaController = controller;
	}

	public MediaController getMediaController() {
		return mediaController;
	}

	@Override
	public void start() {
		super.start();
		eventEmitter.emit("play");
	}

	@Override
	public void pause() {
		super.pause();
		eventEmitter.emit("pause");
	}
}
