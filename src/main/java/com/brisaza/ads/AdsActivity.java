/*
 * Base activity that, whenever a layout is set by resource id, inserts a banner ad view into it
 * and loads an ad, then destroys that ad view before the activity itself is destroyed.
 */
package com.brisaza.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brisaza.R;

public class AdsActivity extends Activity {
	AdView adView=null;

	@Override
	protected void onDestroy() { // 先销毁adView，再调用super.onDestroy()
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 在xml布局中插入广告
		adView = new AdView(this);
		adView.setAdUnitId(AdsUtil.str_Ads_ringSetWP); // 设置广告ID等
		adView.setAdSize(AdSize.BANNER);
		// Every layout passed in must hold a LinearLayout with id linLayoutAds, or layout is null
		// and addView throws.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linLayoutAds);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

}
