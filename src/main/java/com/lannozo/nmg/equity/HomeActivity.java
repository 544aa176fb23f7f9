/*
 * Home screen after sign-in. Its button opens MyOrdersActivity. It hands the screen's video views
 * to a VideoPlayer task, which gets the video id from string resources and starts at once.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannozo.nmg.equity.utilities.VideoPlayer;
import com.brightcove.player.view.BrightcoveVideoView;

public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		findViewById(R.id.my_orders).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, MyOrdersActivity.class));
			}
		});

		// The views are looked up after setContentView, so they exist. The player is created on
		// every onCreate and is not kept in a field, so nothing here can stop or reuse it later.
		new VideoPlayer(getString(R.string.video_id), this,
				(ImageView) findViewById(R.id.stillImg),
				(BrightcoveVideoView) findViewById(R.id.brightcoveVideoView1),
				(ProgressBar) findViewById(R.id.videoLoading),
				(RelativeLayout) findViewById(R.id.videoOverlayLyt),
				(ImageView) findViewById(R.id.full_screen),
				(ImageView) findViewById(R.id.playImg)).execute();
	}
}
