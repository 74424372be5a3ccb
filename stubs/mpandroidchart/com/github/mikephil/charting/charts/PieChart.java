/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a plain
 * view that holds its PieData and description and draws one arc per slice, sized by its value,
 * with the value text in the slice's text colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private PieData mData;
    private Description mDescription = new Description();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        mData = data;
    }

    public PieData getData() {
        return mData;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(textSize);
        if (mData != null && mData.getYValueSum() > 0) {
            float size = Math.min(getWidth(), getHeight()) - 2 * textSize;
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            mOval.set(left, top, left + size, top + size);
            PieDataSet set = mData.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float sum = mData.getYValueSum();
            float start = 270f;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360f * entries.get(i).getValue() / sum;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mOval, start, sweep, true, mPaint);
                double middle = Math.toRadians(start + sweep / 2);
                float x = (float) (mOval.centerX() + Math.cos(middle) * size / 3);
                float y = (float) (mOval.centerY() + Math.sin(middle) * size / 3);
                mPaint.setColor(set.getValueTextColor(i));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(entries.get(i).getValue()), x, y, mPaint);
                start += sweep;
            }
        }
        if (mDescription != null && mDescription.getText() != null) {
            mPaint.setColor(0xff000000);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - textSize / 2, getHeight() - textSize / 2, mPaint);
        }
    }
}
