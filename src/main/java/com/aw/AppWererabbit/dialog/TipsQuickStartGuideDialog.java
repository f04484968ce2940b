/*
 * Shows a quick-start tip with a clickable web link and a "don't show this again" checkbox. The
 * checkbox writes its state to default preferences as soon as it is toggled, and showDialog reads
 * that flag to skip the dialog entirely.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.veldelix.util.DefaultPreferencesUtil;

public class TipsQuickStartGuideDialog {

    /**
     * Preference key shared by the check in showDialog and the checkbox listener; both must use
     * the same string.
     */
    private final static String DONTSHOWAGANKEY = "tipsQuickStartGuideDontShowAgain";

    public void showDialog(Activity activity) {
        // Defaults to false, so the tip appears until the user has ticked the checkbox at least
        // once.
        if(!DefaultPreferencesUtil.getBoolean(DONTSHOWAGANKEY, false))
            showAlertDialog(activity);
    }

    private void showAlertDialog(Activity activity) {

        final View view = LayoutInflater.from(activity).
                inflate(R.layout.dlg_message_dontshow, null);

        // The message and checkbox are looked up inside confirm_layout, so both must sit within
        // that container in the layout.
        final LinearLayout confirmView = (LinearLayout) view.findViewById(R.id.confirm_layout);
        TextView message = (TextView) confirmView.findViewById(R.id.message);
        final CheckBox dontShowAgain = (CheckBox) confirmView.findViewById(R.id.confirm_flag);


        // The link is appended after a blank line to the localized message, so the link text is
        // the same in every language.
        String str = activity.getText(R.string.alert_msg_quick_start_guide) +
                "\n\nhttp://forum.xda-developers.com/showthread.php?t=2196069";
        SpannableString linkMessage = new SpannableString(str);
        // Linkify turns the web address inside the string into clickable spans; LinkMovementMethod
        // below is what lets taps on them open the link.
        Linkify.addLinks(linkMessage, Linkify.WEB_URLS);
        message.setText(linkMessage);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        dontShowAgain.setText(R.string.dont_show_this_again);
        // Set before the listener is attached, so this initial state writes nothing to
        // preferences.
        dontShowAgain.setChecked(false);
        dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written on every toggle, not on OK, so the choice is kept even if the dialog is
                // closed with Back.
                if(isChecked) {
                    DefaultPreferencesUtil.putBoolean(DONTSHOWAGANKEY, true);
                } else {
                    DefaultPreferencesUtil.putBoolean(DONTSHOWAGANKEY, false);
                }

            }
        });


        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setView(view);
        al.setTitle(R.string.tips);
        al.setPositiveButton(R.string.btn_ok, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
