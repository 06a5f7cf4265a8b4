/*
 * Builds a zip archive from files and directories. zip passes a null comment to zipFiles, which
 * opens the output and sends each source through the recursive zipFile. zipFile turns each file
 * into an entry holding its bytes. Each empty directory becomes a name-only entry ending in a
 * slash.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils3 {
	public static final int BUFFER_SIZE = 1024;

	private ZipUtils3() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	public static boolean zip(Collection<File> resFiles, File zipFile) throws IOException {
		return zipFiles(resFiles, zipFile, null);
	}

	/**
	 * Null arguments return false before any output file is opened. finish writes the archive's
	 * central directory, and the nested finally closes the stream even if finish throws.
	 */
	public static boolean zipFiles(Collection<File> resFiles, File zipFile, String comment) throws IOException {
		if (resFiles == null || zipFile == null) {
			return false;
		}
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			Iterator<File> iterator = resFiles.iterator();
			while (iterator.hasNext()) {
				File resFile = iterator.next();
				if (!zipFile(resFile, "", zos, comment))
					return false;
			}
		} finally {
			if (zos != null) {
				try {
					zos.finish();
				} finally {
					FileUtils2.closeQuietly(zos);
				}
			}
		}
		return true;
	}

	/**
	 * Missing sources are skipped as success. Entry names join the parent path and the file name
	 * with File.separator, with no prefix at the top level. So a directory logs holding a.txt
	 * gives the entry logs/a.txt on Android.
	 */
	private static boolean zipFile(File resFile, String rootPath, ZipOutputStream zos, String comment)
			throws IOException {
		if (!resFile.exists())
			return true;

		rootPath = rootPath + (TextUtils.isEmpty(rootPath.trim()) ? "" : File.separator) + resFile.getName();

		if (resFile.isDirectory()) {
			File[] fileList = resFile.listFiles();
			if (fileList != null && fileList.length > 0) {
				for (File file : fileList) {
					if (!zipFile(file, rootPath, zos, comment))
						return false;
				}
			} else {
				ZipEntry entry = new ZipEntry(rootPath + "/");
				if (!TextUtils.isEmpty(comment)) {
					entry.setComment(comment);
				}
				zos.putNextEntry(entry);
				zos.closeEntry();
			}
		} else {
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(resFile));
				ZipEntry entry = new ZipEntry(rootPath);
				if (!TextUtils.isEmpty(comment)) {
					entry.setComment(comment);
				}
				zos.putNextEntry(entry);
				byte[] buffer = new byte[BUFFER_SIZE];
				int length;
				while ((length = is.read(buffer, 0, buffer.length)) != -1) {
					zos.write(buffer, 0, length);
				}
				zos.closeEntry();
			} finally {
				FileUtils2.closeQuietly(is);
			}
		}
		return true;
	}
}
