package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that write bitmaps to files and read them back. Writes report I/O failure as
 * false instead of throwing.
 */
public final class StorageHelper {

	public static final String IMAGE_FORMAT_JPG = "jpg";

	public static final String IMAGE_FORMAT_PNG = "png";

	/**
	 * Write a {@link Bitmap} to the storage as a png. If writing is not
	 * successful it will retry with a copy of the bitmap.
	 * 
	 * @param picture
	 *            the {@link Bitmap} to write to the storage. The Bitmap to be
	 *            written
	 * @param name
	 *            the name of the file that the bitmap should be written to
	 * @param context
	 *            the context which is used to access the file
	 * @return true if the write is successful, false if it is not
	 */

	private static boolean copyBitmapToPhone_TODEL(final Context context,
			final Bitmap picture, final String name) {
		FileOutputStream out = null;

		boolean successful = false;

		try {
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			// The quality value 100 is ignored for PNG, which is lossless.
			successful = picture.compress(Bitmap.CompressFormat.PNG, 100, out);

			// if writing is not successful, retry with a copy of the bitmap
			if (!successful) {
				out.flush();
				out.close();

				// Same width and height with no filtering, so the retry encodes a bitmap of
				// unchanged size.
				final Bitmap tempBitmap = Bitmap.createScaledBitmap(picture,
						picture.getWidth(), picture.getHeight(), false);
				// Reopening with MODE_PRIVATE overwrites the file, dropping any partial output of
				// the failed attempt.
				out = context.openFileOutput(name, Context.MODE_PRIVATE);
				successful = tempBitmap.compress(Bitmap.CompressFormat.PNG,
						100, out);
			}

			out.flush();

		} catch (Exception e) {
			successful = false;
		} finally {
			// out is null only when opening failed, so there is nothing to close.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// failed to close
					successful = false;
				}
			}
		}
		return successful;
	}

	/**
	 * Write a {@link Bitmap} to the external storage as a image. If writing is
	 * not successful it will retry with a copy of the bitmap.
	 * 
	 * @param picture
	 *            the {@link Bitmap} to write to the storage. The Bitmap to be
	 *            written
	 * @param storageDir
	 *            The storage dir - where to write to
	 * @param pictureName
	 *            the name of the file that the bitmap should be written to
	 * @param format
	 *            the file extension; "jpg" writes a JPEG, anything else a PNG
	 * @return true if the write is successful, false if it is not
	 */

	private static boolean writeBitmapToStorage(final Bitmap picture,
			final String storageDir, final String pictureName,
			final String format) {
		FileOutputStream out = null;
		BufferedOutputStream bufOut = null;
		boolean successful = false;

		// Create dir if not exists
		final File directory = new File(storageDir);

		// The result of mkdirs is not checked. If the directory cannot be created, opening the
		// file throws FileNotFoundException and the method returns false.
		if (!directory.exists()) {
			directory.mkdirs();
		}

		try {
			// For storageDir "/sdcard/pics", pictureName "a" and format "jpg" this opens
			// "/sdcard/pics/a.jpg". An existing file is truncated.
			out = new FileOutputStream(directory.toString() + File.separator
					+ pictureName + "." + format);
			bufOut = new BufferedOutputStream(out, 4096);
			// equals is case-sensitive, so "JPG" writes PNG data under a ".JPG" name.
			if (format.equals(IMAGE_FORMAT_JPG)) {
				successful = picture.compress(Bitmap.CompressFormat.JPEG, 100,
						bufOut);
			} else {
				successful = picture.compress(Bitmap.CompressFormat.PNG, 100,
						bufOut);
			}

			// if writing is not successful, retry with a copy of the bitmap
			if (!successful) {
				bufOut.flush();
				// Closing the buffer also closes out, so reassigning out below does not leave the
				// first stream open.
				bufOut.close();

				final Bitmap tempBitmap = Bitmap.createScaledBitmap(picture,
						picture.getWidth(), picture.getHeight(), false);

				// Opening the same path again truncates it, so the retry starts from an empty
				// file.
				out = new FileOutputStream(directory.toString()
						+ File.separator + pictureName + "." + format);
				bufOut = new BufferedOutputStream(out, 4096);

				if (format.equals(IMAGE_FORMAT_JPG)) {
					successful = tempBitmap.compress(Bitmap.CompressFormat.JPEG,
							100, bufOut);
				} else {
					successful = tempBitmap.compress(Bitmap.CompressFormat.PNG,
							100, bufOut);
				}
			}

			bufOut.flush();

		} catch (FileNotFoundException e) {
			successful = false;
			e.printStackTrace();
		} catch (IOException e) {
			successful = false;
			e.printStackTrace();
		} finally {
			// Closing bufOut also closes the wrapped FileOutputStream. A close failure turns a
			// successful encode into false.
			if (bufOut != null) {
				try {
					bufOut.close();
				} catch (Exception e) {
					// failed to close
					successful = false;
				}
			}
		}
		return successful;
	}

	/**
	 * Write a {@link Bitmap} to the external storage as a png. If writing is
	 * not successful it will retry with a copy of the bitmap.
	 * 
	 * @param picture
	 *            the {@link Bitmap} to write to the storage. The Bitmap to be
	 *            written
	 * @param storageDir
	 *            The storage dir - where to write to
	 * @param fileName
	 *            the name of the file that the bitmap should be written to
	 * @return true if the write is successful, false if it is not
	 */

	private static boolean writePngBitmapToStorage(final Bitmap picture,
			final String storageDir, final String fileName) {
		FileOutputStream out = null;
		BufferedOutputStream bufOut = null;
		boolean successful = false;

		// Create dir if not exists
		final File directory = new File(storageDir);

		if (!directory.exists()) {
			directory.mkdirs();
		}

		try {
			// fileName is used as given. Unlike writeBitmapToStorage, no extension is appended.
			out = new FileOutputStream(directory.toString() + File.separator
					+ fileName);
			bufOut = new BufferedOutputStream(out, 4096);
			successful = picture.compress(Bitmap.CompressFormat.PNG, 100,
					bufOut);

			// if writing is not successful, retry with a copy of the bitmap
			if (!successful) {
				bufOut.flush();
				bufOut.close();

				final Bitmap tempBitmap = Bitmap.createScaledBitmap(picture,
						picture.getWidth(), picture.getHeight(), false);

				out = new FileOutputStream(directory.toString()
						+ File.separator + fileName);
				bufOut = new BufferedOutputStream(out, 4096);
				successful = tempBitmap.compress(Bitmap.CompressFormat.PNG,
						100, bufOut);
			}

			bufOut.flush();

		} catch (FileNotFoundException e) {
			successful = false;
			e.printStackTrace();
		} catch (IOException e) {
			successful = false;
			e.printStackTrace();
		} finally {
			if (bufOut != null) {
				try {
					bufOut.close();
				} catch (Exception e) {
					// failed to close
					successful = false;
				}
			}
		}
		return successful;
	}

	/**
	 * Decode a {@link Bitmap} from a file and return it
	 * 
	 * @param path
	 *            The path to the picture
	 * @return the decoded bitmap, or null if the file does not exist
	 */
	public static Bitmap readBitmapFromStorage(final String path) {

		final File pic = new File(path);
		if (pic.exists()) {
			// decodeFile also returns null when the file exists but cannot be decoded.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			return bmp;
		}
		return null;
	}

}
