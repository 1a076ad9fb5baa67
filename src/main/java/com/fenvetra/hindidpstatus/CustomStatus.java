package com.fenvetra.hindidpstatus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvetra.hindidpstatus.pojo.FontPojo;
import com.fenvetra.hindidpstatus.utils.ColorUtil;
import com.fenvetra.hindidpstatus.utils.FontUtil;
import com.fenvetra.hindidpstatus.utils.ShareUtil;

import java.util.List;

/**
 * Makes an image of a text status (extra "status") on one of the ColorUtil colours in one of the
 * FontUtil fonts. The font and colour buttons step through their lists; save and share draw the
 * status view into a bitmap and hand it to ShareUtil, share with the category's "shareurl".
 */
public class CustomStatus extends AppCompatActivity implements View.OnClickListener {

    TextView statusView;
    List<FontPojo> fonts;
    int font = 0, color = 0;
    String shareurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_status);
        shareurl = getIntent().getStringExtra("shareurl");
        fonts = new FontUtil().getFonts();
        statusView = (TextView) findViewById(R.id.custom_text);
        statusView.setText(getIntent().getStringExtra("status"));
        for (int id : new int[]{R.id.custom_font, R.id.custom_color, R.id.custom_save, R.id.custom_share}) {
            findViewById(id).setOnClickListener(this);
        }
        applyStyle();
    }

    private void applyStyle() {
        statusView.setTypeface(Typeface.createFromAsset(getAssets(), fonts.get(font).getFont()));
        statusView.setBackgroundColor(ContextCompat.getColor(this, ColorUtil.mThumbIds[color]));
    }

    /**
     * The status view as it is on screen, so it must have been laid out.
     */
    private Bitmap drawStatus() {
        Bitmap bitmap = Bitmap.createBitmap(statusView.getWidth(), statusView.getHeight(), Bitmap.Config.ARGB_8888);
        statusView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_font:
                font = (font + 1) % fonts.size();
                applyStyle();
                break;
            case R.id.custom_color:
                color = (color + 1) % ColorUtil.mThumbIds.length;
                applyStyle();
                break;
            case R.id.custom_save:
                ShareUtil.saveImageStatus(drawStatus(), this);
                break;
            case R.id.custom_share:
                ShareUtil.shareImageWithOverlay(drawStatus(), this, shareurl);
                break;
        }
    }
}
