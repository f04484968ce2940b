/*
 * Directory browser that hands a chosen folder, or a folder plus file, back to its caller through
 * the intent extras "RP" and "RF". onCreate sets a cancelled result first, reads the mode from "M"
 * and the start folder from "ID", then lists that folder. loadDirectory builds the list as sorted
 * folders, then sorted files in mode 1 only, with a leading ".." entry for the parent. Each
 * navigation path (list click on a folder, the top-folder action, creating a folder) updates
 * currentDir, the path label and selectedFileName together and then reloads the list.
 */
package com.aw.AppWererabbit.tool;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.base.AppThemeListActivity;

import util.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileSelector extends AppThemeListActivity {
	/**
	 * Mode 1 lists files as well as folders; mode 2 keeps the second options-menu item visible;
	 * any other value, including the default 3, lists folders only.
	 */
	int selectionMode;
	/**
	 * Fixed in onCreate; the top-folder action jumps back to it.
	 */
	private File initialDir;
	private File currentDir;
	private TextView pathView;
	private Button selectButton;
	private Button cancelButton;
	/**
	 * Absolute path of the checked file; reset to empty on every directory change.
	 */
	private String selectedFileName;
	private FileAdapter adapter;

	/**
	 * Returns the new directory, or null when the name already exists or mkdirs fails;
	 * createFolder turns null into a toast.
	 */
	private File createDirectory(File root, String newDir) {
		File result = null;
		File newDirectory = new File(root, newDir);

		if ( ! newDirectory.exists()) {
			if (newDirectory.mkdirs()) {
				result = newDirectory;
			}
		}

		return result;
	}

	/**
	 * Writes the current folder path into "RP" and marks the result OK; it does not finish the
	 * activity.
	 */
	final void returnResult() {
		String rp = currentDir.toString();
		getIntent().putExtra("RP", rp);

		setResult(RESULT_OK, getIntent());
	}

	private void showNewFolderDialog(Context context) {
		final FileNameFilter filter = new FileNameFilter(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(2130903074, null);
		final EditText input = (EditText) view.findViewById(R.id.createDirEdit);
		input.setFilters(new InputFilter[]{filter});

		builder.setView(view)
				.setTitle(2131231027)
				.setPositiveButton(2131230843, new CreateFolderClickListener(this, input))
				.setNegativeButton(2131230835, new CancelDialogClickListener(this))
				.setOnCancelListener(new DialogCancelListener(this));

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void loadDirectory(File dir) {
		// listFiles returns null for an unreadable path; the loop then throws, the catch absorbs
		// it, and the list shows only the ".." entry.
		File[] listFiles = dir.listFiles();
		List<FileItem> dirs = new ArrayList<>();
		List<FileItem> files = new ArrayList<>();

		try {
			for (File file : listFiles) {
				String lastModifiedDate = DateFormatter.formatDate(new Date(file.lastModified()), "yyyy-MM-dd HH:mm");

				if (file.isDirectory()) {
					dirs.add(new FileItem(file.getName(),
									file.isDirectory(),
									lastModifiedDate,
									0,
									file.getAbsolutePath())
					);
				} else {
					if (selectionMode == 1) {
						files.add(new FileItem(file.getName(),
										file.isDirectory(),
										lastModifiedDate,
										file.length(),
										file.getAbsolutePath())
						);
					}
				}
			}
		} catch (Exception e) {
			// Nothing
		}

		// Folders and files are sorted separately and folders go first, e.g. dirA, x.apk, dirB
		// ends up as the two folders followed by x.apk.
		Collections.sort(dirs);
		Collections.sort(files);
		dirs.addAll(files);

		// Entry for the parent directory, marked by size -999
		if ( ! dir.getName().equalsIgnoreCase("")) {
			dirs.add(0, new FileItem("..", true, "",  -999, dir.getParent()));
		}

		adapter = new FileAdapter(this, 2130903075, dirs);
		setListAdapter(adapter);
	}

	private void createFolder(String newDir) {
		// An empty name does nothing, so confirming the dialog with a blank field leaves the
		// browser unchanged.
		if (newDir == null || newDir.length() != 0) {
			File newDirectory = createDirectory(currentDir, newDir);

			if (newDirectory == null) {
				Toast.makeText(this, 2131230899, Toast.LENGTH_LONG).show();
			} else {
				// On success the browser moves into the new folder and reloads it.
				currentDir = newDirectory;
				pathView.setText(currentDir.toString());
				selectedFileName = "";
				loadDirectory(currentDir);
			}
		}
	}

	/**
	 * Like returnResult, but it also writes selectedFileName into "RF", which is empty if the
	 * folder changed after the last file click.
	 */
	final void returnResultWithFile() {
		String rp = currentDir.toString();
		String rf = selectedFileName;

		getIntent().putExtra("RP", rp);
		getIntent().putExtra("RF", rf);

		setResult(RESULT_OK, getIntent());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove back ActionBar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// Set up view
		setResult(RESULT_CANCELED, getIntent());
		selectionMode = getIntent().getIntExtra("M", 3);
		String startPath = getIntent().getStringExtra("ID");

		// The "ID" extra must be present: getStringExtra gives null when it is missing, and equals
		// would then throw.
		if (startPath.equals("")) {
			currentDir = Environment.getExternalStorageDirectory();
		} else {
			currentDir = new File(startPath);
		}

		initialDir = currentDir;
		setContentView(2130903073);
		pathView = (TextView) findViewById(R.id.pathView);
		pathView.setAllCaps(false);
		pathView.setText(currentDir.toString());
		selectButton = (Button) findViewById(R.id.selectButton);
		selectButton.setOnClickListener(new SelectButtonClickListener(this));
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		loadDirectory(currentDir);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(2131361800, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int idx, long id) {
		super.onListItemClick(list, view, idx, id);
		FileItem fileItem = adapter.getItem(idx);

		// The ".." entry is built as a directory with size -999, so either test sends it to its
		// parent path.
		if (fileItem.isDirectory() || fileItem.getSize() == -999) {
			currentDir = new File(fileItem.getPath());
			pathView.setText(currentDir.toString());
			selectedFileName = "";
			loadDirectory(currentDir);
		} else {
			// A file is only checked and remembered here; clicking it returns nothing.
			getListView().setItemChecked(idx, true);
			selectedFileName = fileItem.getPath();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.newDirectoryButton:
				showNewFolderDialog(FileSelector.this);
				break;

			case R.id.topFolderButton:
				// Goes back to the folder the browser opened with, not to the filesystem root.
				currentDir = initialDir;
				pathView.setText(currentDir.toString());
				selectedFileName = "";
				loadDirectory(currentDir);
				break;

			case android.R.id.home:
				finish();
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the menu item at index 1 in every mode except 2; which action that is depends on
		// the item order in the inflated menu resource.
		if (selectionMode != 2) {
			menu.getItem(1).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}
}
