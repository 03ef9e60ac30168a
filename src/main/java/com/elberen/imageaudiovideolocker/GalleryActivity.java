/*
 * Lets the user pick an app background from a fixed set of six drawables shown in a horizontal
 * Gallery. Selecting an item previews it in the large image view and highlights the chosen
 * thumbnail. The shared field currSelection links the selection callback, the adapter's highlight
 * and the button handler. Pressing the button stores the chosen image as a Base64 string under the
 * "bg" preference key. It then returns to SettingActivity, clearing activities above it.
 */
package com.elberen.imageaudiovideolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberen.imageaudiovideolocker.Utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class GalleryActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	Gallery gallery;
	GalleryAdapter galleryAdapter;
	ImageView imgMain;
	Button btnSetBackground;
	int currSelection;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * A gallery position is an index into this array, so position 2 maps to R.drawable.bg1.
	 */
	private int[] appsBg = { R.drawable.bg, R.drawable.main_bg,
			R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		loadAd();
		// Views must be bound before init sets the adapter and before addListener registers
		// callbacks on them.
		bindView();
		init();
		addListener();
	}

	public void bindView() {
		gallery = (Gallery) findViewById(R.id.gallery);
		imgMain = (ImageView) findViewById(R.id.switcher);
	}

	public void init() {

		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		galleryAdapter = new GalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	public void addListener() {
		gallery.setOnItemSelectedListener(this);
		// Selecting position 0 sets up the preview and highlight for the first background before
		// the user touches anything.
		gallery.setSelection(0);
		findViewById(R.id.btnBackground).setOnClickListener(this);
	}

	private void loadAd() {
		// Requests a native ad for the view in this layout and loads an interstitial with the unit
		// id from resources.
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest nReq = new AdRequest.Builder().build();
		nAd.loadAd(nReq);
		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent in = new Intent(this,SettingActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}

	/**
	 * Serves the drawable ids from appsBg; the item id is just the position.
	 */
	private class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return appsBg.length;
		}

		@Override
		public Object getItem(int position) {
			return appsBg[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView,
				ViewGroup parentGroup) {
			View localView = convertView;
			final ViewHolder holder;

			// A new row is inflated only when there is no recycled view; the holder kept in the
			// tag avoids repeated findViewById on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				localView = getLayoutInflater().inflate(R.layout.gallery_item,
						null);
				holder.imgCheck = (ImageView) localView
						.findViewById(R.id.imgGalleryItem);
				localView.setTag(holder);
				holder.imgCheck.setImageResource(appsBg[position]);
			} else {
				holder = (ViewHolder) localView.getTag();
			}

			// The highlight is recomputed on every bind, so calling notifyDataSetChanged moves it
			// to the new currSelection.
			if (currSelection == position)
				holder.imgCheck.setBackgroundColor(getResources().getColor(R.color.AliceBlue));
			else
				holder.imgCheck.setBackgroundColor(Color.TRANSPARENT);
			return localView;
		}
	}

	static class ViewHolder {
		ImageView imgCheck;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Reads the position from the Gallery itself and stores it so the adapter and onClick use
		// the same index.
		currSelection = gallery.getSelectedItemPosition();
		imgMain.setImageResource(appsBg[currSelection]);
		// Rebinds visible items so the old thumbnail loses its highlight and the new one gains it.
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		editor = pref.edit();
		// Converts the selected drawable to a bitmap through Utility and encodes it. With
		// currSelection 3 this stores the encoding of R.drawable.bg2.
		editor.putString("bg", Utility.encodeTobase64(Utility.getAppsBg(appsBg[currSelection], this)));
		// commit writes synchronously, so the value is saved before SettingActivity starts.
		editor.commit();
		Toast.makeText(getApplicationContext(),
				getString(R.string.toastBackgroundSetSuccessfully), Toast.LENGTH_SHORT).show();
		Intent in = new Intent(this,SettingActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}

}
