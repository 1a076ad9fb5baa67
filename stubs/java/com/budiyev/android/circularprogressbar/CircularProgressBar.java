// Stand-in for circular-progress-bar's com.budiyev.android.circularprogressbar.CircularProgressBar
// (library not served here): a plain grey ring, filled clockwise in blue by the progress (0 to 100).
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's layout attributes (colors, widths, maximum) are ignored in this stub, which
     * fixes them here.
     */
    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float width = 4 * context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(width);
        ring.setColor(0xFFBDBDBD);
        fill.set(ring);
        fill.setColor(0xFF1E88E5);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        // The ring jumps to the new value at once, while the library animates progress changes by
        // default.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(bounds, ring);
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, fill);
    }
}
