/*
 * The constructor builds the whole view tree once, with the title, message and buttons hidden.
 * Each setter fills one part, makes it visible and returns this, so calls can be chained before
 * show(). Setters change the views directly, so they also take effect on a dialog that is already
 * showing. The wrapped Dialog is private; show, dismiss and setCanceledOnTouchOutside are the only
 * ways to reach it.
 */
package com.welretia.cn.unionlibrary.betaview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple dialog built with chained setters: a title, a message or any content view, and up to
 * two buttons. The buttons only run their listeners; a listener closes the dialog with dismiss().
 */
public class MaterialDialog {
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout contentLayout;
    private Button positiveButton;
    private Button negativeButton;

    public MaterialDialog(Context context) {
        // 16 dp in pixels: at density 2.0 this is 32 px, used for the outer padding and for the
        // space above and below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20f);
        // Hidden views take no space until their setter shows them.
        titleView.setVisibility(View.GONE);
        rootLayout.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, padding, 0, padding);
        messageView.setVisibility(View.GONE);
        rootLayout.addView(messageView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        // The negative button is added first, so it sits left of the positive one.
        buttonLayout.addView(negativeButton);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttonLayout.addView(positiveButton);
        rootLayout.addView(buttonLayout);

        dialog = new Dialog(context);
        // Must come before setContentView, or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public MaterialDialog setTitle(CharSequence title) {
        // Calling again replaces the text; the title is never hidden again.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows view below the message, replacing any earlier content view.
     */
    public MaterialDialog setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // Calling again swaps the text and listener of the same button.
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        // Outside taps close the dialog only when true; the Dialog's default applies until this is
        // called.
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
