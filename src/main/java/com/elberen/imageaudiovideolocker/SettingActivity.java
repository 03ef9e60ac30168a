/*
 * Settings screen whose only action is its background button: onCreate styles the header and
 * button through Utility, and a click opens GalleryActivity and finishes this screen.
 * TopActivity's onCreate has already applied the stored background.
 */
package com.elberen.imageaudiovideolocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elberen.imageaudiovideolocker.Utils.Utility;

public class SettingActivity extends TopActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		Utility.setFont(this, (Button) findViewById(R.id.btnChangeBackground));
		findViewById(R.id.btnChangeBackground).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, GalleryActivity.class));
		finish();
	}
}
