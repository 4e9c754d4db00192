/*
 * Plays the video whose URL is in the videoURL extra in a VideoView with standard controls, hiding
 * a progress view once the player is prepared.
 */
package com.evvatia.play;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cylalix.phtour.R;

/**
 * 播放视频（extra：videoURL）
 */
public class VideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		final View vvprogress = findViewById(R.id.vvprogress);
		VideoView vv = (VideoView) findViewById(R.id.vv);
		vv.setMediaController(new MediaController(this));
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				vvprogress.setVisibility(View.GONE);
				// Playback starts here, because preparation finishes asynchronously after
				// setVideoURI.
				mp.start();
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoPlayerActivity.this, "无法播放此视频", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so the completion listener is not
				// called for it.
				return true;
			}
		});
		// Set last, after both listeners are attached, so an early prepare or error still reaches
		// them.
		vv.setVideoURI(Uri.parse(getIntent().getStringExtra("videoURL")));
	}
}
