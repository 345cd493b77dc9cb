/*
 * Draws the letters given to setValue top to bottom, each centred in an equal share of the view's
 * height, and maps a touch's y position to the letter under it. The touched index is highlighted
 * while the finger is down and cleared on lift or cancel, and the listener hears only about
 * changes of letter.
 */
package com.mellenix.bxbf.util.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellenix.bxbf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of letters beside the city list, one equal slot each; touching or sliding over a letter
 * tells the listener which one.
 */
public class SideBar extends View {

    private List<String> mLetters = new ArrayList<>();
    private OnTouchingLetterChangedListener mListener;
    /**
     * Index of the highlighted letter, or -1 when none is touched.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.shell_side_bar_text_size));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(List<String> letters) {
        mLetters = letters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        // Each letter gets height divided by count pixels; for example 26 letters on a 520px view
        // give 20px slots.
        float slot = (float) getHeight() / mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#f5a623") : Color.parseColor("#666666"));
            // Ascent is negative, so subtracting the mean of descent and ascent puts the glyph's
            // vertical centre on the slot's middle.
            float baseline = slot * i + slot / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            // Not consuming the down event means the view receives no further events of that
            // gesture.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        // The y position as a fraction of the height, times the count: y=250 on a 500px view with
        // 26 letters gives index 13.
        int index = (int) (event.getY() / getHeight() * mLetters.size());
        // Indexes outside the list are skipped, and the listener fires only when the letter
        // changes, not on every move within one slot.
        if (index != mChoose && index >= 0 && index < mLetters.size()) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters.get(index));
            }
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
