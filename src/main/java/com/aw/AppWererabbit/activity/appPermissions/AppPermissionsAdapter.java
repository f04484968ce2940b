/*
 * List adapter that shows an app's permissions, one non-clickable row per AppPermissionsEntry,
 * with label, description, name and a coloured protection-level line. The constructor obtains the
 * theme's styled attributes once and prebuilds the five "protection level: X" strings. getView
 * then picks a string and a colour for each row from the entry's protection level. Rows are
 * recycled through a ViewHolder tag. The default label paint flags and protection-level colour,
 * captured from a freshly inflated row, are used to reset recycled rows.
 */
package com.aw.AppWererabbit.activity.appPermissions;

import android.content.Context;
import android.content.pm.PermissionInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionsAdapter extends BaseAdapter
{
	/**
	 * Null until setData is called; getCount, getItem and getList each treat null as an empty
	 * list.
	 */
	private List<AppPermissionsEntry> mList;

	public static class ViewHolder
	{
		public TextView resPermissionLabel;
		public TextView resPermissionDesc;
		public TextView resPermissionName;
		public TextView resProtectionLevel;
	}

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Styled attributes from R.styleable.AppTheme; getView reads row colours from it by index,
	 * with transparent as the fallback.
	 */
	private TypedArray mTa;

	private String mProtectionLevelNormal;
	private String mProtectionLevelDangerous;
	private String mProtectionLevelSignature;
	private String mProtectionLevelSignatureOrSystem;
	private String mProtectionLevelUnknown;

	/**
	 * Static, so all adapter instances share the values captured from the most recently inflated
	 * row.
	 */
	private static int sDefaultProtectionLevelTextColor;
	private static int sDefaultPermissionLabelTextPaintFlags;

	public AppPermissionsAdapter(Context context)
	{
		this.mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTa = mContext.obtainStyledAttributes(R.styleable.AppTheme);

		// Each label is the heading_colon_sp format filled with the protection-level heading and
		// one level name, built once here instead of for every row.
		mProtectionLevelNormal = mContext.getString(R.string.heading_colon_sp, mContext.getString(R.string.label_protection_level),
				mContext.getString(R.string.label_normal));

		mProtectionLevelDangerous = mContext.getString(R.string.heading_colon_sp, mContext.getString(R.string.label_protection_level),
				mContext.getString(R.string.label_dangerous));

		mProtectionLevelSignature = mContext.getString(R.string.heading_colon_sp, mContext.getString(R.string.label_protection_level),
				mContext.getString(R.string.label_signature));

		mProtectionLevelSignatureOrSystem = mContext.getString(R.string.heading_colon_sp, mContext.getString(R.string.label_protection_level),
				mContext.getString(R.string.label_signature_or_system));

		mProtectionLevelUnknown = mContext.getString(R.string.heading_colon_sp, mContext.getString(R.string.label_protection_level),
				mContext.getString(R.string.label_unknown));
	}

	public void setData(List<AppPermissionsEntry> data)
	{
		mList = data;
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Together with isEnabled this returns false, so no row can be selected or clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.app_permissions_v_item, parent, false);

			holder = new ViewHolder();

			holder.resPermissionLabel = (TextView)convertView.findViewById(R.id.permission_label);
			holder.resPermissionDesc = (TextView)convertView.findViewById(R.id.permission_desc);
			holder.resPermissionName = (TextView)convertView.findViewById(R.id.permission_name);
			holder.resProtectionLevel = (TextView)convertView.findViewById(R.id.protection_level);

			holder.resPermissionLabel.setTextColor(mTa.getColor(52, Color.TRANSPARENT));

			// Captured right after inflation, before any row sets its own colour, so the default
			// case can restore it on a recycled view.
			sDefaultProtectionLevelTextColor = holder.resProtectionLevel.getTextColors().getDefaultColor();

			// Captured before any strike-through is added, so entries that are not unknown can
			// clear the flag again.
			sDefaultPermissionLabelTextPaintFlags = holder.resPermissionLabel.getPaintFlags();

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		final AppPermissionsEntry entry = (AppPermissionsEntry)getItem(position);

		try
		{
			holder.resPermissionLabel.setText(entry.getPermissionLabel());
			// Unknown permissions get a strike-through; the else branch resets the flags because a
			// recycled row may still carry the strike from an earlier unknown entry.
			if (entry.isUnknown())
			{
				 //Strike Through
				holder.resPermissionLabel.setPaintFlags(holder.resPermissionLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else
			{
				holder.resPermissionLabel.setPaintFlags(sDefaultPermissionLabelTextPaintFlags);
			}
			holder.resPermissionDesc.setText(entry.getPermissionDesc());
			holder.resPermissionName.setText(entry.getPermissionName());

			// Only the exact values listed match: for example 2 | 0x10 = 18 hits the
			// signature-or-system case, while a level with any other flag bit set falls to the
			// default.
			switch (entry.getProtectionLevel())
			{
			case PermissionInfo.PROTECTION_NORMAL:
				holder.resProtectionLevel.setText(mProtectionLevelNormal);
				holder.resProtectionLevel.setTextColor(mTa.getColor(54, Color.TRANSPARENT));
				break;

			case PermissionInfo.PROTECTION_DANGEROUS:
				holder.resProtectionLevel.setText(mProtectionLevelDangerous);
				holder.resProtectionLevel.setTextColor(mTa.getColor(53, Color.TRANSPARENT));
				break;

			case PermissionInfo.PROTECTION_SIGNATURE:
				holder.resProtectionLevel.setText(mProtectionLevelSignature);
				holder.resProtectionLevel.setTextColor(mTa.getColor(55, Color.TRANSPARENT));
				break;

			case PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_SYSTEM:
				holder.resProtectionLevel.setText(mProtectionLevelSignatureOrSystem);
				holder.resProtectionLevel.setTextColor(mTa.getColor(56, Color.TRANSPARENT));
				break;

			default:
				// Shows the unknown label followed by the raw integer level in parentheses, in the
				// row's original text colour.
				String protection_level_unknown_id = mProtectionLevelUnknown + " (" + entry.getProtectionLevel() + ")";
				holder.resProtectionLevel.setText(protection_level_unknown_id);
				holder.resProtectionLevel.setTextColor(sDefaultProtectionLevelTextColor);
				break;
			}
		}
		catch (Exception e)
		{
			// An exception while filling the row is only logged, and the view is returned with
			// whatever had been set up to that point.
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		try
		{
			// An out-of-range position yields null instead of an exception.
			return mList == null ? null : mList.get(position);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public List<AppPermissionsEntry> getList()
	{
		// With no data a new empty list is returned, so anything added to it does not reach the
		// adapter.
		return mList == null ? new ArrayList<AppPermissionsEntry>() : mList;
	}
}
