/*
 * Serves as the start menu, with three buttons that open the picture chooser, the record screen or
 * a store search page, and a banner ad below them. Before each in-app launch, the click handler
 * stores an ad unit id in the shared AdsUtil value. This screen's own banner reads that value when
 * it is created. Back opens the exit screen instead of returning, and quitSystem offers a dialog
 * to leave or to open the store listing.
 */
package com.talvalia.puzzle.Car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brisaza.ads.AdsUtil;
import com.brisaza.util.WifiUtil;

public class FirstActivity extends Activity implements View.OnClickListener {
	private Button playgame, gamerecord, moregame;
	private AdView adView;
	Boolean bConn;

	@Override
	public void onClick(View v) {
		// Both in-app launches use FLAG_ACTIVITY_CLEAR_TOP, so a copy of the target already on the
		// back stack is brought forward with the screens above it removed, rather than stacked
		// again.
		switch (v.getId()) {
		case R.id.playgame:
			AdsUtil.setStr_Ads_ringSetWP(AdsUtil.loctal);
			Intent intent = new Intent();
			intent.setClass(FirstActivity.this, ForSelectPic.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.gamerecord:
			AdsUtil.setStr_Ads_ringSetWP(AdsUtil.strAds_record);
			Intent recordintent = new Intent();
			recordintent.setClass(FirstActivity.this, Record.class);
			recordintent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(recordintent);
			break;
		case R.id.moregame:
			final Intent mintent_webpage = new Intent(Intent.ACTION_VIEW);
			mintent_webpage
					.setData(Uri
							.parse("http://market.android.com/search?q=pub:ExamplePublisher"));
			startActivity(mintent_webpage);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		playgame = (Button) findViewById(R.id.playgame);
		playgame.setOnClickListener(this);
		gamerecord = (Button) findViewById(R.id.gamerecord);
		gamerecord.setOnClickListener(this);
		moregame = (Button) findViewById(R.id.moregame);
		moregame.setOnClickListener(this);
		// The banner takes its unit id from the shared AdsUtil value at creation time, so a value
		// stored by a later click only matters to screens that read it afterwards.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdsUtil.str_Ads_ringSetWP);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linLayoutAds);
		// The ad is attached and requested only when the layout has the ad container; otherwise
		// the AdView is built but never shown.
		if (null != layout) {
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back swaps this menu for the exit screen and finishes it, but the event is still passed
		// to the default handler, as for every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(FirstActivity.this, ExitActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Network availability is re-read on every resume and kept in bConn.
		bConn = WifiUtil.isNetworkAvailable(this);
		super.onResume();
	}

	public void quitSystem() {
		getPackageManager();
		final String packagename = getPackageName();
		new AlertDialog.Builder(FirstActivity.this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.useget))
				.setPositiveButton(
						getResources().getString(R.string.alert_ok_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The negative button opens this app's own store listing, built
								// from its package name, and then closes the screen just as the
								// positive one does.
								Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("market://details?id="
														+ packagename));
								startActivity(intent);
								finish();
							}
						}).show();
	}

}
