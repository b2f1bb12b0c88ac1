// Stand-in for the angads25 toggle library's LabeledSwitch, which cannot be had here: no registry serves it.
// An on/off switch drawn as a rounded track with a knob and the current label; a tap flips it
// and then runs the view's click listener.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LabeledSwitch extends View {
    public boolean isOn;
    public String labelOn = "ON", labelOff = "OFF";
    public int colorOn = Color.parseColor("#43BA02"), colorOff = Color.parseColor("#9E9E9E");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelOn(String labelOn) {
        this.labelOn = labelOn;
        invalidate();
    }

    public void setLabelOff(String labelOff) {
        this.labelOff = labelOff;
        invalidate();
    }

    public void setOn(boolean on) {
        this.isOn = on;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // A tap flips the state and redraws at once, while the library's switch slides its knob
        // across in an animation.
        isOn = !isOn;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (72 * dp), widthMeasureSpec), resolveSize((int) (32 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f, inset = h * 0.1f;
        paint.setColor(isOn ? colorOn : colorOff);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float knobX = isOn ? w - r : r;
        canvas.drawCircle(knobX, r, r - inset, paint);
        String label = isOn ? labelOn : labelOff;
        if (label != null) {
            float textX = isOn ? (w - 2 * r) / 2f + inset : 2 * r + (w - 2 * r) / 2f - inset;
            canvas.drawText(label, textX, r - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }
}
