/*
 * Shows a confirmation dialog for purging exported APKs. A spinner picks how many versions to
 * keep, and a checkbox must be ticked before OK is enabled. The spinner listener stores the chosen
 * index and its parsed count in two fields. The OK handler later reads them, saves the index
 * through PrefHelper and posts the purge event with the count. Cancel only closes the dialog.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;

public class ExportedApkConfirmPurgeDialog
{
    /**
     * Versions to keep, parsed from the selected purge_keep_array string. Only the spinner
     * listener writes it, and the OK handler reads it.
     */
    private int mNumOfVersionsToKeep;
    /**
     * Spinner index that goes with mNumOfVersionsToKeep. It is saved to preferences on OK, so the
     * next dialog opens on the same choice.
     */
    private int mKeepPosition;

    public void showDialog(final Context context)
    {
        showAlertDialog(context);
    }

    private void showAlertDialog(final Context context)
    {
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.dlg_confirm_purge, null);
        // All widgets are looked up under confirm_layout in the inflated view, so the layout must
        // nest message, confirm_flag and keep_spinner inside it.
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.confirm_layout);
        final TextView messageView= (TextView) layout.findViewById(R.id.message);
        final CheckBox cb = (CheckBox) layout.findViewById(R.id.confirm_flag);

        final Spinner spinner = (Spinner) layout.findViewById(R.id.keep_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.purge_keep_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter( adapter );
        spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( final AdapterView<?> parent, final View view, final int position, final long id )
            {
                final String[] values = context.getResources().getStringArray(R.array.purge_keep_array);
                mKeepPosition = position;
                // Integer.parseInt means every purge_keep_array entry must be a decimal integer
                // string. Picking an entry "3" at index 1 leaves mKeepPosition at 1 and
                // mNumOfVersionsToKeep at 3.
                mNumOfVersionsToKeep = Integer.parseInt(values[mKeepPosition]);
            }
            @Override
            public void onNothingSelected( final AdapterView<?> parent )
            {
                final String[] values = context.getResources().getStringArray(R.array.purge_keep_array);
                // With nothing selected, the first array entry becomes the count.
                mKeepPosition = 0;
                mNumOfVersionsToKeep = Integer.parseInt(values[mKeepPosition]);
            }
        } );
        // This is set after the listener is attached, so the saved index reaches both fields
        // through onItemSelected rather than being assigned here.
        spinner.setSelection(PrefHelper.getNumberOfVersionsToKeepIndex());

        messageView.setText(R.string.alert_msg_number_of_verions_to_keep);
        cb.setText(R.string.btn_confirm);
        cb.setChecked(false);

        // Set the layout for the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(R.string.menu_purge);

        // A null listener just dismisses the dialog, leaving preferences untouched and posting
        // nothing.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                PrefHelper.setNumberOfVersionsToKeepIndex(mKeepPosition);
                Events.postPurgeExportedApk(mNumOfVersionsToKeep);
            }
        });
        builder.setOnCancelListener(null);
        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog creates its buttons when it is shown, so getButton is only usable after
        // show(). That is why the button is disabled here and not earlier.
        final Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);

        // The checkbox starts unchecked and is the only way to enable OK, so a purge always needs
        // an explicit tick.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    positiveButton.setEnabled(true);
                }
                else
                {
                    positiveButton.setEnabled(false);
                }
            }
        });
    }
}
