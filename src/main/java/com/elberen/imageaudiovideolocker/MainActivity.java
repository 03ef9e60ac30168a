/*
 * Shows the home screen: ripple buttons open the image, audio, video and non-media file choosers
 * or settings, and others share the app, open its store page or search for the publisher. A tap on
 * a chooser or settings button remembers its view id in a field. If the interstitial is loaded it
 * shows the ad, and the ad-closed listener then opens the remembered screen. Otherwise it opens
 * that screen at once. Each screen change finishes this activity. On startup it shows a one-time
 * info dialog and starts a background task that fills the bitmap cache with video thumbnails.
 */
package com.elberen.imageaudiovideolocker;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberen.imageaudiovideolocker.Utils.Log;
import com.elberen.imageaudiovideolocker.Utils.Utility;
import com.elberen.imageaudiovideolocker.fileexplorer.FileAudiosChooser;
import com.elberen.imageaudiovideolocker.fileexplorer.FileImagesChooser;
import com.elberen.imageaudiovideolocker.fileexplorer.FileNonMediaFileChooser;
import com.elberen.imageaudiovideolocker.fileexplorer.FileVideosChooser;
import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;

public class MainActivity extends TopActivity implements View.OnClickListener {

	private SharedPreferences pref;
	private InterstitialAd interstitial;
	/**
	 * The view id of the last chooser or settings tap. The interstitial's onAdClosed reads it to
	 * decide where to go once the ad is dismissed.
	 */
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		loadAd();
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to true when the key is absent, so the dialog appears until its OK button
		// stores false.
		if(pref.getBoolean("IsFirstTime", true))
			mUninstallConfirmDialog();
		// Runs before init; thumbnails are built off the main thread while the screen is set up.
		TaskVideoThumb taskAddBitmapInCache = new TaskVideoThumb();
		taskAddBitmapInCache.execute();
		init();
		addListener();
	}

	private void addListener() {
		LayoutRipple rippleImages = (LayoutRipple) findViewById(R.id.rippleImages);
	    setOriginRipple(rippleImages);
	    findViewById(R.id.rippleImages).setOnClickListener(this);
	    
	    LayoutRipple rippleAudios = (LayoutRipple) findViewById(R.id.rippleAudios);
	    setOriginRipple(rippleAudios);
	    findViewById(R.id.rippleAudios).setOnClickListener(this);
	    
	    LayoutRipple rippleVideos = (LayoutRipple) findViewById(R.id.rippleVideos);
	    setOriginRipple(rippleVideos);
	    findViewById(R.id.rippleVideos).setOnClickListener(this);
	    
	    LayoutRipple rippleNonMedia = (LayoutRipple) findViewById(R.id.rippleNonMedia);
	    setOriginRipple(rippleNonMedia);
	    findViewById(R.id.rippleNonMedia).setOnClickListener(this);
	    
	    LayoutRipple rippleSetting = (LayoutRipple) findViewById(R.id.rippleSetting);
	    setOriginRipple(rippleSetting);
	    findViewById(R.id.rippleSetting).setOnClickListener(this);
	    
	    LayoutRipple rippleShareForSetting = (LayoutRipple) findViewById(R.id.rippleShareForSetting);
	    setOriginRipple(rippleShareForSetting);
	    findViewById(R.id.rippleShareForSetting).setOnClickListener(this);
	    
	    LayoutRipple rippleRateUsForSetting = (LayoutRipple) findViewById(R.id.rippleRateUsForSetting);
	    setOriginRipple(rippleRateUsForSetting);
	    findViewById(R.id.rippleRateUsForSetting).setOnClickListener(this);
	    
	    LayoutRipple rippleGetMoreForSetting = (LayoutRipple) findViewById(R.id.rippleGetMoreForSetting);
	    setOriginRipple(rippleGetMoreForSetting);
	    findViewById(R.id.rippleGetMoreForSetting).setOnClickListener(this);
	    
	    // A separate plain click target that launches the same publisher search as the
	    // rippleGetMoreForSetting case in onClick.
	    findViewById(R.id.ivGet_More).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentG = new Intent(Intent.ACTION_VIEW);
				intentG.setData(Uri
						.parse("market://search?q=pub:Example Studio"));
				startActivity(intentG);
			}
		}); 
	}

	private void init() {
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		Utility.setFont(this, (Button) findViewById(R.id.btnImages));
		Utility.setFont(this, (Button) findViewById(R.id.btnSetting));
		
		Utility.setFont(this, (TextView) findViewById(R.id.tvShareForSetting));
		Utility.setFont(this, (TextView) findViewById(R.id.tvRateUsForSetting));
		Utility.setFont(this, (TextView) findViewById(R.id.tvGetMoreForSetting));
	}

    /**
     * Posting defers the work until after layout, when the first child has a measured position and
     * size. The ripple then starts from that child's center, for example x = 40 + 200 / 2 = 140
     * for a child at x 40 that is 200 wide.
     */
    private void setOriginRipple(final LayoutRipple layoutRipple){
        layoutRipple.post(new Runnable() {
            @Override
            public void run() {
                View v = layoutRipple.getChildAt(0);
                layoutRipple.setxRippleOrigin(ViewHelper.getX(v)+v.getWidth()/2);
                layoutRipple.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
                layoutRipple.setRippleColor(Color.parseColor("#5A009688"));
                layoutRipple.setRippleSpeed(30);
            }
        });
    }

	private void loadAd() {
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest nReq = new AdRequest.Builder().build();
		nAd.loadAd(nReq);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialRequest);
		// Navigation waits for the ad to close; ids not in the switch, such as the share or rate
		// buttons, never set the id field, so they do nothing here.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				switch (id) {

				case R.id.rippleImages:

					loadFileImageChooser();
					break;
				case R.id.rippleAudios:

					loadFileAudioChooser();
					break;
				case R.id.rippleVideos:

					loadFileVideoChooser();
					break;
				case R.id.rippleNonMedia:

					loadNonMediaFileChooser();
					break;
				case R.id.rippleSetting:

					loadSettingActivity();
					break;

				default:
					break;
				}
			}

		});
	}
	/**
	 * Builds a non-cancelable custom dialog that shows an info icon, title and message with a
	 * single OK button. The size text and the delete and cancel buttons are hidden.
	 */
	private void mUninstallConfirmDialog() {

		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.uninstall_custom_dialog_icon);
		builder.setCancelable(false);
		builder.show();
		final TextView tvFileSize = (TextView) builder
				.findViewById(R.id.tv_file_size);
		final TextView tvFileName = (TextView) builder
				.findViewById(R.id.tv_file_name);
		final TextView tvTitle = (TextView) builder.findViewById(R.id.tv_title);
		final ImageView ivIcon = (ImageView) builder
				.findViewById(R.id.ivDialogIconFirst);
		// The dialog is shown before its views are filled, so these settings take effect on the
		// visible dialog.
		ivIcon.setVisibility(View.VISIBLE);
		ivIcon.setImageResource(R.drawable.info);

		tvFileSize.setVisibility(View.GONE);
		tvTitle.setText(getString(R.string.uninstalltitle));
		Utility.setHeaderFont(MainActivity.this, tvTitle);

		Utility.setFont(MainActivity.this, tvFileSize);
		Utility.setFont(MainActivity.this, tvFileName);

		tvFileName.setText(getString(R.string.uninstallmessage));
		Button btnDelete = (Button) builder.findViewById(R.id.btn_delete);
		btnDelete.setVisibility(View.GONE);
		Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
		btnCancel.setVisibility(View.GONE);
		Button btnOk = (Button) builder.findViewById(R.id.btn_ok);
		btnOk.setText(getString(R.string.ok));
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Persisting the flag is what keeps the dialog from reappearing on later launches.
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("IsFirstTime", false);
				editor.commit();
				builder.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
	}

	/**
	 * The five navigation cases share one rule: record the id, then show the interstitial if it is
	 * ready, or navigate directly if it is not or was never created.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rippleImages:
			id = R.id.rippleImages;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else{

				loadFileImageChooser();
			}
			break;

		case R.id.rippleAudios:
			id = R.id.rippleAudios;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else{

				loadFileAudioChooser();
			}
			break;

		case R.id.rippleVideos:
			id = R.id.rippleVideos;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else{

				loadFileVideoChooser();
			}
			break;
		case R.id.rippleNonMedia:
			id = R.id.rippleNonMedia;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else{

				loadNonMediaFileChooser();
			}
			break;
		case R.id.rippleSetting:
			id = R.id.rippleSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else{

				loadSettingActivity();
			}
			break;
		// Sends a plain-text share containing the app name and a store link built from this
		// package name.
		case R.id.rippleShareForSetting:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"Get free  "+getString(R.string.app_name)+" at here : https://play.google.com/store/apps/details?id=" + this.getPackageName());
			shareIntent.setType("text/plain");
			startActivity(shareIntent);
			break;
		case R.id.rippleRateUsForSetting:
			// Opens the store's page for this package through the market URI scheme.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
			startActivity(intent);
			break;
		case R.id.rippleGetMoreForSetting:
			Intent intentG = new Intent(Intent.ACTION_VIEW);
			intentG.setData(Uri.parse("market://search?q=pub:Example Studio"));
			startActivity(intentG);
			break;
		default:
			break;
		}
	}

	/**
	 * Each load method starts its target with animations off and finishes this activity, so Back
	 * from the target does not return to this screen.
	 */
	private void loadNonMediaFileChooser() {
		Intent intentDocs = new Intent(MainActivity.this,
				FileNonMediaFileChooser.class);
		intentDocs.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Called both before and after startActivity so that no transition animation plays on
		// either side of the switch.
		overridePendingTransition(0, 0);
		startActivity(intentDocs);
		overridePendingTransition(0, 0);
		finish();
	}

	private void loadSettingActivity() {
		Intent intentSetting = new Intent(MainActivity.this,
				SettingActivity.class);
		intentSetting.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		startActivity(intentSetting);
		overridePendingTransition(0, 0);
		finish();
	}

	private void loadFileVideoChooser() {
		Intent intentGetAllVideos = new Intent(MainActivity.this,
				FileVideosChooser.class);
		intentGetAllVideos.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		startActivity(intentGetAllVideos);
		overridePendingTransition(0, 0);
		finish();

	}

	private void loadFileAudioChooser() {
		Intent intentGetAllAudios = new Intent(MainActivity.this,
				FileAudiosChooser.class);
		intentGetAllAudios.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		startActivity(intentGetAllAudios);
		overridePendingTransition(0, 0);
		finish();

	}

	private void loadFileImageChooser() {
		Intent intentGetAllImages = new Intent(MainActivity.this,
				FileImagesChooser.class);
		intentGetAllImages.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		startActivity(intentGetAllImages);
		overridePendingTransition(0, 0);
		finish();

	}

	/**
	 * In the background, walks every video that MediaStore reports on external storage, sorted by
	 * title. For each file still present on disk it makes a micro thumbnail, unless the cache
	 * already holds one, and stores it under the hash code of the file's absolute path.
	 */
	private class TaskVideoThumb extends AsyncTask<Void, Void, Void> {

		private Cursor mVideosCursor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		void selectVideo() {
			final String[] projection = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.MINI_THUMB_MAGIC,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.DURATION };
			final String sortOrder = MediaStore.Video.Media.TITLE + " ASC";

			// Only the DATA column is read below; the other projected columns are fetched but not
			// used.
			mVideosCursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, sortOrder);
			if (mVideosCursor.moveToFirst()) {
				do {
					String fullPath = mVideosCursor
							.getString(mVideosCursor
									.getColumnIndex(MediaStore.Video.Media.DATA));
					File videoFile = new File(fullPath);
					// Skips entries whose files were removed but are still listed in MediaStore.
					if (videoFile.exists()) 
					{
						// The cache key is the int hash of the absolute path, so the same key must
						// be used wherever these thumbnails are read back.
						Bitmap bmThumbnail = getBitmapFromMemCache(videoFile.getAbsolutePath().hashCode());
						if(bmThumbnail==null){
							// An exception is logged and the loop continues, so one unreadable
							// video does not stop thumbnails for the rest.
							try 
							{
								bmThumbnail = ThumbnailUtils.createVideoThumbnail(
										videoFile.getAbsolutePath(),MediaStore.Video.Thumbnails.MICRO_KIND);
								addBitmapToMemoryCache(videoFile.getAbsolutePath().hashCode(), bmThumbnail);
							} 
							catch (Exception e) 
							{
								Log.d("InvalidVideoException",
										"invalid video is present in ImageToVideo folder delete it first "
												+ e);
							}
						}
					}
				} while (mVideosCursor.moveToNext());
			}
			// Closed after the loop so the cursor is released once every row has been visited.
			mVideosCursor.close();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread; no onPostExecute is defined, so nothing is
			// posted back to the UI when it finishes.
			selectVideo();

			return null;
		}

	}
}
