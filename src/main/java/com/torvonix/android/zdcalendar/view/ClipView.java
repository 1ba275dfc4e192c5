/*
 * Shows a picture in an inner ImageView behind a fixed crop frame, lets the user drag, pinch-zoom
 * and rotate it, and saves either the framed part or, with cropping off, the whole rotated
 * picture. setImage loads and scales the bitmap and positions it through baseMatrix. onTouch edits
 * baseMatrix and keeps lastValidMatrix as the latest matrix whose image still covers the frame. On
 * finger lift it calls animateMatrix, which posts a series of matrices to the handler to move the
 * image back. cropAndSave reads the ImageView's current matrix, uses getImageRect,
 * getCurrentImageRect and getImageRotation to map the frame back to bitmap pixels, and stores the
 * result. setCropEnabled has to come before setImage, because setImage, onTouch, rotate and
 * cropAndSave all branch on that flag.
 */
package com.torvonix.android.zdcalendar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdclock.logic.imageupload.ImageUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.util.HeadImageCache;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClipView extends RelativeLayout implements View.OnTouchListener {
	ImageView imageView;

	/**
	 * Lower bound for the output edge in MODE_SCREEN: cropAndSave uses the larger of this and the
	 * screen width. It is public, static and mutable, so a change applies to every instance.
	 */
	public static int maxSize = 480;
	/**
	 * Output edge limit for every mode other than MODE_SCREEN.
	 */
	public static int fixedSize = 100;
	/**
	 * Modes given to setImage. cropAndSave uses them to pick the output size and the storage:
	 * MODE_PATH goes to saveToFile and the other four to saveToCache, while any other value saves
	 * nothing and returns null.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_FILE = 1;
	public static int MODE_SCREEN = 2;
	public static int MODE_CROP = 3;
	public static int MODE_PATH = 4;
	private Bitmap bitmap;
	/**
	 * Stays MODE_SCREEN until setImage sets it.
	 */
	private int mode = MODE_SCREEN;

	/**
	 * baseMatrix is the matrix shown in imageView and changed by touch, rotate and translateImage.
	 * savedMatrix copies it when a drag or pinch starts, so each move is recomputed from that
	 * start instead of stacking on the previous move.
	 */
	Matrix baseMatrix,savedMatrix;	

	/**
	 * Holds INIT, MODE_DRAG or MODE_ZOOM below; these share values with the public MODE_ constants
	 * but are a separate set.
	 */
	int touchMode = 0;
	private static final int INIT = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/**
	 * downPoint is where the first finger went down. midPoint is the centre of the two fingers
	 * when a pinch starts and serves as the zoom pivot, also in animateMatrix.
	 */
	private PointF downPoint, midPoint;
	/**
	 * Finger spacing when the pinch started; each zoom move divides the new spacing by it.
	 */
	private float startDistance = 1f;
	
	/**
	 * Crop frame in view coordinates, set only by setImage when cropping is on; until then all
	 * four are 0.
	 */
	private int cropLeft, cropTop, cropWidth, cropHeight;
	
	
	/**
	 * Set by animateMatrix; while it is true, onTouch consumes events without acting on them.
	 */
	boolean animating = false;
	/**
	 * True while the image, after the latest touch event, does not fully cover the crop frame.
	 */
	private boolean outOfCrop = false;
	/**
	 * Latest matrix that onTouch found covering the crop frame, or that rotate or translateImage
	 * set; the snap-back animation returns to it.
	 */
	private Matrix lastValidMatrix = new Matrix();
	
	/**
	 * Chooses between the crop path and the plain full-picture path in setImage, onTouch, rotate
	 * and cropAndSave.
	 */
	private boolean cropEnabled = true;

	@SuppressLint("NewApi")
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 根据crop宽高和当前图片变换矩阵和crop左上求出需要显示的图片矩形
	 */
	private Rect getVisibleCropRect(Matrix matrix){		
		Rect imageRectNow = getImageRect(matrix);
		Rect cropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);

		// Rect.intersect leaves imageRectNow untouched and returns false when the rects do not
		// overlap, so in that case the whole image rect is returned; otherwise the result is the
		// part of the frame the image covers.
		imageRectNow.intersect(cropRect);
		return imageRectNow;
	}

	/**
	 * Orders points by squared distance to target, nearest first; cropAndSave uses it to find the
	 * visible corner nearest the bitmap origin's screen position. The double difference is cut to
	 * int, so distances that differ by less than 1 compare equal.
	 */
	private class ClosestPointComparator implements Comparator<Point> {
		Point target = null;

		public ClosestPointComparator(Point target) {
			this.target = target;
		}

		@Override
		public int compare(Point point1, Point point2) {
			double dis1, dis2;
			dis1 = Math.pow(point1.x - target.x, 2)
					+ Math.pow(point1.y - target.y, 2);
			dis2 = Math.pow(point2.x - target.x, 2)
					+ Math.pow(point2.y - target.y, 2);

			return (int) (dis1 - dis2);
		}

	}

	/**
	 * Uses the same squared distance as ClosestPointComparator with the order reversed, so the
	 * farthest point sorts first.
	 */
	private class FarthestPointComparator implements Comparator<Point> {
		Point target = null;

		public FarthestPointComparator(Point target) {
			this.target = target;
		}

		@Override
		public int compare(Point point1, Point point2) {
			double dis1, dis2;
			dis1 = Math.pow(point1.x - target.x, 2)
					+ Math.pow(point1.y - target.y, 2);
			dis2 = Math.pow(point2.x - target.x, 2)
					+ Math.pow(point2.y - target.y, 2);

			return (int) (dis2 - dis1);
		}

	}

	// 保存到本地缓存, 失败时返回空字符串
	private String saveToCache(Bitmap bitmap) {
		LocalStorage cache = LocalStorage.getInstance(getContext());
		String name = "";
		try {
			name = ImageUtils.computeBitmapName(bitmap);
			// If a file with this name already exists, nothing is written and the name is returned
			// as it is.
			if (!cache.exists(name)) {
				StorageType type = StorageType.Local;
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				cache.saveBitmap(type, name, bitmap);
				// Returns "" when the file cannot be found after saving. After an exception, ""
				// is returned as well.
				if (cache.getCachedFile(StorageType.Local, name) == null) {
					name = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = "";
		}

		return name;
	}

	/**
	 * 保存到文件缓存
	 */
	private String saveToFile(Bitmap bitmap) {
		// Passes the user id of the reminder logic's next entry, as text, for the file name, and
		// returns the saved file's path, or "" when saveHeadImage returns null.
		File file = HeadImageCache.saveHeadImage(bitmap,"" + LogicFactory.getReminderLogic(getContext().getApplicationContext()).getNext().getUserId());
		return file == null ? "" : file.getPath();
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ClipView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Shared by all three constructors: it creates the matrices and points, inflates
	 * clip_picture_layout into this layout, and routes touches on image_view to onTouch.
	 */
	private void initViews() {
		baseMatrix=new Matrix();
		savedMatrix= new Matrix();
		downPoint = new PointF();
		midPoint = new PointF();
		LayoutInflater.from(getContext()).inflate(R.layout.clip_picture_layout,
				this);
		imageView = (ImageView) findViewById(R.id.image_view);
		imageView.setOnTouchListener(this);
	}
	
	/**
	 * Reads the quarter turn from the direction in which the raw corners of getCurrentImageRect
	 * run. After a 90 degree turn the bitmap's x axis points down the screen, so left > right
	 * while top < bottom. Both reversed means 180, and top > bottom alone means 270. Anything
	 * else, including equal coordinates, gives 0.
	 */
	private int getImageRotation(){
		Rect rect = getCurrentImageRect();
		if(rect.left > rect.right && rect.top < rect.bottom){
			return 90;
		}
		if(rect.left > rect.right && rect.top > rect.bottom){
			return 180;
		}
		if(rect.left < rect.right && rect.top > rect.bottom){
			return 270;
		}
		return 0;
	}
	
	/**
	 * Same corner mapping as getImageRect, but on imageView's current matrix and without sorting
	 * the corners. Left/top therefore stay the screen position of the bitmap's origin, and
	 * right/bottom that of its opposite corner, whatever the rotation.
	 */
	private Rect getCurrentImageRect(){
		Rect bounds = imageView.getDrawable().getBounds();
		int originWidth = bounds.width();
		int originHeight = bounds.height();
		Matrix matrix = imageView.getImageMatrix();
		float[] values = new float[9];
		matrix.getValues(values);
		
		Rect tmpRect = new Rect();
		int tmpWidth = (int) (originWidth * values[8]);
		int tmpHeight = (int) (originHeight * values[8]);
		tmpRect.left = (int) values[2];
		tmpRect.top = (int) values[5];
		tmpRect.right = (int) (tmpRect.left + tmpWidth * values[0] + tmpHeight
				* values[1]);
		tmpRect.bottom = (int) (tmpRect.top + tmpHeight * values[0] - tmpWidth
				* values[1]);
		return tmpRect;
	}
	
	/**
	 * Recycles the current bitmap once. imageView still holds it, so call this only when the view
	 * will no longer draw.
	 */
	public final void recycleBitmap(){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
	/**
	 * Pivots on the image's centre when cropping and on the view's centre otherwise, and takes the
	 * result as valid without checking it against the crop frame.
	 */
	public final void rotate(float degree){
		Rect rect = getImageRect(imageView.getImageMatrix());
		if(cropEnabled){
			baseMatrix.postRotate(degree, (rect.left + rect.right) / 2, (rect.top+rect.bottom)/2);
		}else{
			baseMatrix.postRotate(degree, imageView.getWidth() / 2, imageView.getHeight()/2);
		}
		imageView.setImageMatrix(baseMatrix);
		lastValidMatrix.set(baseMatrix);
	}
	
	/**
	 * With cropping off, the picture is scaled to cover the screen. With cropping on, its short
	 * edge is scaled to the screen width and it is centred on a square of that width starting at
	 * the frame's top. A failed load cancels and finishes the host Activity.
	 */
	public final void setImage(Uri uri , Rect clipRect,int mode){
		try{
			this.mode = mode;
			if(!cropEnabled){
				bitmap = BitmapUtils.loadBitmap(getContext(), uri);
				// A picture that fails to load cancels and finishes the host, as with cropping.
				if (bitmap == null) {
					((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
					((Activity) getContext()).finish();
					return;
				}
				Matrix matrix = new Matrix();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				
				int clipWidth = DeviceTypes.getScreenWidth(getContext());
				int clipHeight = DeviceTypes.getScreenHeight(getContext());
				float xScale = ((float) clipWidth) / width;
				float yScale = ((float) clipHeight) / height;
				// The larger ratio makes the scaled picture cover the whole screen, overflowing on
				// one axis.
				float scale = (xScale > yScale ? xScale : yScale);
				matrix.postScale(scale, scale);
				int startX = 0, startY = 0, endx = width, endy = height;
				// When enlarging, only the centred source part that maps onto the screen is kept.
				// Example: 300x400 on a 600x1000 screen gives scale 2.5, startX (300 - 240) / 2 =
				// 30 and startY 0, so a 240x400 region is scaled to 600x1000.
				if(scale > 1){
					startX = (int) ((width - clipWidth / scale)/2);
					startY = (int) ((height - clipHeight / scale)/2);
					endx =  width - 2 * startX;
					endy = height - 2 * startY;
				}
				Log.i("clipview", "xy: " + startX + " " + startY + " " + width + " "  + height + " " + endx + " " + endy);
				bitmap = Bitmap.createBitmap(bitmap,startX,startY,endx, endy, matrix, true);
				imageView.setImageBitmap(bitmap);
			}else{
				// Only this path sets the crop frame that onTouch, animateMatrix and cropAndSave
				// compare against.
				cropLeft = clipRect.left;
				cropTop = clipRect.top;
				cropWidth = clipRect.width();
				cropHeight = clipRect.height();
				Activity parentActivity = (Activity) getContext();
				bitmap = BitmapUtils.loadCropBitmap(uri, (Activity) getContext());
				if (bitmap == null) {
					parentActivity.setResult(Activity.RESULT_CANCELED);
					parentActivity.finish();
				} else {
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					int clipWidth = DeviceTypes.getScreenWidth(getContext());
					int edge = Math.min(bitmapWidth, bitmapHeight);				
					// 将图片短边缩放到屏幕宽度
					float scale = ((float) clipWidth) / edge;
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
							bitmapHeight, matrix, true);
					imageView.setImageBitmap(bitmap);

					// 把图片移动到中心
					int initLeft, initTop;
					// Example: a 400x800 bitmap on an 800-wide screen gets scale 2 and size
					// 800x1600. initLeft is then 0 and initTop is clipRect.top - 400, which
					// centres the image vertically on a square of screen width starting at the
					// frame top.
					initLeft = -(((int) (bitmapWidth * scale)) - clipWidth) / 2;
					initTop = clipRect.top
							- (((int) (bitmapHeight * scale)) - clipWidth)/ 2;
					translateImage(initLeft, initTop);
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as the Uri overload, reading the picture from a file path with the file variants
	 * of the BitmapUtils loaders.
	 */
	public final void setImage(String path , Rect clipRect,int mode){
		try{
			this.mode = mode;
			if(!cropEnabled){
				bitmap = BitmapUtils.loadBitmapFile(path);
				// A picture that fails to load cancels and finishes the host, as with cropping.
				if (bitmap == null) {
					((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
					((Activity) getContext()).finish();
					return;
				}
				Matrix matrix = new Matrix();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				
				int clipWidth = DeviceTypes.getScreenWidth(getContext());
				int clipHeight = DeviceTypes.getScreenHeight(getContext());
				float xScale = ((float) clipWidth) / width;
				float yScale = ((float) clipHeight) / height;
				float scale = (xScale > yScale ? xScale : yScale);
				matrix.postScale(scale, scale);
				int startX = 0, startY = 0, endx = width, endy = height;
				if(scale > 1){
					startX = (int) ((width - clipWidth / scale)/2);
					startY = (int) ((height - clipHeight / scale)/2);
					endx =  width - 2 * startX;
					endy = height - 2 * startY;
				}
				Log.i("clipview", "xy: " + startX + " " + startY + " " + width + " "  + height + " " + endx + " " + endy);
				bitmap = Bitmap.createBitmap(bitmap,startX,startY,endx, endy, matrix, true);
				imageView.setImageBitmap(bitmap);
			}else{
				cropLeft = clipRect.left;
				cropTop = clipRect.top;
				cropWidth = clipRect.width();
				cropHeight = clipRect.height();
				Activity parentActivity = (Activity) getContext();
				bitmap = BitmapUtils.loadCropBitmapFile(
						path, (Activity) getContext());
				if (bitmap == null) {
					parentActivity.setResult(Activity.RESULT_CANCELED);
					parentActivity.finish();
				} else {
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					int clipWidth = DeviceTypes.getScreenWidth(getContext());
					int edge = Math.min(bitmapWidth, bitmapHeight);				
					// 将图片短边缩放到屏幕宽度
					float scale = ((float) clipWidth) / edge;
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
							bitmapHeight, matrix, true);
					imageView.setImageBitmap(bitmap);

					// 把图片移动到中心
					int initLeft, initTop;
					initLeft = -(((int) (bitmapWidth * scale)) - clipWidth) / 2;
					initTop = clipRect.top
							- (((int) (bitmapHeight * scale)) - clipWidth)/ 2;
					translateImage(initLeft, initTop);
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Must be called before setImage; changing it later leaves the loaded bitmap sized for the
	 * other path.
	 */
	public final void setCropEnabled(boolean cropEnabled) {
		this.cropEnabled = cropEnabled;
	}

	/**
	 * Returns the saved name or path, "" when saving fails, or null when mode matches no storage
	 * branch. With cropping on, the frame is mapped back into bitmap pixels, rotated by the
	 * current quarter turn, shrunk to the output size and saved.
	 */
	public final String cropAndSave() {
		if(cropEnabled){
			// Raw corners, so left/top is where the bitmap's origin sits on screen.
			Rect imageRectNow = getCurrentImageRect();
			Rect visibleCropRct = getVisibleCropRect(imageView.getImageMatrix());
			
			
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
	
			Point a, b, c, d, corner;
			
			
			// Screen position of the bitmap's origin; distances from it give offsets along the
			// bitmap's own axes in any quarter turn.
			Point target = new Point(imageRectNow.left, imageRectNow.top);
	
			a = new Point(visibleCropRct.left, visibleCropRct.top);
			b = new Point(visibleCropRct.left, visibleCropRct.bottom);
			c = new Point(visibleCropRct.right, visibleCropRct.top);
			d = new Point(visibleCropRct.right, visibleCropRct.bottom);
			// 与当前ImageRect距离最近的点
			ClosestPointComparator comparator = new ClosestPointComparator(target);
	
			Point[] points = { a, b, c, d };
			List<Point> list = Arrays.asList(points);
			Collections.sort(list, comparator);
			// The visible corner nearest the origin gives the crop's start along both bitmap axes,
			// and the farthest one gives its end.
			corner = list.get(0);
	
			FarthestPointComparator cornerFarthest = new FarthestPointComparator(
					target);
	
			Point[] points2 = { a, b, c, d };
			List<Point> list2 = Arrays.asList(points2);
			Collections.sort(list2, cornerFarthest);
	
			Point oppositeCorner = list2.get(0);
			
			int r,s;
			float left, right, top, bottom;
			r = Math.abs(imageRectNow.right - imageRectNow.left);
			s = Math.abs(imageRectNow.bottom - imageRectNow.top);
	
			
			// Offsets become fractions of the displayed image size. Example: an unrotated 400x400
			// bitmap shown at 800x800 from (0,100), with the frame at (100,200)-(500,600), gives
			// left and top 0.125 and right and bottom 0.625, so sourceRect is (50,50)-(250,250).
			left = (float) Math.abs(corner.x - imageRectNow.left) / r;
			right = ((float) Math.abs(oppositeCorner.x - imageRectNow.left) / r);
	
			top = (float) Math.abs(corner.y - imageRectNow.top) / s;
			bottom = (float) Math.abs(oppositeCorner.y - imageRectNow.top) / s;
			
			int degree = getImageRotation();
			// After a quarter turn the bitmap's x axis runs along the screen's y axis, so the axes
			// swap.
			if(degree == 90 || degree == 270){
				r = Math.abs(imageRectNow.bottom - imageRectNow.top);
				s = Math.abs(imageRectNow.right - imageRectNow.left);
				left = (float) Math.abs(corner.y - imageRectNow.top) / r;
				right = ((float) Math.abs(oppositeCorner.y - imageRectNow.top) / r);
		
				top = (float) Math.abs(corner.x - imageRectNow.left) / s;
				bottom = (float) Math.abs(oppositeCorner.x - imageRectNow.left) / s;
			}
	
			Rect sourceRect = new Rect((int) (bitmapWidth * left),
					(int) (bitmapHeight * top), (int) (bitmapWidth * right),
					(int) (bitmapHeight * bottom));
			int outputSize;
	
			int deviceWidth = DeviceTypes.getScreenWidth(this.getContext());
	
			// MODE_SCREEN outputs at least maxSize or the screen width; every other mode outputs
			// fixedSize.
			if (mode == MODE_SCREEN) {
				outputSize = Math.max(deviceWidth, maxSize);
			} else {
				outputSize = fixedSize;
			}
	
			// 源文件过大则进行放缩
			float[] realScale;
	
			// Only shrinks, and uniformly, so the longer edge becomes outputSize. Example: a
			// 1000x800 source with outputSize 720 scales by 0.72 to 720x576.
			int imageSize = Math.max(sourceRect.width(), sourceRect.height());
			if (imageSize > outputSize) {
				realScale = new float[] { (float) outputSize / imageSize,
						(float) outputSize / imageSize };
			} else {
				realScale = new float[] { 1f, 1f };
			}
			Matrix m = new Matrix();
			// The rotation is applied before the scale, turning the cut so it matches what was
			// shown; filtering is off.
			m.setRotate(getImageRotation());
			m.postScale(realScale[0], realScale[1]);
			Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, sourceRect.left,
					sourceRect.top, sourceRect.right - sourceRect.left,
					sourceRect.bottom - sourceRect.top, m, false);
	
			String uri = null;
			if (mode == MODE_FILE || mode == MODE_NONE || mode == MODE_CROP
					|| mode == MODE_SCREEN) {
				uri = saveToCache(cropedBitmap);
			}else if(mode == MODE_PATH){
				uri = saveToFile(cropedBitmap);
			}
			
			// createBitmap can return the source itself when nothing changes, and recycling it
			// then would destroy the displayed bitmap.
			if(bitmap != cropedBitmap){
				cropedBitmap.recycle();
			}
			
			return uri;
		}else{
			// No crop frame here: the whole bitmap is turned by the current quarter turn and
			// saved.
			Matrix m = new Matrix();
			m.setRotate(getImageRotation());
			Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
			String uri = null;
			if (mode == MODE_FILE || mode == MODE_NONE || mode == MODE_CROP
					|| mode == MODE_SCREEN) {
				uri = saveToCache(cropedBitmap);
			}else if(mode == MODE_PATH){
				uri = saveToFile(cropedBitmap);
			}
			
			if(bitmap != cropedBitmap){
				cropedBitmap.recycle();
			}
			
			return uri;
		}
		
	}

	/**
	 * Sets animating and posts ten intermediate matrices to handler 15 ms apart with arg1 0, then
	 * a copy of to at 150 ms with arg1 1. When the widths match, to is first rewritten in place to
	 * a translation that lines the image's edge up with the frame.
	 */
	private void animateMatrix(final Matrix from, final Matrix to) {
		animating = true;
		Rect fromRect = getImageRect(from), toRect = getImageRect(to);
		// Equal widths mean only a translation separates the two matrices, so the move is animated
		// as a slide; otherwise it is animated as a zoom.
		boolean zoomout = fromRect.width() == toRect.width();

		// Tenth root of the width ratio, so applying it ten times gives the full change. Example:
		// widths 1000 to 500 give about 0.933 per step.
		final float scale = (float) Math.pow((float) toRect.width()
				/ fromRect.width(), 0.1f);
		float[] values;
		int originX, originY;

		int targetX, targetY;

		if (zoomout) {
			Rect cropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth,
					cropTop + cropHeight);
			Rect visibleRect = getVisibleCropRect(from);

			boolean flag = (visibleRect.width() * visibleRect.height() > 0);
			values = new float[9];
			from.getValues(values);
			float[] values2 = new float[9];
			to.getValues(values2);
			originX = (int) values[Matrix.MTRANS_X];
			originY = (int) values[Matrix.MTRANS_Y];
			targetX = originX;
			targetY = originY;

			// If a corner of the visible part lies strictly inside the frame, the image's two
			// edges at that corner are inside it; shifting by the gap makes them meet the frame's
			// edges.
			if (containsPoint(cropRect,
					new Point(visibleRect.left, visibleRect.top))) {
				targetX += cropRect.left - visibleRect.left;
				targetY += cropRect.top - visibleRect.top;
			} else if (containsPoint(cropRect, new Point(visibleRect.right,
					visibleRect.top))) {
				targetX += cropRect.right - visibleRect.right;
				targetY += cropRect.top - visibleRect.top;
			} else if (containsPoint(cropRect, new Point(visibleRect.left,
					visibleRect.bottom))) {
				targetX += cropRect.left - visibleRect.left;
				targetY += cropRect.bottom - visibleRect.bottom;
			} else if (containsPoint(cropRect, new Point(visibleRect.right,
					visibleRect.bottom))) {
				targetX += cropRect.right - visibleRect.right;
				targetY += cropRect.bottom - visibleRect.bottom;
			} else if ((visibleRect.left > cropRect.left)
					&& (visibleRect.left <= cropRect.right)
					&& (visibleRect.top <= cropRect.top)
					&& (visibleRect.bottom >= cropRect.bottom)) {
				targetX += cropRect.left - visibleRect.left;
			} else if (flag && (visibleRect.right < cropRect.right)
					&& (visibleRect.right >= cropRect.left)
					&& (visibleRect.top <= cropRect.top)
					&& (visibleRect.bottom >= cropRect.bottom)) {
				targetX += cropRect.right - visibleRect.right;
			} else if (flag && (visibleRect.top > cropRect.top)
					&& (visibleRect.top <= cropRect.bottom)
					&& (visibleRect.left <= cropRect.left)
					&& (visibleRect.right >= cropRect.right)) {
				targetY += cropRect.top - visibleRect.top;
			} else if (flag && (visibleRect.bottom < cropRect.bottom)
					&& (visibleRect.bottom >= cropRect.top)
					&& (visibleRect.left <= cropRect.left)
					&& (visibleRect.right >= cropRect.right)) {
				targetY += cropRect.bottom - visibleRect.bottom;
			} else {
				targetX = (int) values2[Matrix.MTRANS_X];
				targetY = (int) values2[Matrix.MTRANS_Y];
			}
			values2[Matrix.MTRANS_X] = targetX;
			values2[Matrix.MTRANS_Y] = targetY;
			// Writes into the caller's matrix, which onTouch passes as lastValidMatrix.
			to.setValues(values2);
		}
		values = new float[9];
		from.getValues(values);
		originX = (int) values[Matrix.MTRANS_X];
		originY = (int) values[Matrix.MTRANS_Y];

		values = new float[9];
		to.getValues(values);

		targetX = (int) values[Matrix.MTRANS_X];
		targetY = (int) values[Matrix.MTRANS_Y];

		if (zoomout) {
			// Each step applies the fraction (i + 1) / 10 of the total shift to from, so the tenth
			// step lands on the target at 135 ms.
			for (int i = 0; i < 10; i++) {
				int animateX = (targetX - originX) * (i + 1) / 10;
				int animateY = (targetY - originY) * (i + 1) / 10;
				Matrix m = new Matrix(from);
				m.postTranslate(animateX, animateY);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = m;
				msg.arg1 = 0;
				handler.sendMessageDelayed(msg, i * 15);
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = new Matrix(to);
			msg.arg1 = 1;
			// The last message carries a copy of to, so the end state is exact even if the steps
			// rounded.
			handler.sendMessageDelayed(msg, 150);
		} else {
			Matrix base;
			base = new Matrix(from);
			for (int i = 0; i < 10; i++) {
				// Each step compounds the per-step scale around midPoint, the last pinch centre;
				// the final message then sets to exactly, since this pivot need not reproduce to's
				// translation.
				base.postScale(scale, scale, midPoint.x, midPoint.y);
				Matrix m = new Matrix(base);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = m;
				msg.arg1 = 0;
				handler.sendMessageDelayed(msg, i * 15);
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = new Matrix(to);
			msg.arg1 = 1;
			handler.sendMessageDelayed(msg, 150);
		}
	}

	/**
	 * Strict on all sides, so a point on the frame's border counts as outside.
	 */
	private static boolean containsPoint(Rect rect, Point point) {
		return (point.x < rect.right && point.x > rect.left
				&& point.y < rect.bottom && point.y > rect.top);
	}

	/**
	 * Moves the shown image and records the result as valid, so it also becomes the snap-back
	 * target.
	 */
	private void translateImage(int initLeft, int initTop) {
		baseMatrix.postTranslate(initLeft, initTop);
		imageView.setImageMatrix(baseMatrix);
		lastValidMatrix.set(baseMatrix);
	}
	/**
	 * Maps the drawable's origin and its opposite corner through matrix and sorts them into a
	 * normal rect. values[0] and values[1] are the scale-x and skew-x entries, and values[8] is
	 * the last perspective entry; for a uniform scale plus a quarter-turn rotation this gives the
	 * image's bounds. Example: a 200x100 drawable scaled 2, turned 90 degrees and moved to (300,0)
	 * maps to corners (300,0) and (100,400), giving (100,0)-(300,400).
	 */
	private Rect getImageRect(Matrix matrix){
		Rect bounds = imageView.getDrawable().getBounds();
		int originWidth = bounds.width();
		int originHeight = bounds.height();
		float[] values = new float[9];
		matrix.getValues(values);
		
		Rect tmpRect = new Rect();
		int tmpWidth = (int) (originWidth * values[8]);
		int tmpHeight = (int) (originHeight * values[8]);
		tmpRect.left = (int) values[Matrix.MTRANS_X];
		tmpRect.top = (int) values[Matrix.MTRANS_Y];
		tmpRect.right = (int) (tmpRect.left + tmpWidth * values[0] + tmpHeight
				* values[1]);
		tmpRect.bottom = (int) (tmpRect.top + tmpHeight * values[0] - tmpWidth
				* values[1]);

		Rect rectNow = new Rect();

		/**
		 * 把放缩后的RectNow的四个顶点坐标求出
		 */
		rectNow.left = Math.min(tmpRect.left, tmpRect.right);
		rectNow.top = Math.min(tmpRect.top, tmpRect.bottom);
		rectNow.right = Math.max(tmpRect.left, tmpRect.right);
		rectNow.bottom = Math.max(tmpRect.top, tmpRect.bottom);
		return rectNow;
	}
	
	/**
	 * Always returns true so the ImageView consumes every event; with cropping off or during an
	 * animation, events are ignored.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!cropEnabled){
			return true;
		}
		if (animating) {
			return true;
		}

		final Matrix matrix = new Matrix();
		// Copy taken before this event is applied. The new position becomes lastValidMatrix
		// when it still covers the crop frame.
		matrix.set(baseMatrix);
		int eventCode = event.getAction();
		// From API level 5 the action also carries a pointer index; masking it off lets
		// second-finger down and up events match their cases.
		if (AppConstants.sdkVersion >= 5) {
			eventCode &= MotionEvent.ACTION_MASK;
		}

		switch (eventCode) {
		case MotionEvent.ACTION_DOWN:
			// Drag and zoom both restart from savedMatrix, so each move is measured from the
			// gesture's start.
			savedMatrix.set(baseMatrix);
			downPoint.set(event.getX(), event.getY());
			touchMode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			// Fingers closer than 10 pixels do not start a pinch, which keeps startDistance from
			// becoming a tiny divisor.
			if (startDistance > 10f) {
				savedMatrix.set(baseMatrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = MODE_ZOOM;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = INIT;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_DRAG) {
				// The translation is the total offset since the finger went down, applied to
				// savedMatrix.
				baseMatrix.set(savedMatrix);
				baseMatrix.postTranslate(event.getX() - downPoint.x,
						event.getY() - downPoint.y);
			} else if (touchMode == MODE_ZOOM) {
				float newDistance = spacing(event);
				if (newDistance > 10f) {
					baseMatrix.set(savedMatrix);
					// Example: fingers 200 pixels apart at the start and 300 now give scale 1.5
					// about midPoint.
					float scale = newDistance / startDistance;

					baseMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
		}

		// The new matrix is shown first and checked afterwards, so the image may leave the frame
		// visibly until release.
		imageView.setImageMatrix(baseMatrix);

		Rect rect = getImageRect(baseMatrix);
		Rect cropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth,
				cropTop + cropHeight);

		// Rect.contains(Rect) also accepts a frame that touches the image's edges.
		boolean currentCase = !rect.contains(cropRect);

		if (currentCase) {
			outOfCrop = true;
			Matrix tmpMatrix = new Matrix();
			tmpMatrix.set(baseMatrix);
			
		} else {
			outOfCrop = false;
			lastValidMatrix.set(baseMatrix);
		}

		// Snap back only when a finger lifts while the image leaves part of the frame uncovered.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP)
				&& outOfCrop) {
			outOfCrop = false;
			animateMatrix(baseMatrix, lastValidMatrix);
		}
		return true;
	}

	/**
	 * Bound to the constructing thread's Looper; it receives the matrices posted by animateMatrix
	 * through ClipViewHandlerCallback, which is given this view.
	 */
	private Handler handler = new Handler(new ClipViewHandlerCallback(this));

	
}
