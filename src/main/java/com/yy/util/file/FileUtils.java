/*
 * Returns the text after the last path separator, so a/b/c.jpg gives c.jpg.
 */
package com.yy.util.file;

import java.io.File;

public class FileUtils {

	/** The last part of the path. */
	public static String getFileName(String path) {
		return new File(path).getName();
	}
}
