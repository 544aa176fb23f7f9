/*
 * Exercises the VideoPlayer wired into HomeActivity. After sign-in the still image is loaded, and
 * tapping the overlay plays the video from the URL the server returns. Pausing brings the overlay
 * controls back, and full screen hands the position to VideoPlayerActivity. An unknown video id
 * checks the error toast.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brightcove.player.view.BrightcoveVideoView;
import com.lannozo.nmg.equity.utilities.VideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTestBase {

	/**
	 * The URL that the server data gives for the app's video id; the player view is expected to
	 * load it.
	 */
	static final String VIDEO_URL = "http://api.brightcove.com/media/1001.mp4";

	@Test
	public void homeShowsTheStillAndPlaysOnTap() {
		HomeActivity home = signedInHome();
		// signedInHome has already drained the tasks, so the still image has been downloaded by
		// now.
		assertNotNull(((ImageView) home.findViewById(R.id.stillImg)).getDrawable());
		View overlay = home.findViewById(R.id.videoOverlayLyt);
		BrightcoveVideoView video = (BrightcoveVideoView) home.findViewById(R.id.brightcoveVideoView1);

		overlay.performClick();
		assertTrue(video.isPlaying());
		assertEquals(VIDEO_URL, shadowOf(video).getVideoURIString());
		assertEquals(View.GONE, overlay.getVisibility());
		// The play icon becomes INVISIBLE, not GONE, while the overlay itself becomes GONE.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.playImg).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.full_screen).getVisibility());

		video.pause();
		// The pause comes from code rather than a tap, so the controls are expected to follow the
		// player's own pause.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.playImg).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.full_screen).getVisibility());
	}

	@Test
	public void pausedVideoResumesWhereItWas() {
		HomeActivity home = signedInHome();
		BrightcoveVideoView video = (BrightcoveVideoView) home.findViewById(R.id.brightcoveVideoView1);
		home.findViewById(R.id.videoOverlayLyt).performClick();
		video.seekTo(5000);
		video.pause();
		home.findViewById(R.id.videoOverlayLyt).performClick();
		assertTrue(video.isPlaying());
		// Resuming keeps the 5000 ms position instead of restarting from 0.
		assertEquals(5000, video.getCurrentPosition());
	}

	@Test
	public void fullScreenPlaysFromThePosition() {
		HomeActivity home = signedInHome();
		home.findViewById(R.id.videoOverlayLyt).performClick();
		((BrightcoveVideoView) home.findViewById(R.id.brightcoveVideoView1)).seekTo(5000);
		home.findViewById(R.id.full_screen).performClick();

		BrightcoveVideoView video = next(home, VideoPlayerActivity.class).videoView;
		assertEquals(VIDEO_URL, shadowOf(video).getVideoURIString());
		// The test expects 4000 after a seek to 5000, so the time handed to VideoPlayerActivity is
		// 1000 ms before the position where playback stood.
		assertEquals(4000, video.getCurrentPosition());
		assertTrue(video.isPlaying());
	}

	@Test
	public void unknownVideoShowsServerError() {
		HomeActivity home = signedInHome();
		// Built by hand with id 9999, which the test expects the server to reject, reusing the
		// home screen's views.
		new VideoPlayer("9999", home, (ImageView) home.findViewById(R.id.stillImg),
				(BrightcoveVideoView) home.findViewById(R.id.brightcoveVideoView1),
				(ProgressBar) home.findViewById(R.id.videoLoading),
				(RelativeLayout) home.findViewById(R.id.videoOverlayLyt),
				(ImageView) home.findViewById(R.id.full_screen),
				(ImageView) home.findViewById(R.id.playImg)).execute();
		drain();
		assertEquals("Server error...Try again later..", ShadowToast.getTextOfLatestToast());
	}
}
