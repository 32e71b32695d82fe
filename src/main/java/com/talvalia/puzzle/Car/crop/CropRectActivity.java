/*
 * Reuses the wallpaper crop screen as a plain crop screen by hiding the crop mode selector,
 * retitling it and making the back image button close the activity.
 */
package com.talvalia.puzzle.Car.crop;

import android.os.Bundle;
import android.view.View;

import com.talvalia.puzzle.Car.R;

public class CropRectActivity extends CropWallpaperActivity {
	public static final String ACTION = "crop.rect.CROPIMAGE";

    @Override    
    public void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState); 
        
        findViewById(R.id.crop_mode_select_container).setVisibility(View.GONE);
        mTitleText.setText(R.string.crop_image);
        mBackImageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
    	});
    }

}
