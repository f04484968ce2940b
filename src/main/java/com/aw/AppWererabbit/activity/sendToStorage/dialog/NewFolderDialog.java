/*
 * Shows a dialog that asks for a folder name and creates that folder under the directory passed to
 * showDialog. An input filter limits typing to ASCII letters, digits, underscores and hyphens. On
 * OK, a non-empty name is turned into a directory. Success posts a new-folder event with the
 * created path, and failure shows a toast.
 */
package com.aw.AppWererabbit.activity.sendToStorage.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NewFolderDialog
{
    /**
     * Directory and context are kept from showDialog for use by the OK handler, so showDialog must
     * run first.
     */
    private File mCurrentDir;
    
    private Context mContext;
    
    public void showDialog(final Context context, final File currentDir)
    {
	mContext = context;
	mCurrentDir = currentDir;
	showNewFolderDialog(mContext);
    }
    
    private void showNewFolderDialog(final Context context)
    {
    
	final InputFilter letterFilter = new InputFilter()
	{
	    @Override
	    public CharSequence filter(final CharSequence source, final int start,
		final int end, final Spanned dest, final int dstart,
		final int dend)
	    {
		// Each inserted character is checked alone, and one bad character rejects the whole
		// insertion: pasting "my folder" inserts nothing because of the space.
		for (  int i = start;
			i < end;
			i++)
		{
		    final String p =String.valueOf(source.charAt(i));
		    final Pattern ps = Pattern.compile(
			"[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-]*");
		    final Matcher matcher = ps.matcher(p);
		    if (!matcher.matches())
		    {
			// Returning an empty string drops the inserted text, while the text already in the
			// field is kept.
			return "";
		    }
		}
		// null => keep the original input
		return null;
	    }
	};
    
	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	final View view = LayoutInflater.from(context).inflate(
	    R.layout.dlg_new_folder, null);
	final EditText newFolder = (EditText) view.findViewById(
	    R.id.folder_name);
	newFolder.setFilters(new InputFilter[]
	    { (InputFilter) letterFilter });
	builder.setView(view);
	builder.setTitle(R.string.menu_new_folder);
	builder.setPositiveButton(R.string.btn_ok,
	    new DialogInterface.OnClickListener()
	    {
			@Override
		public void onClick(final DialogInterface dialog,
		    final int which)
		{
		    final String name = newFolder.getText().toString();
		    processNewFolder(name);
		}
	    });
	
	// Cancel and back only close the dialog.
	builder.setNegativeButton(R.string.btn_cancel, null);
	builder.setOnCancelListener(null);
	builder.create();
	builder.show();
    }
    
    private void processNewFolder(final String name)
    {
	
	// An empty name is ignored silently, and no toast is shown.
	if (TextUtils.isEmpty(name))
	    return;
	File newFolder = createNewFolder(mCurrentDir, name);
	if (newFolder != null)
	{
	    Events.postToStorageNewFolderCreated(newFolder);
	}
	else
	{
	    ToastUtil.toast(mContext, R.string.folder_creation_failed);
	}
    }
    
    private File createNewFolder(final File currentDir,
	final String folderName)
    {
	final File fullPath = new File(currentDir, folderName);
	// The result depends only on the return of FileUtil.mkdirs, and a null result leads to the
	// failure toast.
	boolean res = FileUtil.mkdirs(fullPath);
	return res ? fullPath : null;
    }
}
