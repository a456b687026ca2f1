/*
 * Inflates one layout holding back, title, trash, cancel and ok views, and switches modes by
 * hiding every button and then showing the ones a mode needs. In delete mode a trash tap shows
 * cancel, a cancel tap goes back to the trash state, and each tap is passed on to the listener
 * from setModelDelete when one is set.
 */
package com.bravano.findar.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravano.findar.R;

/**
 * Title bar with three modes: back + title, title only, and title + trash, where trash turns into
 * cancel and ok (ok stays hidden until setOkShow).
 */
public class ActionBar extends RelativeLayout {

    private TextView backTV;
    private TextView titleTV;
    private TextView trashTV;
    private TextView cancelTV;
    private TextView okTV;
    private OnActionBarDeleteListener onActionBarDeleteListener;

    public interface OnActionBarDeleteListener {
        void OnTrash();

        void OnCancel();

        void OnOk();
    }

    public ActionBar(Context context) {
        super(context);
        initViews();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children to the bar, so
        // findViewById on the bar finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.action_bar, this);
        backTV = (TextView) findViewById(R.id.action_bar_back);
        titleTV = (TextView) findViewById(R.id.action_bar_title);
        trashTV = (TextView) findViewById(R.id.action_bar_trash);
        cancelTV = (TextView) findViewById(R.id.action_bar_cancel);
        okTV = (TextView) findViewById(R.id.action_bar_ok);

        trashTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok is hidden here even if it was shown before; only setOkShow brings it back.
                trashTV.setVisibility(GONE);
                cancelTV.setVisibility(VISIBLE);
                okTV.setVisibility(GONE);
                if (onActionBarDeleteListener != null) {
                    onActionBarDeleteListener.OnTrash();
                }
            }
        });
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is reset to the trash state before the listener hears of the cancel, so
                // the listener sees it already reset.
                initModelDelete();
                if (onActionBarDeleteListener != null) {
                    onActionBarDeleteListener.OnCancel();
                }
            }
        });
        okTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok changes no buttons itself; the bar keeps its cancel state until the owner
                // calls initModelDelete or a mode setter.
                if (onActionBarDeleteListener != null) {
                    onActionBarDeleteListener.OnOk();
                }
            }
        });
    }

    private void hideButtons() {
        backTV.setVisibility(GONE);
        trashTV.setVisibility(GONE);
        cancelTV.setVisibility(GONE);
        okTV.setVisibility(GONE);
    }

    /**
     * Every mode setter starts from hideButtons, so buttons left from an earlier mode are hidden.
     */
    public void setModelBack(int titleRes, OnClickListener onBackClickListener) {
        hideButtons();
        titleTV.setText(titleRes);
        backTV.setVisibility(VISIBLE);
        backTV.setOnClickListener(onBackClickListener);
    }

    public void setModelOnlyTitle(int titleRes) {
        hideButtons();
        titleTV.setText(titleRes);
    }

    /**
     * The listener stays set after later mode changes, because setModelBack and setModelOnlyTitle
     * do not clear it.
     */
    public void setModelDelete(int titleRes, OnActionBarDeleteListener listener) {
        titleTV.setText(titleRes);
        onActionBarDeleteListener = listener;
        initModelDelete();
    }

    /**
     * Plain trash state: only the trash button is shown.
     */
    public void initModelDelete() {
        hideButtons();
        trashTV.setVisibility(VISIBLE);
    }

    public void setOkHide() {
        okTV.setVisibility(GONE);
    }

    public void setOkShow() {
        okTV.setVisibility(VISIBLE);
    }
}
