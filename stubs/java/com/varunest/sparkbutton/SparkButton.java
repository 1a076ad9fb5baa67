// Stand-in for SparkButton's com.varunest.sparkbutton.SparkButton (library not served here): a
// frame holding one image, the active image while checked and the inactive one otherwise
// (android:src in a layout gives the inactive image); playAnimation() pops the image, and clicks
// go to the click listener.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ImageView image;
    private int activeImage;
    private int inactiveImage;
    private boolean checked;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inactiveImage = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        showImage();
    }

    public void setActiveImage(int resId) {
        activeImage = resId;
        showImage();
    }

    public void setInactiveImage(int resId) {
        inactiveImage = resId;
        showImage();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showImage();
    }

    public void playAnimation() {
        image.setScaleX(0.6f);
        image.setScaleY(0.6f);
        image.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    private void showImage() {
        int resId = checked && activeImage != 0 ? activeImage : inactiveImage;
        if (resId != 0) {
            image.setImageResource(resId);
        } else {
            image.setImageDrawable(null);
        }
        image.setActivated(checked);
    }
}
