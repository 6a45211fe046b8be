// Stand-in for the SmileRating view (not served by any registry here): five faces in a row, from
// terrible (0) to great (4); a tap on a face picks it and tells the listener its level (1 to 5).
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int FACES = 5;
    private final String[] names = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showLine = true;
    private int placeholderBackground = Color.LTGRAY;
    private int placeholderSmile = Color.DKGRAY;
    private int selected = -1;
    private OnRatingSelectedListener listener;

    public SmileRating(Context context) {
        super(context);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setPlaceholderBackgroundColor(int color) {
        placeholderBackground = color;
        invalidate();
    }

    public void setPlaceHolderSmileColor(int color) {
        placeholderSmile = color;
        invalidate();
    }

    public void setNameForSmile(int smile, String name) {
        names[smile] = name;
        invalidate();
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.max(width / FACES, 1), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Only a lifted touch picks a face, the fifth of the width it falls in, so x = 130 on a
        // 500-pixel view gives face 1 and level 2; the library's SmileRating instead lets the face
        // be dragged and animates it to the choice.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int smile = Math.min(FACES - 1, Math.max(0, (int) (event.getX() * FACES / getWidth())));
            boolean reselected = smile == selected;
            selected = smile;
            invalidate();
            if (listener != null) listener.onRatingSelected(smile + 1, reselected);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        float radius = Math.min(cell, getHeight()) * 0.35f;
        float cy = getHeight() / 2f;
        if (showLine) {
            paint.setColor(placeholderBackground);
            paint.setStrokeWidth(radius / 8);
            canvas.drawLine(cell / 2, cy, getWidth() - cell / 2, cy, paint);
        }
        for (int i = 0; i < FACES; i++) {
            float cx = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? Color.rgb(255, 160, 0) : placeholderBackground);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(placeholderSmile);
            canvas.drawCircle(cx - radius / 3, cy - radius / 4, radius / 9, paint);
            canvas.drawCircle(cx + radius / 3, cy - radius / 4, radius / 9, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 10);
            // The mouth bends from a frown (0) to a smile (4).
            float bend = (i - 2) * radius / 5;
            RectF mouth = new RectF(cx - radius / 2, cy + radius / 3 - Math.abs(bend), cx + radius / 2, cy + radius / 3 + Math.abs(bend));
            canvas.drawArc(mouth, bend >= 0 ? 0 : 180, 180, false, paint);
            if (!names[i].isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(radius / 2);
                canvas.drawText(names[i], cx, cy + radius * 1.6f, paint);
            }
        }
    }
}
