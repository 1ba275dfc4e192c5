/*
 * Shows a picked image in ClipView for rotating and optional cropping, then returns the saved path
 * to the caller. onCreate reads a file path or Uri, the clip shape and the crop flag from the
 * launching intent. It sizes a square frame as wide as the screen and passes the image and that
 * rectangle to ClipView. Confirming calls cropAndSave and finishes with RESULT_OK, while cancel
 * finishes with the default cancelled result. The bitmap is released in onDestroy, and the
 * analytics calls follow onStart/onStop and onResume/onPause.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.view.ClipView;
import com.torvonix.android.zdcalendarinter.R;

/**
 * 选好图片之后，对图片进行修剪等操作
 */
public class UserClipPictureActivity extends Activity implements View.OnClickListener{
    private boolean needClip = true;
	private int clipShape = -1;
	ClipView clipView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_clip_picture_layout);

		clipView = (ClipView) findViewById(R.id.clipview);
		
		// Both rotation listeners get this activity, so the rotation itself is handled outside
		// onCreate.
		findViewById(R.id.rotate_left).setOnClickListener(new RotateLeftClickListener(this));
		findViewById(R.id.rotate_right).setOnClickListener(new RotateRightClickListener(this));
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
        
        String path = getIntent().getStringExtra("user_bitmap");// 获取文件或缓存路径

        // A missing shape extra defaults to MODE_FILE, which turns cropping off below. A caller
        // must pass another shape to get a crop frame.
        clipShape = getIntent().getIntExtra("user_bitmap_clip_what", ClipView.MODE_FILE);
        needClip = getIntent().getBooleanExtra("extra_key_clip_view_need_cut", true);
        
        // 如果是文件图片，不需要剪裁
        if (clipShape == ClipView.MODE_FILE){
        	needClip = false;
        }
        
        // 设置显示区域大小
        Resources res = getApplicationContext().getResources();
        int clipY = res.getDimensionPixelSize(R.dimen.pic_clip_frame_top_margin);
        int borderLength = DeviceTypes.getScreenWidth(getApplicationContext());
        
        // The crop area is a square the width of the screen, starting at the frame's top margin.
        // With a 120 px margin on a 1080 px screen it is Rect(0, 120, 1080, 1200).
        Rect clipRect = new Rect(0, clipY, borderLength , clipY+ borderLength);
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.clip_frame).getLayoutParams();
        // The visible frame is sized to the same square, so it outlines exactly the area passed to
        // ClipView.
        lp.height = borderLength;
        lp.width = borderLength;
        findViewById(R.id.clip_frame).setLayoutParams(lp);
        
        // 不需要剪裁时隐藏边框
        if(!needClip){
			findViewById(R.id.clip_frame).setVisibility(View.INVISIBLE);
			findViewById(R.id.top_shade).setVisibility(View.INVISIBLE);
		
			// Without the frame, the rotate bar gets a transparent background and is pinned to the
			// top of the screen.
			LinearLayout rotateLinearLayout =  ((LinearLayout) findViewById(R.id.rotate_layout));
			rotateLinearLayout.setBackgroundResource(R.color.transparent);
			((RelativeLayout.LayoutParams) rotateLinearLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
        
		clipView.setCropEnabled(needClip);
		
		// 设置图片
        if (TextUtils.isEmpty(path)){
        	// When the path extra is empty or absent, the image comes from the Uri extra instead.
        	Uri uri = getIntent().getParcelableExtra("user_bitmap_uri");
        	clipView.setImage(uri, clipRect, clipShape);
        }else{
        	clipView.setImage(path, clipRect, clipShape);
        }
    }
    
    @Override
    protected void onDestroy() {
        // The bitmap is freed before super.onDestroy while the view is still reachable.
        clipView.recycleBitmap();
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // 启动会话
        FlurryHelper.startFlurrySession(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.startActivityTracking(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.stopActivityTracking(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryHelper.endFlurrySession(this);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// 剪切、保存图片并返回
			String path = clipView.cropAndSave();
			Intent resultIntent = new Intent();
            if(path != null){
            	resultIntent.putExtra("user_bitmap", path);
            }
            setResult(RESULT_OK, resultIntent);
            finish();
			break;
		case R.id.cancel:
			// Finishing without setResult hands the caller the default RESULT_CANCELED.
			finish();
			break;
		}
	}
}
