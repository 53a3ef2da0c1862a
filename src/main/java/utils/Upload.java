package utils;

import java.io.File;
import java.io.IOException;

import entity.Entities;

/**
 * Uploads one file to the server's file store and returns the reply, or "" when the upload fails.
 */
public class Upload {

	public String uploadVideo(String path) {
		try {
			MultipartUtility multipart = new MultipartUtility(Entities.url + "/events/imageupload", "UTF-8");
			multipart.addFilePart("image", new File(path));
			return multipart.finish();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
