package com.aw.AppWererabbit.dialog.SimpleDialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.base.BaseDialogFragment;

public class Simple1ButtonDialogFragment extends BaseDialogFragment {

    private FragmentActivity mOwner;
    private String mTitle, mMessage;
    private int mIcon = 0;
    private int mIconAttr = 0;
    private String mPositiveButtonText;
    protected OnSimpleDialogClickListener mOnPositiveListener;


    /**
     * Returns a new instance of {@link Simple1ButtonDialogFragment}
     * <p/>
     *
     * @param owner {@link FragmentActivity} compatible activity which can host
     *              this dialog.
     * @return {@link Simple1ButtonDialogFragment} instance.
     */
    public static Simple1ButtonDialogFragment newInstance(FragmentActivity owner) {
        Simple1ButtonDialogFragment instance = new Simple1ButtonDialogFragment();
        instance.mOwner = owner;
        instance.setArguments(new Bundle());

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep title, texts and listeners when the screen is turned
        setRetainInstance(true);
    }

    /**
     * Creates the dialog hosted by this fragment.
     *
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    /**
     * Helper method that builds an AppCompat AlertDialog using AlertDialog.Builder.
     *
     * @return AlertDialog dialog.
     */
    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle);

        if (mMessage != null) {
            builder = builder.setMessage(mMessage);
        } else {
            builder = builder.setMessage(null);
        }

        if (mIcon > 0) {
            builder = builder.setIcon(mIcon);
        }

        if (mIconAttr > 0) {
            builder = builder.setIconAttribute(mIconAttr);
        }

        DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnPositiveListener != null) {
                    mOnPositiveListener.onClick(dialog, which);
                }
            }
        };

        if (mPositiveButtonText != null) {
            builder = builder.setPositiveButton(mPositiveButtonText, onPositiveClickListener);
        } else {
            builder = builder.setPositiveButton(android.R.string.ok, onPositiveClickListener);
        }

        return builder.create();
    }

    /**
     * Shows {@link Simple1ButtonDialogFragment} dialog.
     *
     * @param tag A string identifier that identifies uniquely this dialogFragment.
     */
    public void showDialog(String tag) {
        FragmentTransaction transaction = mOwner.getSupportFragmentManager().beginTransaction();
        show(transaction, tag);
    }

    /**
     * Get title of the dialog
     *
     * @return title text.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set title of the dialog.
     *
     * @param title text that will be shown as title.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Obtain body message of the dialog.
     *
     * @return the message text.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Set body message of the dialog.
     *
     * @param message Body message of the dialog.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Gets resource id of the dialog icon, or zero if not defined.
     *
     * @return the resource id of the icon
     */
    public int getIcon() {
        return mIcon;
    }

    /**
     * Sets icon drawable to the dialog. If it is set a resource id of icon attribute is reseted to zero.
     *
     * @param icon Resource id of the icon
     */
    public void setIcon(int icon) {
        mIcon = icon;
        mIconAttr = 0;
    }

    /**
     * Gets the resource id of the dialog icon attribute, or zero if not defined.
     *
     * @return the resource id of the icon attribute
     */
    public int getIconAttr() {
        return mIconAttr;
    }

    /**
     * Sets icon attribute drawable resource id to the dialog. If it is set a resource id of icon is reseted to zero.
     *
     * @param iconAttr Resource id of the icon attribute
     */
    public void setIconAttr(int iconAttr) {
        mIconAttr = iconAttr;
        mIcon = 0;
    }

    /**
     * Get the positive button text of the dialog.
     *
     * @return positive button text.
     */
    public String getPositiveButtonText() {
        return mPositiveButtonText;
    }

    /**
     * Set positive button text of the dialog.
     *
     * @param positiveButtonText May be called as many times as necessary.
     */
    public void setPositiveButtonText(String positiveButtonText) {
        mPositiveButtonText = positiveButtonText;
    }

    /**
     * Obtain the positive on click listener of the dialog.
     *
     * @return positive click listener.
     */
    public OnSimpleDialogClickListener getOnPositiveListener() {
        return mOnPositiveListener;
    }

    /**
     * Set listener for positive button of the dialog.
     *
     * @param onPositiveListener Listener for the positive button.
     */
    public void setOnPositiveListener(OnSimpleDialogClickListener onPositiveListener) {
        mOnPositiveListener = onPositiveListener;
    }

}
