/*
 * A ViewGroup with two children, found by resource IDs from styled attributes: a back view laid
 * out at the left with its own measured width, and a full-width front view that slides right to
 * uncover it. Opened means the front view's left edge rests at the back view's width. A drag
 * begins with a touch in the grab zone, and the front view then follows the finger. On release,
 * startAnimation picks an accelerating direction, and doAnimationFrame moves the view one step and
 * posts the next MSG_DO_COMPOSE to handler every FRAME_INTERVAL ms until either end is reached. At
 * that point opened flips and the open or close listener runs. While tracking or animating,
 * dispatchDraw paints the drawing caches built by buildDrawingCaches; onFinishInflate must have
 * resolved both children before measure, layout or touch handling.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendarinter.StyleableIds;

import java.util.ArrayList;
import java.util.List;

public class MyShade extends ViewGroup {
	/** 打开状态下在边缘慢速松手时是否直接关闭 */
	private boolean flingEnabled = true;

	/** 边缘阴影drawable */
	private Drawable shadowDrawable;
	// 用于保存画布的Clip范围
	private Rect clipRect = new Rect();

	/** 当前打开状态，true 当前是打开的 ，反之是关闭的, 默认关闭*/
	boolean opened;
	/** 是否正在动画 */
	boolean animating;

	/** 背景View */
	View backView;
	/** 前景View，左右滑动以显示背景 */
	View frontView;

	/** 打开完成的监听 */
	ActionCallback openListener;
	/** 关闭完成的监听 */
	ActionCallback closeListener;

	/** 按下点相对前景View左边的偏移 */
	private int touchOffsetX = 0;
	/** 是否正在拖动 */
	private boolean tracking;
	/** 统计速度 */
	private VelocityTracker velocityTracker;

	/**
	 * 关闭状态下可开始拖动的左边缘宽度
	 * */
	private int edgeWidth = 30;
	/**
	 * 纵向速度上限（dp）
	 */
	private static final float MAX_SCROLL_VELOCITY = 150.0f;

	/**
	 * These are message codes for handler: MSG_DO_COMPOSE schedules animation frames and
	 * MSG_AFTER_LAYOUT is posted from onLayout.
	 */
	private static final int MSG_DO_COMPOSE = 1000;
	private static final int MSG_AFTER_LAYOUT = 10001;
	/** 动画帧间隔（毫秒） */
	private static final long FRAME_INTERVAL = 16;

	/** 前景View当前位置 */
	float position;
	/** 当前速度 */
	float velocity;
	/** 加速度,负值为向关闭方向 */
	float acceleration;
	/** 上一次的滚动时间 */
	long lastFrameTime;
	/** 下一次滚动时间 */
	long nextFrameTime;

	/** 滚动间隔 事件处理器 重要事件*/
	ShadeHandler handler = new ShadeHandler(this);

	/** 观察者 */
	List observers = new ArrayList();

	/**
	 * These IDs are read in the constructor and resolved to children in onFinishInflate.
	 */
	private int backViewId;
	private int frontViewId;

	/** 背景View宽度 */
	private int backWidth = 0;

	/**
	 * 6 dp 边缘距离
	 * */
	private final int edgeSnapDistance;
	/**
	 * 100 dp 最小为这个速度
	 * */
	private final int flingVelocityMin;
	/**
	 * 【设置的】最大速度 150dp
	 * */
	private final int maxFlingVelocity;
	/**
	 * 200dp 开始速度
	 * */
	private final int openFlingVelocity;
	/** 2000 dp 加速度 方向 由成员 {@link #opened}和用户点击屏幕而定*/
	private final int settleAcceleration;
	/** 1000 dp 计算速度 单位 */
	private final int velocityUnit;

	public MyShade(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyShade(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// Attribute indices: 0 is the back view ID, 1 the front view ID, 2 the shadow drawable and
		// 3 the initial opened state.
		TypedArray styleDefinition = context.obtainStyledAttributes(attrs, StyleableIds.attrsQuad, defStyle, 0);
		opened = styleDefinition.getBoolean(3, false);
		backViewId = styleDefinition.getResourceId(0, 0);
		frontViewId = styleDefinition.getResourceId(1, 0);
		shadowDrawable = styleDefinition.getDrawable(2);
		styleDefinition.recycle();

		setDrawingCacheEnabled(false);

		// 计算dp
		final float density = getResources().getDisplayMetrics().density;
		// The dp values are rounded to pixels; at density 2, edgeSnapDistance is 12,
		// flingVelocityMin 200 and settleAcceleration 4000.
		edgeSnapDistance = (int) (6 * density + 0.5f);
		flingVelocityMin = (int) (100 * density + 0.5f);
		maxFlingVelocity = (int) (MAX_SCROLL_VELOCITY * density + 0.5f);
		openFlingVelocity = (int) (200 * density + 0.5f);
		settleAcceleration = (int) (2000 * density + 0.5f);
		// computeCurrentVelocity uses this value as its time unit, so velocities are pixels per
		// 1000*density ms, which is 2000 ms at density 2.
		velocityUnit = (int) (density * 1000 + 0.5f);
	}

	/**
	 * Velocity against the chosen direction is zeroed, so the view starts from rest instead of
	 * first moving the wrong way.
	 */
	private void startAnimation(int startPos, float startVel, boolean hardSwitch) {
		position = startPos;
		velocity = startVel;
		// When closed, it opens on a hard switch, on a fast rightward fling, or once past a third
		// of the back width without a fast leftward fling. Example: back width 300, start 120,
		// velocity 0 opens.
		if (!opened) {
			if (hardSwitch || startVel > openFlingVelocity || (startPos > backView.getWidth() / 3 && startVel > -openFlingVelocity)) {
				// 向打开方向加速
				acceleration = settleAcceleration;
				if (startVel < 0) {
					velocity = 0;
				}
			} else {
				// 向关闭方向加速
				acceleration = -settleAcceleration;
				if (startVel > 0) {
					velocity = 0;
				}
			}
		} else {
			// When opened, a hard switch always closes; otherwise it stays open only on a fast
			// rightward fling or when past two thirds without a fast leftward fling. Example:
			// start 150 of 300 closes.
			if (!hardSwitch && (startVel > openFlingVelocity || (startPos > backView.getWidth() * 2 / 3 && startVel > -openFlingVelocity))) {
				// 向打开方向加速
				acceleration = settleAcceleration;
				if (startVel < 0) {
					velocity = 0;
				}
			} else {
				// 向关闭方向加速
				acceleration = -settleAcceleration;
				if (startVel > 0) {
					velocity = 0;
				}
			}
		}

		// Any pending frame is removed first so two frame chains never run at once, and the first
		// frame is due FRAME_INTERVAL ms from now.
		lastFrameTime = SystemClock.uptimeMillis();
		nextFrameTime = lastFrameTime + FRAME_INTERVAL;
		handler.removeMessages(MSG_DO_COMPOSE);
		handler.sendMessageAtTime(handler.obtainMessage(MSG_DO_COMPOSE), nextFrameTime);
	}

	/**
	 * 动画的一帧：按速度与加速度更新位置，到达两端时结束
	 */
	final void doAnimationFrame() {
		// Frames are ignored once animating is false, so a stale message after completion does
		// nothing.
		if (animating) {
			final long now = SystemClock.uptimeMillis();
			final float elapsed = (now - lastFrameTime) / 1000.0f;
			final float oldPosition = position;
			final float oldVelocity = velocity;
			final float currentAcceleration = acceleration;
			// Uses constant-acceleration motion over the seconds since the last frame: v=0, a=4000
			// and t=0.016 give a step of 0.512 px and a new velocity of 64.
			position = oldPosition + oldVelocity * elapsed + 0.5f * currentAcceleration * elapsed * elapsed;
			velocity = elapsed * currentAcceleration + oldVelocity;
			lastFrameTime = now;
			// The end state is set only when it actually changes, so the listener fires once per
			// real transition.
			if (position >= backView.getWidth()) {
				animating = false;
				moveFrontView(-10001);
				frontView.destroyDrawingCache();
				for (Object observer : observers) {
					boolean isOpened = opened;
				}
				if (!opened) {
					opened = true;
					if (openListener != null) {
						openListener.execute();
					}
				}
			} else if (position <= 0) {
				animating = false;
				moveFrontView(-10002);
				frontView.destroyDrawingCache();
				for (Object observer : observers) {
					boolean isOpened = opened;
				}
				if (opened) {
					opened = false;
					if (closeListener != null) {
						closeListener.execute();
					}
				}
			} else {
				moveFrontView((int) position);
				// Frames are timed from the fixed nextFrameTime grid, not from now, so handler
				// delays do not add up over a run.
				nextFrameTime += FRAME_INTERVAL;
				handler.sendMessageAtTime(handler.obtainMessage(MSG_DO_COMPOSE), nextFrameTime);
			}
		}
	}
	
	// 移动前景View
	// 参见SlidingDrawer#moveHandle(int offset)处理方式
	final void moveFrontView(int offset) {
		final int newOffset;

		// -10001 and -10002 mean fully open and fully closed. Any other offset is clamped to 0
		// through the back width, so offset 400 with back width 300 becomes 300.
		if (offset == -10001) {
			newOffset = backView.getWidth();
		} else if (offset == -10002) {
			newOffset = 0;
		} else {
			newOffset = offset >= 0 ? (offset <= backView.getWidth() ? offset : backView.getWidth()) : 0;
		}
		// offsetLeftAndRight takes a delta, so the current left is subtracted to reach the
		// absolute offset.
		frontView.offsetLeftAndRight(newOffset - frontView.getLeft());

		invalidate();
	}

	/**
	 * Setting animating as well as tracking makes onInterceptTouchEvent ignore new gestures and
	 * sends dispatchDraw down the cache path. The tracker obtained here is recycled on up or
	 * cancel.
	 */
	private void beginDrag() {
		tracking = true;
		animating = true;
		velocityTracker = VelocityTracker.obtain();
	}

	private void buildDrawingCaches() {
		for (Object observer : observers) {
			boolean isOpened = opened;
		}
		// Pre-draw listeners are run first so the caches reflect the views' pending state.
		backView.getViewTreeObserver().dispatchOnPreDraw();
		frontView.getViewTreeObserver().dispatchOnPreDraw();

		// On API 11 and above, hardware-accelerated views get no cache; dispatchDraw then falls
		// back to drawChild when getDrawingCache returns null.
		if (Build.VERSION.SDK_INT < 11) {
			backView.buildDrawingCache();
			frontView.buildDrawingCache();
		} else {
			if (!backView.isHardwareAccelerated()) {
				backView.buildDrawingCache();
			}
			if (!frontView.isHardwareAccelerated()) {
				frontView.buildDrawingCache();
			}
		}
	}

	// 打开菜单
	public final void open() {
		// Nothing happens when the shade is already opened. The animation starts at position 0
		// with settleAcceleration passed as the initial velocity.
		if (!opened) {
			animating = true;

			buildDrawingCaches();
			// 这里默认“硬切换”，即用户指定切换，立刻进行动画，而不是由手指滑动去切换
			// 已打开状态的话 不另外加载
			startAnimation(0, settleAcceleration, true);
		}
	}

	public final void setEdgeWidth(int width) {
		this.edgeWidth = width;
	}

	public final void setCloseListener(ActionCallback closeListener) {
		this.closeListener = closeListener;
	}

	/** Run after a layout once its deadline has passed, when it is marked cancelled. */
	DelayedTask stateListener;

	public final void setStateListener(DelayedTask stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * This sets the same closeListener field as setCloseListener.
	 */
	public final void setCloseCallback(ActionCallback closeCallback) {
		this.closeListener = closeCallback;
	}

	// 关闭
	public final void close() {
		// Mirrors open: the animation starts at the back width and heads left with a hard switch.
		if (opened) {
			animating = true;
			buildDrawingCaches();
			startAnimation(backView.getWidth(), -settleAcceleration, true);
		}
	}

	public final boolean isOpened() {
		return opened;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		// 没有触摸与滚动
		if (!tracking && !animating) {
			// 先绘制背景
			if (opened) {
				// 绘制打开后的画面
				drawChild(canvas, backView, drawingTime);
				// 保存canvas，然后只在前景左侧的范围内绘制阴影
				canvas.save();
				// Clipping to the region left of the front view places the shadow at the front
				// view's left edge, that is, at the clip's right side.
				canvas.clipRect(new Rect(0, 0, frontView.getLeft(), backView.getHeight()));
				if (shadowDrawable != null) {
					final Rect clip = clipRect;
					canvas.getClipBounds(clip);
					shadowDrawable.setBounds(clip.right - shadowDrawable.getIntrinsicWidth(), clip.top, clip.right, clip.bottom);
					shadowDrawable.draw(canvas);
				}
				// 恢复正常的canvas状态
				canvas.restore();
			}
			// 打开了则以打开状态为背景，往前景绘制
			// 没打开则直接绘制前景图片
			drawChild(canvas, frontView, drawingTime);
		} else {
			// frontBitmap is the back view's cache and is drawn at the origin inside the clip;
			// backBitmap is the front view's cache and is drawn at the front view's current left.
			final Bitmap frontBitmap = backView.getDrawingCache();
			final Bitmap backBitmap = frontView.getDrawingCache();

			canvas.save();
			canvas.clipRect(new Rect(0, 0, frontView.getLeft(), backView.getHeight()));
			if (frontBitmap != null) {
				// 绘制一半的图
				canvas.drawBitmap(frontBitmap, 0, 0, null);
			} else {
				drawChild(canvas, backView, drawingTime);
			}
			if (shadowDrawable != null) {
				final Rect clip = clipRect;
				canvas.getClipBounds(clip);
				shadowDrawable.setBounds(clip.right - shadowDrawable.getIntrinsicWidth(), clip.top, clip.right, clip.bottom);
				shadowDrawable.draw(canvas);
			}
			canvas.restore();

			if (backBitmap != null) {
				// 绘制一半的图
				canvas.drawBitmap(backBitmap, frontView.getLeft(), 0, null);
			} else {
				drawChild(canvas, frontView, drawingTime);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backView = findViewById(backViewId);
		frontView = findViewById(frontViewId);
		// Both IDs must name children; otherwise findViewById returns null and this call throws.
		frontView.setClickable(true);
	}

	/** 是否开始拦截触屏拖动 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Runs only when idle. When opened, the grab zone is the exposed front view (x at or
		// beyond backWidth), and dragging starts at once. When closed, a touch within edgeWidth of
		// the left edge is only recorded, and the MOVE case decides.
		if (!tracking && !animating) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 按下点是否在可拖动的范围内
				boolean xInEdge = opened ? ((int) event.getX()) >= backWidth : ((int) event.getX()) <= edgeWidth;
				if (xInEdge) {
					// 触摸的X是事件绝对值-前景左边坐标
					touchOffsetX = (int) event.getX() - frontView.getLeft();
					if (opened) {
						beginDrag();
						buildDrawingCaches();
						return true;
					}
					downX = (int) event.getX();
					downY = (int) event.getY();
					edgeTouched = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (edgeTouched) {
					// Only rightward motion counts, because xDiff must be at least touchSlop: with
					// slop 16, a move of 20 right and 5 down intercepts, while 20 left never does.
					final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
					final int xDiff = (int) (event.getX() - downX);
					final int yDiff = (int) (event.getY() - downY);
					// 水平滑动
					if (xDiff >= touchSlop && Math.abs(xDiff) > Math.abs(yDiff)) {
						downX = 0;
						downY = 0;
						edgeTouched = false;
						beginDrag();
						buildDrawingCaches();
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (edgeTouched) {
					downX = 0;
					edgeTouched = false;
				}
				downY = 0;
				break;
			}
		}
		return false;
	}

	/**
	 * The front view is laid out at the position matching opened, so a relayout during a drag
	 * resets it to that end.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		backView.layout(0, 0, backView.getMeasuredWidth(), backView.getMeasuredHeight());
		if (opened) {
			frontView.layout(backView.getMeasuredWidth(), 0, backView.getMeasuredWidth() + frontView.getMeasuredWidth(), frontView.getMeasuredHeight());
		} else {
			frontView.layout(0, 0, frontView.getMeasuredWidth(), frontView.getMeasuredHeight());
		}

		if (stateListener != null) {
			final long now = SystemClock.uptimeMillis();
			// Once a cancelled listener's deadline has passed, its fields are reset, with deadline
			// set to Long.MAX_VALUE so this check stays off until they change again, and
			// MSG_AFTER_LAYOUT is posted 20 ms later.
			if (stateListener.cancelled && stateListener.deadline < now) {
				stateListener.cancelled = false;
				stateListener.deadline = Long.MAX_VALUE;
				handler.sendMessageAtTime(handler.obtainMessage(MSG_AFTER_LAYOUT), now + 20L);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Both specs must be EXACTLY or AT_MOST, and the back view needs a positive fixed layout
		// width; otherwise measuring throws.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED || backView.getLayoutParams().width <= 0) {
			throw new RuntimeException("MyShade layout can't be wrap_content and hole layout_width must be exactly size");
		}

		// The back view is measured against the parent width through its own layout params; the
		// front view is forced to the full width, and both get the full height.
		measureChild(backView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
		measureChild(frontView, MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
		backWidth = backView.getMeasuredWidth();
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	/** 处理拖动 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If a DOWN reaches here after an edge touch, no child consumed it, so the drag starts
		// immediately.
		if (edgeTouched && event.getAction() == MotionEvent.ACTION_DOWN) {
			// 边缘按下后开始拖动
			downX = 0;
			downY = 0;
			edgeTouched = false;
			beginDrag();
			buildDrawingCaches();
			return true;
		}

		if (tracking) {
			velocityTracker.addMovement(event);
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				moveFrontView(((int) event.getX()) - touchOffsetX);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;

				final VelocityTracker velocityTracker = this.velocityTracker;

				velocityTracker.computeCurrentVelocity(velocityUnit);

				float finalVx = velocityTracker.getYVelocity();
				float xv = velocityTracker.getXVelocity();
				boolean negative;

				// 判断方向
				negative = xv < 0;
				// 获取速度(不管方向)
				// 参照SlidingDrawer
				if (finalVx < 0) {
					finalVx = -finalVx;
				}
				// 纵向速度超过上限时取上限
				if (finalVx > maxFlingVelocity) {
					finalVx = maxFlingVelocity;
				}

				// The capped Y speed is combined with the X speed, and the sign comes from X: xv
				// -300 and yv 500 capped to 300 give about -424.
				finalVx = (float) Math.hypot(xv, finalVx);
				if (negative) {
					finalVx = -finalVx;
				}

				final int position = frontView.getLeft();
				// A hard switch needs a slow release close to the edge the drag started from:
				// within edgeSnapDistance of the back width when opened, or of 0 when closed.
				final boolean hardSwitch = Math.abs(finalVx) < flingVelocityMin && (opened ? position > backView.getWidth() - edgeSnapDistance : position < edgeSnapDistance);
				if (hardSwitch) {
					// 速度很低且停在边缘
					if (flingEnabled) {
						// When the shade is closed, the slow release is still judged by speed and
						// position, because passing true would always open it.
						if (opened) {
							startAnimation(position, -settleAcceleration, true);
						} else {
							startAnimation(position, finalVx, false);
						}
					} else {
						startAnimation(position, finalVx, false);
					}
				} else {
					startAnimation(position, finalVx, false);
				}

				tracking = false;

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			default:
				break;
			}
		}
		// Returning true while edgeTouched keeps later events of an edge gesture coming to this
		// view.
		return (tracking) || (animating) || (edgeTouched) || (super.onTouchEvent(event));
	}

	///////////////////////down//////////////////////
	/**
	 * 边缘按下时的坐标
	 * */
	private int downX = 0;
	/**
	 * downX, downY and edgeTouched carry a closed-state edge touch from DOWN to the MOVE that may
	 * start a drag, and they are cleared when it starts or ends.
	 */
	private int downY = 0;
	private boolean edgeTouched = false;
}
