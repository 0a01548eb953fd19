package fr.jalnenex.seenshare.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.activation.MimetypesFileTypeMap;

/**
 * Handle our files and folders like creating new album folder, verify that a
 * folder exists or copy a picture to another folder
 *
 */
public class ProjectFiles {

	/**
	 * Verifies if a folder exist
	 * @param str Path to the folder
	 * @return If the path refers to a folder
	 */
	public static boolean folderExists(String str) {
		File f = new File(str);
		if (f.exists() && f.isDirectory())
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @return The name of the folder where everything is stored, See-N-Share
	 */
	public static String getProjectFolderName() {
		// Uses "/" rather than the platform separator; java.io.File accepts it on Windows too.
		return System.getProperty("user.home")+"/"+Constants.FOLDER+"/";
	}

	/**
	 * 
	 * @return The folder
	 */
	public static File getProjectFolder() {
		File projectFolder = new File(getProjectFolderName());
		// mkdir creates only the last level and its result is ignored, so the returned File may
		// still not exist.
		if (!projectFolder.exists() || !projectFolder.isDirectory())
			projectFolder.mkdir();
		return projectFolder;
	}

	/**
	 * 
	 * @param folderName Name of the album
	 * @return The folder of the given album
	 */
	public static File getAlbumFolder(String folderName) {
		// The album folder lies inside the project folder, which is created first if needed.
		File projectFolder = new File(getProjectFolder().getPath()+"/"+folderName);
		if (!projectFolder.exists() || !projectFolder.isDirectory())
			projectFolder.mkdir();
		return projectFolder;
	}

	/**
	 * Throws an Exception if the file has not been written
	 * @param fileAddr Adress of the file to write
	 * @param destination Path and name of the destination
	 * @return The path
	 * @throws IOException Can't find the file or can't write it
	 */
	public static String writeFile (String fileAddr, String destination) throws IOException {
		URL url = new URL(fileAddr);
		URLConnection conn = url.openConnection();
		// getContentLength returns -1 when the length is unknown; the loop then reads until end of
		// stream.
		int size = conn.getContentLength();
		InputStream raw = conn.getInputStream();
		InputStream in = new BufferedInputStream (raw);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int bytesRead = 0;
		int offset = 0;
		try {
			while (size < 0 || offset < size) {
				// With a known length, each read is capped by the remaining bytes, e.g. size 10000:
				// 8192, then 1808.
				int len = size < 0 ? chunk.length : Math.min(chunk.length, size-offset);
				bytesRead = in.read (chunk, 0, len);
				if (bytesRead == -1)
					break;
				buffer.write(chunk, 0, bytesRead);
				offset += bytesRead;
			}
		} finally {
			in.close();
		}
		// A known length that was not fully reached means the stream ended early, so nothing is
		// written.
		if (size >= 0 && offset != size) {
			throw new IOException ("Only read "+offset+" bytes; Expected "+size+" bytes");
		}
		byte[] data = buffer.toByteArray();
		// The saved name is the last path segment of the URL, e.g. ".../a/pic.jpg?imgmax=d" gives
		// "pic.jpg": the query string is not part of the path.
		String[] savePath = url.getPath ().split ("/");
		// destination is concatenated directly, so it must end with a separator to land inside a
		// folder.
		FileOutputStream out = new FileOutputStream (destination+savePath[savePath.length-1]);
		try {
			out.write (data);
			out.flush ();
		} finally {
			out.close ();
		}
		return destination + savePath[savePath.length-1];
	}

	/**
	 * Checks if the file is a picture file
	 * @param file The candidate file
	 * @return does the file refer to a known image type
	 */
	public static boolean isValidPhotoFile (File file) {
		MimetypesFileTypeMap mimeMap = new MimetypesFileTypeMap();
		String mimetype = mimeMap.getContentType(file);
		String type = getFileExtension(file.getAbsolutePath());
		// A match on either the MIME type or the extension is enough; "jpeg" as an extension
		// counts only through the MIME map.
		if (file.isFile() && (mimetype.equals("image/jpeg")  || type.equals("jpg") ||
				mimetype.equals("image/bmp")  || type.equals("bmp") ||
				mimetype.equals("image/gif")  || type.equals("gif") ||
				mimetype.equals("image/png")  || type.equals("png")))
			return true;
		else
			return false;
	}
	
	/**
	 * Checks if the file is a video file
	 * @param file The candidate file
	 * @return does the file refer to a known video type
	 */
	public static boolean isValidVideoFile (File file) {
		MimetypesFileTypeMap mimeMap = new MimetypesFileTypeMap();
		String mimetype = mimeMap.getContentType(file);
		String type = getFileExtension(file.getPath());
		System.out.println(file);
		
		// As for photos, either a MIME type or an extension match accepts the file; "mpeg4" and
		// the msvideo types have no extension test.
		if (file.isFile() && (mimetype.equals("video/3gpp")        || type.equals("3gp") ||
			    mimetype.equals("video/avi")         || type.equals("avi") ||
			    mimetype.equals("video/quicktime")   || type.equals("mov") ||
			    mimetype.equals("video/mp4")         || type.equals("mp4") ||
			    mimetype.equals("video/mpeg")        || type.equals("mpeg") ||
			    mimetype.equals("video/mpeg4")       ||
			    mimetype.equals("video/msvideo")     ||
			    mimetype.equals("video/x-ms-asf")    || type.equals("asf") ||
			    mimetype.equals("video/x-ms-wmv")    || type.equals("wmv") ||
			    mimetype.equals("video/x-msvideo")))
			return true;
		else
			return false;
	}

	/**
	 * Returns the MIME type of a file
	 * @param fileName Name of the file
	 * @return the mimetype of the file, or "" if the file is not known 
	 */
	public static String getFileMimetype (String fileName) {
		String mimetype = "";
		String type = getFileExtension(fileName);
		// Only the extensions listed below are mapped; any other one returns "".
		if (!type.isEmpty()) {
			if      (type.equals("jpg")||type.equals("jpeg")) mimetype = "image/jpeg";
			else if (type.equals("bmp")) mimetype = "image/bmp";
			else if (type.equals("gif")) mimetype = "image/gif";
			else if (type.equals("png")) mimetype = "image/png";
			else if (type.equals("3gp")||type.equals("3gpp")) mimetype = "video/3gpp";
			else if (type.equals("avi")) mimetype = "video/avi";
			else if (type.equals("mov")) mimetype = "video/quicktime";
			else if (type.equals("mp4")) mimetype = "video/mp4";
			else if (type.equals("mpeg")) mimetype = "video/mpeg";
			else if (type.equals("asf")) mimetype = "video/x-ms-asf";
			else if (type.equals("wmv")) mimetype = "video/x-ms-wmv";
		}
		return mimetype;
	}

	/**
	 * Returns the extension of a file
	 * @param fileName Name of the file
	 * @return the lowercased part after the last dot of the name, or "" if nothing is left after splitting
	 */
	public static String getFileExtension (String fileName) {
		String type = "";
		// Without a dot the whole name is returned, e.g. "README" gives "readme"; a trailing dot
		// is dropped by split, so "a." gives "a".
		String []paths = fileName.split("\\.");
		if (paths.length != 0)
			type = paths[paths.length-1].toLowerCase();
		return type;
	}
}
