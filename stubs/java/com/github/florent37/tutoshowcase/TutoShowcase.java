// Stand-in for TutoShowcase's com.github.florent37.tutoshowcase.TutoShowcase (library not served
// here): a dimmed overlay on the activity's decor view that shows the content layout, outlines the
// shapes and draws an arrow for each swipe hint; a tap runs the click listener of the shape it
// lands in, then removes the overlay and calls Listener.onDismissed().
package com.github.florent37.tutoshowcase;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class TutoShowcase {

    public interface Listener {
        void onDismissed();
    }

    private static final int ROUND_RECT = 0;
    private static final int SWIPE_LEFT = 2;
    private static final int SWIPE_RIGHT = 3;

    private final Activity activity;
    private final Overlay overlay;
    private Listener listener;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        overlay = new Overlay(activity);
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(int layoutResId) {
        LayoutInflater.from(activity).inflate(layoutResId, overlay, true);
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fitsSystemWindows) {
        overlay.setFitsSystemWindows(fitsSystemWindows);
        return this;
    }

    public ViewActions on(int viewId) {
        return new ViewActions(activity.findViewById(viewId));
    }

    public TutoShowcase show() {
        if (overlay.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            for (Mark mark : overlay.marks) {
                overlay.postDelayed(mark::appear, mark.delay);
            }
        }
        return this;
    }

    private void dismiss() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    public final class ViewActions {

        private final View target;

        private ViewActions(View target) {
            this.target = target;
        }

        public ShapeViewActionsEditor addRoundRect(float radius) {
            return new ShapeViewActionsEditor(add(ROUND_RECT, radius));
        }

        public ActionViewActionsEditor displaySwipableLeft() {
            return new ActionViewActionsEditor(add(SWIPE_LEFT, 0));
        }

        public ActionViewActionsEditor displaySwipableRight() {
            return new ActionViewActionsEditor(add(SWIPE_RIGHT, 0));
        }

        private Mark add(int kind, float radius) {
            Mark mark = new Mark(target, kind, radius);
            overlay.marks.add(mark);
            return mark;
        }
    }

    public final class ShapeViewActionsEditor {

        private final Mark mark;

        private ShapeViewActionsEditor(Mark mark) {
            this.mark = mark;
        }

        public ShapeViewActionsEditor onClick(View.OnClickListener onClickListener) {
            mark.onClick = onClickListener;
            return this;
        }

        public TutoShowcase show() {
            return TutoShowcase.this.show();
        }
    }

    public final class ActionViewActionsEditor {

        private final Mark mark;

        private ActionViewActionsEditor(Mark mark) {
            this.mark = mark;
        }

        public ActionViewActionsEditor delayed(int delayMillis) {
            mark.delay = delayMillis;
            return this;
        }

        public ActionViewActionsEditor animated(boolean animated) {
            mark.animated = animated;
            return this;
        }

        public ViewActions on(int viewId) {
            return TutoShowcase.this.on(viewId);
        }

        public TutoShowcase show() {
            return TutoShowcase.this.show();
        }
    }

    /** One shape or swipe hint over a view; it is drawn once its delay has passed. */
    private final class Mark {
        final View target;
        final int kind;
        final float radius;
        View.OnClickListener onClick;
        int delay;
        boolean animated;
        float shown;

        Mark(View target, int kind, float radius) {
            this.target = target;
            this.kind = kind;
            this.radius = radius;
        }

        void appear() {
            if (!animated) {
                shown = 1f;
                overlay.invalidate();
                return;
            }
            ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
            fade.addUpdateListener(animation -> {
                shown = (float) animation.getAnimatedValue();
                overlay.invalidate();
            });
            fade.start();
        }

        /** The target's bounds in the overlay, or false when the view is missing. */
        boolean bounds(RectF out) {
            if (target == null) {
                return false;
            }
            int[] origin = new int[2];
            int[] at = new int[2];
            overlay.getLocationInWindow(origin);
            target.getLocationInWindow(at);
            float left = at[0] - origin[0];
            float top = at[1] - origin[1];
            out.set(left, top, left + target.getWidth(), top + target.getHeight());
            return true;
        }
    }

    private final class Overlay extends FrameLayout {

        final List<Mark> marks = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xB3000000);
            setClickable(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Mark mark : marks) {
                if (mark.shown <= 0f || !mark.bounds(rect)) {
                    continue;
                }
                paint.setColor(0xFFFFFFFF);
                paint.setAlpha((int) (255 * mark.shown));
                if (mark.kind == ROUND_RECT) {
                    // This stub only outlines the shape over the dim background, while the library
                    // cuts the shape out so the view shows undimmed.
                    canvas.drawRoundRect(rect, mark.radius, mark.radius, paint);
                } else {
                    // A swipe hint is a still arrow here that at most fades in, while the library
                    // shows a hand that moves across the view.
                    float half = rect.width() / 6;
                    float dir = mark.kind == SWIPE_RIGHT ? 1 : -1;
                    float x = rect.centerX(), y = rect.centerY();
                    canvas.drawCircle(x - dir * half, y, half / 5, paint);
                    canvas.drawLine(x - dir * half, y, x + dir * half, y, paint);
                    canvas.drawLine(x + dir * half, y, x + dir * half / 2, y - half / 3, paint);
                    canvas.drawLine(x + dir * half, y, x + dir * half / 2, y + half / 3, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (Mark mark : marks) {
                    if (mark.onClick != null && mark.bounds(rect) && rect.contains(event.getX(), event.getY())) {
                        mark.onClick.onClick(mark.target);
                    }
                }
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            super.performClick();
            dismiss();
            return true;
        }
    }
}
