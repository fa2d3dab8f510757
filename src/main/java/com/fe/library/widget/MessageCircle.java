/*
 * Custom view that draws a filled badge behind short text and sizes itself to that text. onMeasure
 * measures the text into textBounds and sets the size; onDraw reuses those bounds, drawing a
 * circle for texts of up to two characters or a rounded rectangle for longer ones, then the
 * centred text. Colors, text size and spacing come from XML attributes read once at construction.
 */
package com.fe.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import library.res.R;

public class MessageCircle extends View {

    private int circleColor;

    private Paint paint;

    private int messageTextColor;
    private int messageTextSize;
    private int textSpacing;

    private String text;
    /**
     * Corner radius in pixels for the rounded rectangle used when the text is longer than two
     * characters.
     */
    private int cornerRadius = 20;

    private Rect textBounds;

    public MessageCircle(Context context) {
        super(context);
        textBounds = new Rect();
        initAttributes(context, null);
    }

    public MessageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
        initAttributes(context, attrs);
    }

    public MessageCircle(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textBounds = new Rect();
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageCircle(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textBounds = new Rect();
        initAttributes(context, attrs);
    }

    /**
     * Missing attributes fall back to 10 px spacing, 24 px text size, white text and red fill; a
     * missing text becomes empty so later length checks never see null.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                .MessageCircleStyle);
        text = a.getString(R.styleable.MessageCircleStyle_text);
        if (null == text) {
            text = "";
        }
        textSpacing = a.getDimensionPixelSize(R.styleable
                .MessageCircleStyle_textSpacing, 10);
        messageTextSize = a.getDimensionPixelSize(R.styleable
                .MessageCircleStyle_messageTextSize, 24);
        messageTextColor = a.getColor(R.styleable
                .MessageCircleStyle_messageTextColor, Color.WHITE);
        circleColor = a.getColor(R.styleable
                .MessageCircleStyle_cricleColor, Color.RED);
        a.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(messageTextSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        if (text.length() > 2) {
            RectF r = new RectF();
            r.left = 0;
            r.top = 0;
            r.right = this.getMeasuredWidth();
            r.bottom = this.getMeasuredHeight();
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
        } else {
            // Half the width serves as both centre and radius, which fits because onMeasure makes
            // the view square for short text.
            int radia = this.getWidth() / 2;
            canvas.drawCircle(radia, radia, radia, paint);
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        paint.setColor(messageTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // CENTER alignment makes x the middle; since drawText takes the baseline, y adds half the
        // text height to the vertical centre so the text sits roughly in the middle.
        canvas.drawText(text, this.getMeasuredWidth() / 2, this
                .getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int
            heightMeasureSpec) {
        int width;
        int height;
        // Example with spacing 10: text "5" 12 px wide and 17 px tall gives a 27 by 27 square;
        // "99+" 40 by 17 gives 50 by 27. The measure specs are ignored, so the parent's limits do
        // not shrink the badge.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if (text.length() > 2) {
            width = textBounds.width() + textSpacing;
            height = textBounds.height() + textSpacing;
        } else {
            width = Math.max(textBounds.height(), textBounds.width()) +
                    textSpacing;
            height = width;
        }
        this.setMeasuredDimension(width, height);
    }

    /**
     * This setter and setTextColor take effect only on the next draw, as they do not call
     * invalidate.
     */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setText(int text) {
        this.text = String.valueOf(text);
        // The size comes from the text, so a new text is measured and drawn again.
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        this.text = null == text ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.messageTextColor = color;
    }
}
