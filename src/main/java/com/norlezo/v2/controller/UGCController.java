/*
 * Sends the user-generated content held in AppState through UGCProvider and reports the outcome as
 * a long Toast. As the provider's listener, it also replaces that shared content with an empty
 * model whenever clearData is invoked.
 */
package com.norlezo.v2.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.model.UGCModel;
import com.norlezo.v2.service.providers.UGCProvider;
import com.norlezo.v2.util.AppState;

public class UGCController implements UGCProvider.UGCPostedListener {

	private Context context;
	private UGCProvider ugcProvider;
	
	public UGCController(Context _context){
		this.context = _context;
		this.ugcProvider = new UGCProvider(context);
	}
	
	public void postUGCData()
	{
		// The controller passes itself as listener, so results arrive through ugcPosted, ugcError
		// and clearData below.
		ugcProvider.postUgc(AppState.CURRENT_UGC_SELECTED,this);
	}
	
	@Override
	public void clearData()
	{
		AppState.CURRENT_UGC_SELECTED = new UGCModel();
	}

	@Override
	public void ugcPosted(String serverResponse)
	{
		String msg = context.getString(R.string.ugc_upload_success_msg);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void ugcError(UGCProvider.FAILTYPE type, String error)
	{
		String msg = context.getString(R.string.ugc_upload_failure_msg);
		Log.d("UGCController","Error=" + error);
		// Only FAIL_WRITE_TO_SERVER gets its own message; every other failure type shows the
		// generic failure text.
		if(type == UGCProvider.FAILTYPE.FAIL_WRITE_TO_SERVER)
		{
			msg = context.getString(R.string.ugc_upload_write_failure_msg);
		}
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	
}
