package com.aw.AppWererabbit.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogViewerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        View result = pInflater.inflate(R.layout.webview, pContainer,  false /* attachToRoot */);

        // init
        WebView mainWv = (WebView)result.findViewById(R.id.webView);

        String strLogFilePath = getActivity().getFilesDir().toString() + File.separator + "AutoClearLog.txt";
        File for_delete = new File(getActivity().getFilesDir(), "AutoClearLog.txt");
        // This branch only runs when the file is missing, so append is false there and the writer
        // just creates an empty file, which is closed at once so the WebView has a file to load.
        boolean append = for_delete.exists();
        if (!for_delete.exists()) {
            // create file
            try {
                BufferedWriter for_write = new BufferedWriter(new FileWriter(for_delete.getAbsolutePath(), append));
                for_write.close();
            } catch (IOException e) {

            }
        }

        mainWv.loadUrl("file://" + strLogFilePath);

        return result;
    }
}
