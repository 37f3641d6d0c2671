/*
 * Draws one classified ad as a list row: it inflates its layout into itself, shows the ad title,
 * and acts as its own image callback, so a loaded bitmap is set on the tile image and made
 * visible. Only the title comes from the ad; the image arrives when a caller passes this tile to
 * an image loader.
 */
package com.norlezo.v2.view.adpay.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.AdPayAdModel;

public class AdPayTile extends RelativeLayout implements ImageLoadedCallback {

	private TextView tileTitleText;
	private ImageView tileImage;
	
	public AdPayTile(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ad_pay_tile, this);
		
		tileTitleText = (TextView)view.findViewById(R.id.tileTitleText);
		tileImage = (ImageView)view.findViewById(R.id.tileImage);
	}
	
	public void setAdPay(AdPayAdModel ad) {
		tileTitleText.setText(ad.getTitle());
	}

	@Override
	public void imageLoading(String id) {
		
	}

	@Override
	public void imageLoaded(Bitmap img, String url) {
		// Only a successful load changes the image; the loading and error callbacks leave the tile
		// as it is.
		tileImage.setImageBitmap(img);
		tileImage.setVisibility(VISIBLE);
	}

	@Override
	public void imageLoadedError(String exception) {
		
	}

}
