package com.talvalia.puzzle.Car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brisaza.ads.AdsActivity;
import com.brisaza.ads.AdsUtil;

/**
 * Exit screen opened by Back on the menu: quit closes it, cancel goes back to the menu.
 */
public class ExitActivity extends AdsActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The banner reads the id when the layout is set.
		AdsUtil.setStr_Ads_ringSetWP(AdsUtil.strAds_exit);
		setContentView(R.layout.exit);
		findViewById(R.id.alert_ok_button).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel opens a new menu and closes this screen; quit only closes this screen.
		switch (v.getId()) {
		case R.id.btn_cancel:
			startActivity(new Intent(this, FirstActivity.class));
			finish();
			break;
		case R.id.alert_ok_button:
			finish();
			break;
		}
	}
}
