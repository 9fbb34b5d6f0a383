/*
 * Shows a non-cancelable dialog linking the user agreement and the privacy policy. The URLs come
 * from the "user_agreement_url" and "privacy_url" placements, with the defaults used when a value
 * is empty. The listener overload stores acceptance in SharedPreferences, so later calls skip the
 * dialog and call agree() at once. Disagreeing calls disagree() and then kills the process. The
 * one-argument overload shows the same dialog for viewing only: the cancel button is hidden and
 * agree just dismisses, recording nothing. Both overloads size the dialog to 5/6 of the screen
 * width and 2/5 of the height in portrait.
 */
package com.oo.sdk.commonlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.oo.sdk.utils.IdentifierGetter;
import com.oo.sdk.utils.PlacementIdUtil;

/**
 * 弹出用户协议-隐私政策
 */
public class DialogAgreement {

    /**
     * Fallback links used when the placement value is null or empty, since TextUtils.isEmpty
     * treats both the same.
     */
    public static String DEFAULT_PRIVACY = "http://sdk.example/privacy.html";
    public static String DEFAULT_USER_AGREEMENT = "http://sdk.example/useragreement.html";

    /**
     * agree() may run synchronously inside show() when acceptance was already stored, before any
     * dialog appears.
     */
    public interface AgreementListener {
        void agree();
        void disagree();
    }

    public static void show(final Activity activity, final AgreementListener listener) {
        // The same name serves as the preferences file and the boolean key; the default false
        // means a first run always shows the dialog.
        final SharedPreferences preferences = activity.getSharedPreferences("agreementResult", Context.MODE_PRIVATE);
        boolean agreement = preferences.getBoolean("agreementResult", false);

        if(agreement) {
            listener.agree();
            return;
        }

        // Ids are resolved by name at runtime, so the layout must define every name looked up
        // below.
        View dialog_layout = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity, "dialog_agreement_privacy_show"), null);
        TextView tv1 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy"));
        TextView tv2 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy2"));
        TextView tv3 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy3"));
        TextView tv4 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy4"));
        // The fifth text view is found by the id name ending in 6, so the layout must use that
        // exact name.
        TextView tv5 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy6"));
        Button sure = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "btn_agree"));
        Button cancel = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "btn_disagree"));

        final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "dialog"));
        dialog.setContentView(dialog_layout);
        // Back presses and outside taps cannot close it, so the user must press one of the two
        // buttons.
        dialog.setCancelable(false);

        tv1.setText("阅读完整的");

        // 用户协议
        String userAgreementUrl = (String) PlacementIdUtil.getOtherPlacements(activity).get("user_agreement_url");
        // The chosen URL is placed inside a single-quoted anchor and parsed by Html.fromHtml;
        // LinkMovementMethod then makes the link tappable.
        tv2.setText(Html.fromHtml("<a href='" + (TextUtils.isEmpty(userAgreementUrl) ? DEFAULT_USER_AGREEMENT : userAgreementUrl) + "'>《用户协议》</a>"));
        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        tv3.setText("和");

        // 隐私政策
        String privacyUrl = (String) PlacementIdUtil.getOtherPlacements(activity).get("privacy_url");
        tv4.setText(Html.fromHtml("<a href='" + (TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY : privacyUrl) + "'>《隐私政策》</a>"));
        tv4.setMovementMethod(LinkMovementMethod.getInstance());

        tv5.setText("了解详细内容。");

        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The choice is written with apply(), which saves in the background, before the
                // dialog is dismissed and agree() runs, so the next launch skips the dialog.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("agreementResult", true);
                editor.apply();

                dialog.dismiss();

                listener.agree();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // disagree() runs before the process is killed, so any work it posts for later
                // will not run.
                listener.disagree();
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // In portrait on a 1080x1920 screen the window becomes 1080*5/6 = 900 by 1920*2/5 = 768
        // pixels, with integer division truncating; in landscape the attributes are written back
        // as read.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int originWidth = dm.widthPixels;
        int originHeight = dm.heightPixels;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            attributes.width = originWidth * 5 / 6;
            attributes.height = originHeight * 2 / 5;
        }
        dialog.getWindow().setAttributes(attributes);

        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Viewing-only variant: it neither reads nor writes the stored answer and takes no listener.
     */
    public static void show(final Activity activity) {
        View dialog_layout = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity, "dialog_agreement_privacy_show"), null);
        TextView tv1 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy"));
        TextView tv2 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy2"));
        TextView tv3 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy3"));
        TextView tv4 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy4"));
        TextView tv5 = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "tv_agreement_privacy6"));
        Button sure = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "btn_agree"));
        Button cancel = dialog_layout.findViewById(IdentifierGetter.getIDIndentifier(activity, "btn_disagree"));

        // Hiding cancel leaves agree as the only way out, because the dialog cannot be cancelled.
        cancel.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "dialog"));
        dialog.setContentView(dialog_layout);
        dialog.setCancelable(false);

        tv1.setText("阅读完整的");

        // 用户协议
        String userAgreementUrl = (String) PlacementIdUtil.getOtherPlacements(activity).get("user_agreement_url");
        tv2.setText(Html.fromHtml("<a href='" + (TextUtils.isEmpty(userAgreementUrl) ? DEFAULT_USER_AGREEMENT : userAgreementUrl) + "'>《用户协议》</a>"));
        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        tv3.setText("和");

        // 隐私政策
        String privacyUrl = (String) PlacementIdUtil.getOtherPlacements(activity).get("privacy_url");
        tv4.setText(Html.fromHtml("<a href='" + (TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY : privacyUrl) + "'>《隐私政策》</a>"));
        tv4.setMovementMethod(LinkMovementMethod.getInstance());

        tv5.setText("了解详细内容。");

        // Only dismisses; acceptance is not recorded by this overload.
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // Same portrait sizing as the listener overload, e.g. 900x768 on a 1080x1920 screen.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int originWidth = dm.widthPixels;
        int originHeight = dm.heightPixels;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            attributes.width = originWidth * 5 / 6;
            attributes.height = originHeight * 2 / 5;
        }
        dialog.getWindow().setAttributes(attributes);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

}
