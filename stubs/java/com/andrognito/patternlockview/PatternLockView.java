// Stand-in for com.andrognito:patternlockview, which no registry here serves: a working 3x3
// pattern view with only the members App Lock calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine dots in a 3x3 grid. A touch drawn across them builds the pattern: the first dot hit starts
 * it, each new dot extends it, and lifting the finger completes it. A disabled view takes no input.
 */
public class PatternLockView extends View {
    private static final int SIZE = 3;
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalStateColor = Color.rgb(69, 90, 100);
    private int correctStateColor = Color.rgb(21, 101, 192);

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener listener : listeners)
            listener.onCleared();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    List<Dot> drawn = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners)
                        listener.onComplete(drawn);
                }
                return true;
            // ACTION_CANCEL ends up here and leaves the pattern in place, whereas the library's
            // view clears the pattern and notifies onCleared on cancel.
            default:
                return false;
        }
    }

    /** Adds the dot whose circle holds the point, unless it is in the pattern already. */
    private void addDotAt(float x, float y) {
        float cellWidth = getWidth() / (float) SIZE, cellHeight = getHeight() / (float) SIZE;
        int column = (int) (x / cellWidth), row = (int) (y / cellHeight);
        float dx = x - (column + 0.5f) * cellWidth, dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) / 3;
        if (column < 0 || column >= SIZE || row < 0 || row >= SIZE || dx * dx + dy * dy > radius * radius)
            return;
        Dot dot = new Dot(row, column);
        if (pattern.contains(dot))
            return;
        if (pattern.isEmpty()) {
            for (PatternLockViewListener listener : listeners)
                listener.onStarted();
        }
        pattern.add(dot);
        invalidate();
        for (PatternLockViewListener listener : listeners)
            listener.onProgress(new ArrayList<>(pattern));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) SIZE, cellHeight = getHeight() / (float) SIZE;
        float radius = Math.min(cellWidth, cellHeight) / 8;
        paint.setColor(correctStateColor);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean selected = pattern.contains(new Dot(row, column));
                paint.setColor(selected ? correctStateColor : normalStateColor);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        selected ? radius * 1.5f : radius, paint);
            }
        }
    }

    /** One dot of the grid; its id is its index, row by row from 0 to 8. */
    public static class Dot {
        private final int row, column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * SIZE + column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).getId() == getId();
        }

        @Override
        public int hashCode() {
            return getId();
        }
    }
}
