/*
 * Builds a horizontal bar in code from five children: left image, left text, a title that takes
 * all free width, right text and right image. A screen fills the bar with initTitleBarInfo and
 * registers one OnTitleBarClickListener. Both left views report to onLeftButtonClick and both
 * right views to onRightButtonClick.
 */
package com.welnovik.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovik.R;

/**
 * The screens' title bar: a left image or text, a title and a right image or text.
 */
public class TitleBar extends LinearLayout {

    public interface OnTitleBarClickListener {
        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }

    private ImageView leftImage;
    private TextView leftText;
    private TextView title;
    private TextView rightText;
    private ImageView rightImage;
    private OnTitleBarClickListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.base_color);
        // Converts 12dp of padding to pixels, giving 24px at density 2.0; the cast truncates any
        // fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        leftImage = new ImageView(context);
        leftText = newText(context);
        title = newText(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        rightText = newText(context);
        rightImage = new ImageView(context);
        addView(leftImage);
        addView(leftText);
        // Width 0 with weight 1 gives the title all the width the side views leave, so its centre
        // gravity centres the text within that span rather than across the whole bar.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText);
        addView(rightImage);
        OnClickListener left = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after
                // construction; while it is null, clicks do nothing.
                if (listener != null) listener.onLeftButtonClick(v);
            }
        };
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRightButtonClick(v);
            }
        };
        leftImage.setOnClickListener(left);
        leftText.setOnClickListener(left);
        rightText.setOnClickListener(right);
        rightImage.setOnClickListener(right);
    }

    /**
     * Shared style for the three text views (white, 15sp); the title is raised to 18sp after this
     * call.
     */
    private TextView newText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        return tv;
    }

    /**
     * An image id of -1 shows no image.
     */
    public void initTitleBarInfo(String titleText, int leftImageRes, int rightImageRes, String leftTextStr, String rightTextStr) {
        title.setText(titleText);
        setImage(leftImage, leftImageRes);
        setImage(rightImage, rightImageRes);
        leftText.setText(leftTextStr);
        rightText.setText(rightTextStr);
    }

    private void setImage(ImageView view, int res) {
        // -1 is the no-image value: the view becomes GONE and takes no width. Any other id is
        // shown and made VISIBLE again, so the bar can be re-initialised with an image.
        if (res == -1) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(res);
            view.setVisibility(VISIBLE);
        }
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }
}
