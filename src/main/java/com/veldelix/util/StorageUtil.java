package com.veldelix.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Various functions dealing with storage availability
 */
public final class StorageUtil
{
	/*
	 * *********************************************************************************************
	 * CONSTRUCTORS
	 * *********************************************************************************************
	 */

    /** Default constructor */
	private StorageUtil ()
	{
		// should never be instanciated
		super();
	}

    /**
     * Same as the no-argument versions but for any path; results are in bytes.
     */
    public static long getFreeDataStorage(final File path)
    {
        return StorageUtil.getFreeStorage(path);
    }

    public static long getTotalDataStorage(final File path)
    {
        return StorageUtil.getTotalStorage(path);
    }

    /**
	 * Get free storage space in data directory.
	 * 
	 * @return The free data storage space
	 */
	public static long getFreeDataStorage ()
	{
		return StorageUtil.getFreeStorage(Environment.getDataDirectory());
	}

	/**
	 * Get total storage space in data directory.
	 * 
	 * @return The total data storage space
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalDataStorage ()
	{
		return StorageUtil.getTotalStorage(Environment.getDataDirectory());
	}

	/**
	 * Get free storage space in external directory.
	 * 
	 * @return The external free storage space
	 */
	@SuppressWarnings("deprecation")
	public static long getFreeExternalStorage ()
	{
		return StorageUtil.getFreeStorage(Environment.getExternalStorageDirectory());
	}

	/**
	 * Get total storage space in external directory.
	 * 
	 * @return The external total storage space
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalExternalStorage ()
	{
		return StorageUtil.getTotalStorage(Environment.getExternalStorageDirectory());
	}

	/**
	 * Get free storage space in the specified directory. The function handles the API change
	 * between Android versions
	 * 
	 * @param path The storage path
	 * @return The free storage space
	 */
	@SuppressWarnings("deprecation")
	public static long getFreeStorage (final File path)
	{
		final StatFs stat = new StatFs(path.getPath());

		// Both values are held as long, so the product is computed in 64 bits even when the int
		// getters are used. For example, 4096-byte blocks times 1,000,000 available blocks is
		// 4,096,000,000 bytes, beyond int range.
		long blockSize;
		long availableBlocks;

		/*
		 * The long variants are only available from API 18.
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		else
		{
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}

		/** Return the free storage space in bytes. */
		return blockSize * availableBlocks;
	}

	/**
	 * Get total storage space in the specified directory. The function handles the API change
	 * between Android versions
	 * 
	 * @param path The storage path
	 * @return The total storage space
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalStorage (final File path)
	{
		final StatFs stat = new StatFs(path.getPath());

		// Same long arithmetic as getFreeStorage; this counts every block on the file system, not
		// only the available ones.
		long blockSize;
		long blockCount;

		/*
		 * The long variants are only available from API 18.
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSizeLong();
			blockCount = stat.getBlockCountLong();
		}
		else
		{
			blockSize = stat.getBlockSize();
			blockCount = stat.getBlockCount();
		}

		/** Return the total storage space in bytes. */
		return blockSize * blockCount;
	}
}
