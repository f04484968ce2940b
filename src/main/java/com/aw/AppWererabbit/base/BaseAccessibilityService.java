package com.aw.AppWererabbit.base;

import android.accessibilityservice.AccessibilityService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseAccessibilityService extends AccessibilityService {

    private static final String TAG = BaseAccessibilityService.class.getSimpleName();

    /**
     * method used by Accessibility Service to jump one page back
     */
    public void clickBack() {
        Log.i(TAG, "clickBack");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    /**
     * click all specific views
     */

    public boolean clickAll(List<AccessibilityNodeInfo> nodes) {
        Log.i(TAG, "clickAll");
        boolean result = false;
        if (nodes == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : nodes) {
            Log.d(TAG, "clickAll: " + node.getText());
            boolean performClick = clickView(node);
            if (performClick) {
                result = true;
            }
        }
        return result;
    }

    /**
     *  click node
     */

    private boolean clickView(AccessibilityNodeInfo node) {
        Log.i(TAG, "   clickView: " + node);
        if (node == null) {
            return false;
        }
        while (node != null) {
            if (node.isClickable() && node.isEnabled()) {
                Log.d(TAG, "view clicked: " + node.toString());
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return true;
            }
            node = node.getParent();
        }
        return false;
    }

    /**
     *  scroll backward
     */
    public void scrollBackward(){
        Log.i(TAG, "scrollBackward");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        performGlobalAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
    }

    /**
     *  scroll forward
     */
    public void scrollForward(){
        Log.i(TAG, "scrollForward");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        performGlobalAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    }

    /**
     *  input text
     */

    public void inputText(AccessibilityService accessibilityService, AccessibilityNodeInfo node, String content) {
        Log.i(TAG, "inputText: " + content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle arguments = new Bundle();
            arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, content);
            node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ClipboardManager clipboard = (ClipboardManager) accessibilityService.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", content);
                clipboard.setPrimaryClip(clip);

                node.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
                node.performAction(AccessibilityNodeInfo.ACTION_PASTE);
            }
        }
    }

    /**
     * method used by Accessibility Service to find view
     */

    public List<AccessibilityNodeInfo> findViewByIdText(AccessibilityNodeInfo nodeInfo, String viewId, String viewText) {
        Log.i(TAG, "findViewByIdText: " + viewId + "   " + viewText);

        List<AccessibilityNodeInfo> list = new ArrayList<>();
        if (nodeInfo == null) {
            return list;
        }
        List<AccessibilityNodeInfo> result = nodeInfo.findAccessibilityNodeInfosByViewId(viewId);
        return findViewByText(result, viewText);

    }

    private List<AccessibilityNodeInfo> findViewByText(List<AccessibilityNodeInfo> result, String viewText) {
        Log.i(TAG, "findViewByText: " + viewText);
        List<AccessibilityNodeInfo> list = new ArrayList<>();
        if (result == null) {
            return list;
        }
        if (!TextUtils.isEmpty(viewText)) {
            for (AccessibilityNodeInfo node : result) {
                Log.d(TAG, "node = " + node.toString());
                if (node.getText() != null && viewText.equals(node.getText().toString())) {
                    list.add(node);
                }
            }
        }
        return list;
    }


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }
}
