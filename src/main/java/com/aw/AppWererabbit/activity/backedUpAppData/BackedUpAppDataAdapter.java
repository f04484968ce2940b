/*
 * Adapts backup entries to list rows showing version name, version code and backup timestamp. The
 * version code is coloured by how the installed version compares with the backup's version code,
 * as returned by BackedUpAppDataEntry.isInstalledVersionCode. Four comparators define version-name
 * and time orders. Both sort methods pick one from the PrefHelper preference value 1–4; any other
 * value leaves the order unchanged. The instance sort reorders the adapter's own items, while the
 * static one sorts a given list in place and returns that same list.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackedUpAppDataAdapter extends ArrayAdapter<BackedUpAppDataEntry> {

    /**
     * Static, so each new adapter overwrites the context that every instance sees.
     */
    private static Context sContext;
    private LayoutInflater mInflater;
    /**
     * Theme attributes are obtained once here so getView can read the state colours without
     * querying the theme for every row.
     */
    private TypedArray mTa;

    public BackedUpAppDataAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        sContext = context;
        mInflater = (LayoutInflater) sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
    }

    /**
     * A null list simply leaves the adapter empty; clear and addAll notify the list by
     * ArrayAdapter's default behaviour.
     */
    public void setData(List<BackedUpAppDataEntry> objects) {
        clear();
        if (objects != null) {
            addAll(objects);
        }
    }

    /**
     * Taken from the first inflated row's layout colour. It is used for the UNKNOWN and HIGHER
     * states, which fall to the default branch.
     */
    private static int sDefaultVersionCodeTextColor;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Rows are recycled; the ViewHolder stored in the tag saves repeated findViewById calls on
        // reused views.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.backed_up_app_data_v_item, parent, false);
            TypedArray ta = parent.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            holder = new ViewHolder();
            holder.resVersionName = (TextView) view.findViewById(R.id.version_name);
            holder.resVersionCode = (TextView) view.findViewById(R.id.version_code);
            holder.resBackupTimestamp = (TextView) view.findViewById(R.id.backup_timestamp);

            sDefaultVersionCodeTextColor = holder.resVersionCode.getTextColors().getDefaultColor();
            view.setTag(holder);
            ta.recycle();

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        BackedUpAppDataEntry packInfo = getItem(position);

        // Any exception while filling the row is printed, and the view is returned as far as it
        // was filled.
        try {
            holder.resVersionName.setText(packInfo.getPropertiesObject().appVersionName);
            // Converted to a String because TextView.setText(int) would treat the number as a
            // resource id.
            String s = "" + packInfo.getPropertiesObject().appVersionCode;
            holder.resVersionCode.setText(s);
            holder.resBackupTimestamp.setText(packInfo.getTimestamp());
            int installedVersionCodeState = packInfo.isInstalledVersionCode();

            // colours are read from AppTheme styleable attribute indices
            switch (installedVersionCodeState) {
                case BackedUpAppDataEntry.INSTALLED_VERSION_CODE_LOWER:
                    holder.resVersionCode.setTextColor(mTa.getColor(68, 0));
                    break;

                case BackedUpAppDataEntry.INSTALLED_VERSION_CODE_EQUAL:
                    holder.resVersionCode.setTextColor(mTa.getColor(67, 0));
                    break;

                case BackedUpAppDataEntry.INSTALLED_VERSION_CODE_NONE:
                    holder.resVersionCode.setTextColor(mTa.getColor(69, 0));
                    break;

                default:
                    holder.resVersionCode.setTextColor(sDefaultVersionCodeTextColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView resVersionName;
        public TextView resVersionCode;
        public TextView resBackupTimestamp;
    }

    /*
     * Additional sorting comparators
     * **/
    public static final Comparator<BackedUpAppDataEntry> VERSION_NAME_ASC_COMPARATOR = new Comparator<BackedUpAppDataEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(BackedUpAppDataEntry object1, BackedUpAppDataEntry object2) {
            //if version names are equal then fall down to time comparator.
            int res = collator.compare(object1.getPropertiesObject().appVersionName, object2.getPropertiesObject().appVersionName);
            // A tie on version name is broken newest first, as in the descending comparator.
            if (res == 0) {
                //falling down to time comparator
                res = collator.compare(object2.getTimestamp(), object1.getTimestamp());
            }
            return res;
        }
    };

    public static final Comparator<BackedUpAppDataEntry> VERSION_NAME_DESC_COMPARATOR = new Comparator<BackedUpAppDataEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(BackedUpAppDataEntry object1, BackedUpAppDataEntry object2) {
            //if version names are equal then fall down to time comparator.
            int res = collator.compare(object2.getPropertiesObject().appVersionName, object1.getPropertiesObject().appVersionName);
            if (res == 0) {
                //falling down to time comparator
                // we need to make sure that most recent archive of the same version will top all others.
                res = collator.compare(object2.getTimestamp(), object1.getTimestamp());
            }
            return res;
        }
    };

    public static final Comparator<BackedUpAppDataEntry> TIME_ASC_COMPARATOR = new Comparator<BackedUpAppDataEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(BackedUpAppDataEntry object1, BackedUpAppDataEntry object2) {
            // Compares the display timestamp strings, not parsed dates.
            return collator.compare(object1.getTimestamp(), object2.getTimestamp());
        }
    };

    public static final Comparator<BackedUpAppDataEntry> TIME_DESC_COMPARATOR = new Comparator<BackedUpAppDataEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(BackedUpAppDataEntry object1, BackedUpAppDataEntry object2) {
            return collator.compare(object2.getTimestamp(), object1.getTimestamp());
        }
    };

    /*
     * sort data
     * */
    public void sort(Context context) {
        // Uses ArrayAdapter.sort, which reorders the items and notifies the list.
        int what = PrefHelper.getBackedUpDataVersionsSortBy();
        switch (what) {
            case 1:
                sort(VERSION_NAME_ASC_COMPARATOR);
                break;

            case 2:
                sort(VERSION_NAME_DESC_COMPARATOR);
                break;

            case 3:
                sort(TIME_ASC_COMPARATOR);
                break;

            case 4:
                sort(TIME_DESC_COMPARATOR);
                break;
        }
    }

    /*
     * sort data on given list
     * */
    public static List<BackedUpAppDataEntry> sort(Context context, List<BackedUpAppDataEntry> data) {
        // Sorts the caller's list in place; the return value is the same list object.
        int what = PrefHelper.getBackedUpDataVersionsSortBy();
        switch (what) {
            case 1:
                Collections.sort(data, VERSION_NAME_ASC_COMPARATOR);
                break;

            case 2:
                Collections.sort(data, VERSION_NAME_DESC_COMPARATOR);
                break;

            case 3:
                Collections.sort(data, TIME_ASC_COMPARATOR);
                break;

            case 4:
                Collections.sort(data, TIME_DESC_COMPARATOR);
                break;
        }
        return data;
    }


}
