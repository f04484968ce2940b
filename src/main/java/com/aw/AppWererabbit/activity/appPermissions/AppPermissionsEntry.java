/*
 * Data holder for one requested permission: its name, label, description, protection level and an
 * unknown flag. Setting the protection level also derives a sort rank (dangerous 0, normal 1,
 * signature-or-system 2, signature 3, anything else 4). It also increments the matching counter on
 * the MAppPermissions singleton. Because of that counter, a second setProtectionLevel call on the
 * same entry counts it again.
 */
package com.aw.AppWererabbit.activity.appPermissions;

import android.content.pm.PermissionInfo;

public class AppPermissionsEntry
{
	private String mPermissionName;
	private String mPermissionLabel;
	private String mPermissionDesc;
	private int mProtectionLevel;

	private boolean mIsUnknown;
	/**
	 * Rank read by AppPermissionsSorter; lower ranks sort first.
	 */
	private int mProtectionLevelOrder;

	public AppPermissionsEntry()
	{
	}

	public String getPermissionName()
	{
		return mPermissionName;
	}

	public void setPermissionName(String permissionName)
	{
		this.mPermissionName = permissionName;
	}

	public String getPermissionLabel()
	{
		return mPermissionLabel;
	}

	public void setPermissionLabel(String permissionLabel)
	{
		this.mPermissionLabel = permissionLabel;
	}

	public String getPermissionDesc()
	{
		return mPermissionDesc;
	}

	public void setPermissionDesc(String permissionDesc)
	{
		this.mPermissionDesc = permissionDesc;
	}

	public int getProtectionLevel()
	{
		return mProtectionLevel;
	}

	public void setProtectionLevel(int protectionLevel)
	{
		this.mProtectionLevel = protectionLevel;
		switch (protectionLevel)
		{
		case PermissionInfo.PROTECTION_NORMAL:
			mProtectionLevelOrder = 1;
			MAppPermissions.getInstance().mNormal++;
			break;

		case PermissionInfo.PROTECTION_DANGEROUS:
			mProtectionLevelOrder = 0;
			MAppPermissions.getInstance().mDangerous++;
			break;

		case PermissionInfo.PROTECTION_SIGNATURE:
			mProtectionLevelOrder = 3;
			MAppPermissions.getInstance().mSignature++;
			break;

		// Matches only the combined value, so signature with the system flag is ranked and counted
		// separately from plain signature.
		case PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_SYSTEM:
			mProtectionLevelOrder = 2;
			MAppPermissions.getInstance().mSignatureOrSystem++;
			break;

		default:
			mProtectionLevelOrder = 4;
			MAppPermissions.getInstance().mUnknown++;
			break;
		}
	}

	public boolean isUnknown()
	{
		return mIsUnknown;
	}

	public void setIsUnknown(boolean isUnknown)
	{
		this.mIsUnknown = isUnknown;
	}

	public int getProtectionLevelOrder()
	{
		return mProtectionLevelOrder;
	}

	@Override
	public String toString()
	{
		// Returns the raw permission name, which is null if it was never set.
		return mPermissionName;
	}
}
