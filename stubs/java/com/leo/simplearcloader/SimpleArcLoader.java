// Stand-in for SimpleArcLoader's com.leo.simplearcloader.SimpleArcLoader (library not served
// here): a plain three-quarter arc.
package com.leo.simplearcloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SimpleArcLoader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public SimpleArcLoader(Context context) {
        this(context, null);
    }

    public SimpleArcLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleArcLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        // The arc stands still in this stub, while the library's loader keeps spinning.
        canvas.drawArc(bounds, -90, 270, false, paint);
    }
}
