// Stand-in for the rating-view library (not served here): only the members this app calls.
package com.github.ornolfr.ratingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RatingView extends View {
    private static final int MAX_COUNT = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFC107");
    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;

    public RatingView(Context context) {
        this(context, null);
    }

    /**
     * Only View reads attrs, so the library's XML attributes, such as the item count and
     * drawables, are ignored here.
     */
    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(MAX_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int itemSize = Math.round(14 * density);
        int spacing = Math.round(4 * density);
        int desiredWidth = MAX_COUNT * itemSize + (MAX_COUNT - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int desiredHeight = itemSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cell = width / MAX_COUNT;
        float radius = Math.min(cell * 0.4f, height / 2f);
        float centerY = getPaddingTop() + height / 2f;
        for (int i = 0; i < MAX_COUNT; i++) {
            // Draws plain circles in fixed colours where the library draws its star drawables.
            paint.setColor(i < Math.round(rating) ? FILLED_COLOR : EMPTY_COLOR);
            canvas.drawCircle(getPaddingLeft() + cell * i + cell / 2f, centerY, radius, paint);
        }
    }
}
