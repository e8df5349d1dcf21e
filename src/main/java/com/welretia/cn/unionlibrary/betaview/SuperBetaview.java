/*
 * Debug dialogs for login, pay and exit, shown in place of the real SDK on the beta path. Each
 * method builds a MaterialDialog with a confirm and a cancel button. Each button first dismisses
 * the dialog and then calls the listener, so the caller's callback runs after the dialog is gone.
 * Login completes with a fixed test account, pay reports success or "Cancel Pay", and exit reports
 * complete or cancel.
 */
package com.welretia.cn.unionlibrary.betaview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretia.cn.unionlibrary.Loader.listener.ExitListener;
import com.welretia.cn.unionlibrary.Loader.listener.LoginListener;
import com.welretia.cn.unionlibrary.Loader.listener.PayListener;
import com.dataeye.welretia.supersdk.SuperAccount;

public class SuperBetaview {
    /**
     * Created on the first getInstance call and reused afterwards; it holds no other state, so
     * each dialog is independent of earlier ones.
     */
    private static SuperBetaview instance;

    public static SuperBetaview getInstance() {
        if (instance == null) {
            instance = new SuperBetaview();
        }
        return instance;
    }


    /**
     * Touching outside this dialog does not close it, so the user answers with OK or CANCEL.
     */
    public void ShowLoginView(final Activity activity, final LoginListener loginListener) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(activity);
        if (mMaterialDialog != null) {
            mMaterialDialog.setTitle("Login")
                    .setMessage("Hi!The display message will presented in chinese, this is a debug interface for you to verify whether the Login method is integrated correctly.")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            // OK builds an account whose user id, name, token, gender and icon are
                            // all constants, so every beta login yields the same account.
                            SuperAccount account = new SuperAccount();
                            account.setUserId("999999999");
                            account.setUserName("WelreTia");
                            account.setToken("00000000000000000000");
                            account.setUserGender("unKnown");
                            account.setUserIcon("unKnown");
                            loginListener.onComplete(account);
                        }
                    }).setNegativeButton("CANCEL", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    loginListener.onCancel();
                }
            }).setCanceledOnTouchOutside(false).show();
        }
    }

    /**
     * Builds a white vertical layout with a title and a line showing payIndex, then sets it as the
     * content of a titled dialog.
     */
    public void ShowPayView(Activity activity, int payIndex, final PayListener payListener) {
        LinearLayout layoutview = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutview.setLayoutParams(layoutViewParam);
        layoutview.setOrientation(LinearLayout.VERTICAL);
        layoutview.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutview.setBackgroundColor(Color.WHITE);
        TextView roletitletest = new TextView(activity);
        roletitletest.setText("Product Message");
        roletitletest.setTextColor(Color.BLACK);
        // Each text view is half the display width in pixels, so 540 on a 1080-wide screen; the
        // margins add 20 px above and below.
        LinearLayout.LayoutParams roletitletestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        roletitletestlayoutParam.setMargins(0, 20, 0, 20);
        roletitletest.setLayoutParams(roletitletestlayoutParam);
        roletitletest.setGravity(Gravity.CENTER_HORIZONTAL);
        roletitletest.setTextSize(18f);

        TextView productest = new TextView(activity);
        productest.setText("productId = " + payIndex);
        productest.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams productestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        productestlayoutParam.setMargins(0, 20, 0, 20);
        productest.setLayoutParams(productestlayoutParam);
        productest.setGravity(Gravity.CENTER_HORIZONTAL);
        productest.setTextSize(13f);

        layoutview.addView(roletitletest);
        layoutview.addView(productest);

        final MaterialDialog alert = new MaterialDialog(activity).setTitle("Pay").setContentView(layoutview);
        alert.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Success reports an empty failReason, not null.
                payListener.payResult(true, payIndex, "");
            }
        });
        alert.setNegativeButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Cancelling is reported through the same callback as a failed payment.
                payListener.payResult(false, payIndex, "Cancel Pay");
            }
        });
        alert.show();
    }

    /**
     * OK maps to onExitComplete and Cancel to onExitCancel; the dialog itself does not finish the
     * activity.
     */
    public void ShowExitgameView(Activity activity, final ExitListener exitListener) {
        final MaterialDialog alert = new MaterialDialog(activity).setTitle("Exit Game")
                .setMessage("Hi! The display message will presented in chinese, this is a debug interface for you to verify whether the Exit method is integrated correctly.");
        alert.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                exitListener.onExitComplete();
            }
        });
        alert.setNegativeButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                exitListener.onExitCancel();
            }
        });
        alert.show();
    }
}
