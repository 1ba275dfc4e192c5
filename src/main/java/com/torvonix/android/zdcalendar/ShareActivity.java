/*
 * Shows a share fragment. It builds a fixed list of four share items, the fourth chosen by the
 * default locale's country, then adds a new ShareDialogFragment with the launch intent's extras to
 * the container. A missing intent cancels and finishes instead. An analytics session runs from
 * onStart to onStop.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvonix.android.zdcalendar.dialog.ShareDialogFragment;
import com.torvonix.android.zdcalendar.dialog.ShareItem;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The share fragment keeps its data in fields that are not saved, so no fragment is
		// restored; a new one is added below.
		super.onCreate(null);
		setContentView(R.layout.share_activity);
		
		Intent intent = getIntent();
		if (intent == null) {
			// Reports RESULT_CANCELED to the caller and returns before any fragment is built.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		// getExtras can return null; the value is passed to the fragment unchanged.
		Bundle params = intent.getExtras();
		ShareDialogFragment dialog;
		List<ShareItem> shareItemList = new ArrayList<ShareItem>();
		// The last argument is true for the first two items and false for the other two, which
		// also carry a second drawable.
		shareItemList.add(new ShareItem("Weixin", R.string.weixin_circle, R.drawable.share_btn_weixin_selector, 0, true));
		shareItemList.add(new ShareItem("ShareIntent", 0, R.drawable.share_btn_more_selector, 0, true));
		shareItemList.add(new ShareItem("SinaWeibo", R.string.sina_weibo, R.drawable.sina_weibo_dimmed, R.drawable.sina_weibo_lighted, false));
		// A case-insensitive match on country "CN" picks one fourth item; any other country, or an
		// empty one, picks the other.
		if ("CN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
			shareItemList.add(new ShareItem("TencentWeibo", R.string.tencent_weibo, R.drawable.tencent_weibo_dimmed, R.drawable.tencent_weibo_lighted, false));
		}
		else {
			shareItemList.add(new ShareItem("Facebook", R.string.facebook, R.drawable.facebook_dimmed, R.drawable.facebook_lighted, false));
		}
		dialog = ShareDialogFragment.newInstance(params,  shareItemList);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.container, dialog);
		transaction.commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryHelper.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryHelper.endFlurrySession(this);
	}
}
