/*
 * Fills local files for the activity it is built with. copySDCard streams a raw resource, found by
 * name through the package and resource type copied from the activity. copyUrlSDCard downloads a
 * URL and reports the outcome through the activity's iSDownLoader field. Byte2Integer decodes four
 * bytes into a big-endian int.
 */
package com.calderen.allbabyplan;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SDCard {

    iPangPangActivity Instance;
	
	private String pack;
	private String path;

	public SDCard(iPangPangActivity instance){
		Instance = instance;
		
		pack = Instance.pack;
		path = Instance.path;
	}
	 
	// Copies a raw resource into the given file
	public void copySDCard(String rFilePath, String strFile) {
		// getIdentifier gives 0 for an unknown name. Opening resource 0 then throws inside the
		// try, after the target file has already been created empty.
		int iFile = Instance.getApplicationContext().getResources().getIdentifier(strFile, path, pack);
        
        String temp = Instance.getFilesDir().toString()+"/";
        System.out.println("temp =============== "+temp);
        
		// Make DIR
		File storeDir = new File(temp, ".ipangpang");
		
		if(!storeDir.exists())
        	storeDir.mkdir();

		File PathFile = new File(rFilePath);
		
		InputStream is = null;
        FileOutputStream fos = null;
            
        try {
			// The target file is deleted and recreated, so the copy replaces its content rather
			// than adding to it.
			if(PathFile.exists())
				PathFile.delete();

			PathFile.createNewFile();

			fos = new FileOutputStream(PathFile);
			is  = Instance.getApplicationContext().getResources().openRawResource(iFile);

			byte[]  byteArray = new byte[1024];
			int readLength = 0;
			
			BufferedInputStream bis = new BufferedInputStream(is);
			
			// read returns -1 at end of stream, and never 0 for a non-empty buffer, so the "> 0"
			// test ends the loop only at end of stream.
			while ((readLength = bis.read(byteArray)) > 0) {
				fos.write(byteArray, 0, readLength);
			} 
			
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException ignore) {}
		}
	}
	
	public int Byte2Integer(byte[] data)
	{
		// Big-endian: bytes {0x01, 0x02, 0x03, 0x04} give 0x01020304. Each mask removes the sign
		// extension a negative byte gets when it becomes an int, so 0xFF in data[3] adds 0xFF
		// rather than -1. Needs at least four bytes.
		int res = 0;
		
		res |= (data[0] << 24) & 0xFF000000;
		res |= (data[1] << 16) & 0x00FF0000;
		res |= (data[2] << 8) & 0x0000FF00;
		res |= (data[3] << 0) & 0x000000FF;
		
		return res;
	}
	
	public void copyUrlSDCard( String rFilePath, String strLinkURL ) {

		File storeDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ".ipangpang");
		

		if(!storeDir.exists())
        	storeDir.mkdir();


		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL myFileUrl = new URL(strLinkURL);
			File PathFile = new File(rFilePath);
			if(PathFile.exists()) 
				PathFile.delete();
			
			PathFile.createNewFile();
				
			fos = new FileOutputStream(PathFile);
			is = myFileUrl.openStream();
			
			byte[]  byteArray = new byte[1024];
			int readLength;

			while( ( readLength = is.read(byteArray, 0, byteArray.length ) ) != -1 )
			{
				fos.write(byteArray, 0, readLength);
			}

			fos.flush();
			fos.close();
			is.close();
			// 1 marks a finished download. The catch sets 2 for any failure, including a malformed
			// URL.
			Instance.iSDownLoader = 1;
		} catch (Exception e) {
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException ignore) {}
			Instance.iSDownLoader = 2;
		
		}
	}

}
