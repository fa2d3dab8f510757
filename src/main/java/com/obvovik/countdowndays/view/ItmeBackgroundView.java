/*
 * Fills the view with one rectangle, painted as a vertical linear gradient from startColor to
 * endColor or, when AppConfig's gradient setting is off, as plain endColor. The gradient's
 * endpoints are fixed to the height at the moment it is built, so it is rebuilt in the color
 * setters and in onSizeChanged. bounds follows the view size and onDraw only fills it. AppConfig's
 * card-view setting reverses the gradient direction.
 */
package com.obvovik.countdowndays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obvovik.countdowndays.AppConfig;

public class ItmeBackgroundView extends View {
	/**
	 * Every constructor sets both colors to the same value, so a gradient built from these
	 * defaults is one flat color.
	 */
	private int startColor;
	private int endColor;
	private LinearGradient gradient;
	private Paint paint;
	private Rect bounds;

	public ItmeBackgroundView(Context context) {
		super(context);
		this.startColor = 0xDFFC8CF5;
		this.endColor = 0xDFFC8CF5; 
		init(context, null);
	}
	
	public ItmeBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.startColor = 0xDFFC8CF5;
		this.endColor = 0xDFFC8CF5; 
		init(context, attrs);
	}

	public ItmeBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.startColor = 0xDFFC8CF5;
		this.endColor = 0xDFFC8CF5; 
		init(context, attrs);
	}

	public ItmeBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.startColor = 0xDFFC8CF5;
		this.endColor = 0xDFFC8CF5; 
		init(context, attrs);
	}

	/**
	 * Allocates the rect and paint once so onDraw creates no objects; attrs is not read.
	 */
	private void init(Context context, AttributeSet attrs) {
		bounds = new Rect();
		paint = new Paint();
	}
	
	public void setColors(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		
		// A vertical gradient is used only while the gradient setting is on; otherwise the fill
		// is plain endColor.
		if (AppConfig.getInstance().isGradient()) {
			// getHeight() is read now: before layout it is 0, so both endpoints sit at y=0 until
			// onSizeChanged builds the gradient again with the real height.
			gradient = new LinearGradient(
					0,
					AppConfig.getInstance().isCardView() ? getHeight() : 0,
					0,
					AppConfig.getInstance().isCardView() ? 0 : getHeight(),
					startColor, endColor, Shader.TileMode.REPEAT);
			paint.setShader(gradient);
		} else {
			paint.setColor(endColor);
		}
		// Requests a redraw so the new paint shows.
		invalidate();
	}

	public int getEndColor() {
		return endColor;
	}

	public int getStartColor() {
		return startColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fills the view; until a size is known bounds is empty and nothing shows.
		canvas.drawRect(bounds, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These are the sizes from the last layout, not the ones just measured, so on the first
		// pass they are 0; onSizeChanged sets the real bounds.
		int width = getWidth();
		int height = getHeight();
		bounds.set(0, 0, width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
		if (AppConfig.getInstance().isGradient()) {
			// In the card view, startColor sits at the bottom edge and endColor at the top;
			// otherwise startColor is at the top.
			gradient = new LinearGradient(
					0,
					AppConfig.getInstance().isCardView() ? getHeight() : 0,
					0,
					AppConfig.getInstance().isCardView() ? 0 : getHeight(),
					startColor, endColor, Shader.TileMode.REPEAT);
			paint.setShader(gradient);
		} else {
			paint.setColor(endColor);
		}
	}

	public void setEndColor(int endColor) {
		this.endColor = endColor;
		// Unlike setColors, this builds the gradient whatever the gradient setting.
		gradient = new LinearGradient(
				0,
				AppConfig.getInstance().isCardView() ? getHeight() : 0,
				0,
				AppConfig.getInstance().isCardView() ? 0 : getHeight(),
				startColor, endColor, Shader.TileMode.REPEAT);
		// Setting a shader overrides the paint's plain color.
		paint.setShader(gradient);
		invalidate();
	}

	public void setStartColor(int startColor) {
		this.startColor = startColor;
		// Same as setEndColor, with the start color changed.
		gradient = new LinearGradient(
				0,
				AppConfig.getInstance().isCardView() ? getHeight() : 0,
				0,
				AppConfig.getInstance().isCardView() ? 0 : getHeight(),
				startColor, endColor, Shader.TileMode.REPEAT);
		paint.setShader(gradient);
		invalidate();
	}
}
