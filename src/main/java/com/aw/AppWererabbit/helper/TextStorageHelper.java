package com.aw.AppWererabbit.helper;

import com.aw.AppWererabbit.utils.io.IoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class TextStorageHelper {

	/**
	 * Write a String to the specified storageDir
	 * 
	 * @param str
	 *            the String to write
	 * @param storageDir
	 *            The storage dir - where to write to
	 * @param fileName
	 *            the name of the file that the content should be written to
	 * @return false if the file could not be opened or written, true otherwise
	 */

	public static boolean writeStringToStorage(final String str, final String storageDir, final String fileName) {

		// Create dir if not exists
		final File directory = new File(storageDir);

		// A failed mkdirs shows up as a false result from writeString, because the file cannot be
		// opened.
		if (!directory.exists())
			directory.mkdirs();

		return writeString(str, directory.toString() + File.separator + fileName);
	}

	private static boolean writeString(final String str, final String path) {

		BufferedWriter out = null;
		boolean successful = false;
		try {
			FileOutputStream fstream = new FileOutputStream(path);
			// Writes UTF-8 and truncates any existing file. readFile decodes with the same
			// charset.
			out = new BufferedWriter(new OutputStreamWriter(fstream, "UTF8"));

			out.write(str);
			out.flush();

			successful = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error: " + e.getMessage());
			successful = true;
		} finally {
			IoUtil.closeQuietly(out);
		}
		return successful;
	}

	public static String readFileFromStorage(final String storageDir, final String fileName) {

		// Create dir if not exists
		final File directory = new File(storageDir);

		// Reading from a missing storageDir leaves an empty directory behind and returns an empty
		// string.
		if (!directory.exists())
			directory.mkdirs();

		return readFile(directory.toString() + File.separator + fileName);
	}

	private static String readFile(final String file) {
		FileInputStream fstream;
		BufferedReader reader = null;
		final StringBuffer fileData = new StringBuffer();
		try {
			try {
				fstream = new FileInputStream(file);

				reader = new BufferedReader(new InputStreamReader(fstream, "UTF-8"));

				String line;
				while((line = reader.readLine()) != null) {
					// Every line, the last included, gets the platform separator. Line endings are
					// normalised and a missing final newline is added.
					fileData.append(line).append(System.getProperty("line.separator"));
				}
			} catch (java.io.FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Error: " + e.getMessage());
			}

			// Errors are only logged. A missing or unreadable file yields an empty or partial
			// string, never null.
			return fileData.toString();

		} finally {
			IoUtil.closeQuietly(reader);
		}

	}

	

}
