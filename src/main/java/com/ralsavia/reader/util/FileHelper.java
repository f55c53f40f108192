package com.ralsavia.reader.util;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import junit.framework.Assert;

/**
 * Utilities for local file management.
 */
public class FileHelper 
{
    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    // Copies a file by writing its stream to the target path; returns the target path, or "" on error
    private String copyFile (File fileIn, File fileOut) {
        // The empty string signals failure to the caller.
        String Cpy_filePathName = "";
        try
        {
            InputStream inFile = new FileInputStream (fileIn);
            // The input stream is not closed here.
            PPUtilities.writeStreamToFile( inFile, fileOut.getAbsolutePath());
            Cpy_filePathName = fileOut.getAbsolutePath();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Cpy_filePathName;
    }

    /**
     * Unzip a zip file and store unzipped files on a file system.
     * @param destDir the directory
     * @param zipFile the zip file
     * @param fileInfoFile the file info file, copied next to the output directory if it exists
     * @param deleteZip the flag to delete the zip file after decompression
     * @return the output directory, or null if unzipping failed
     */
    public File unzipFile( String destDir, File zipFile, File fileInfoFile, boolean deleteZip)
    {
        File decompressedDir = null;
        final ResourceCache cache = ResourceCache.getInstance();
        // counter for unzipped files
        int unzippedFiles = 0;
        long unzippedSize = 0;
        // used to track compression time
        long startTime = System.currentTimeMillis();


        try 
        {
            ZipInputStream zipInputStream = new ZipInputStream(cache.openDecodedFile(zipFile.getAbsolutePath()));
            
            Assert.assertNotNull(zipInputStream);
            
            ZipEntry zipEntry;
    
            // unzip
            while ((zipEntry = zipInputStream.getNextEntry()) != null) 
            {   
                if(!zipEntry.isDirectory()) 
                {
                	String entryPath = destDir+"/"+zipEntry.getName();
                	// Entries whose resolved path leaves destDir abort the whole unzip with an
                	// IOException.
                	if (!isInsideDir(new File(destDir), new File(entryPath)))
                	{
                		throw new IOException("Zip entry outside destination directory: " + zipEntry.getName());
                	}
                	PPUtilities.writeStreamToFile( zipInputStream, entryPath );
                	// Holds only the last entry's size, and getSize may be -1 when the size is
                	// unknown.
                	unzippedSize = zipEntry.getSize();
                	unzippedFiles++;                
                }
            }
            
            long unzippingTime = System.currentTimeMillis() - startTime;
            
            Log.i("Ralsavia", "PPFileHelper.unzipFile - " + zipFile.getName() + ", unzipped " + unzippedFiles + " files, " + (unzippedSize/1024) + " K, " + unzippingTime + "ms");
            
            // The info file is copied beside the output directory, named destDir plus
            // ".ppfileinfo".
            if ( fileInfoFile.exists() ) {
                    // copy fileInfo file 
                    this.copyFileFromPath(fileInfoFile.getAbsolutePath(), new File( destDir + ".ppfileinfo" ));
            }
            
            // The zip is deleted only after every entry was written.
            if( deleteZip )
            {
            	// delete the zip file
                zipFile.delete();
            }
            
            decompressedDir = new File(destDir);
        } 
        catch (Exception e) 
        {
            Log.e("Ralsavia", "PPFileHelper.unzipFile - error during unzipping: ", e);
            // Any failure returns null, and files already written stay on disk.
            decompressedDir = null;
        }
        
        return decompressedDir;
    }
    
	public static boolean isInsideDir(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "dir2" from matching "dir".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
	
	/**
	 * Retrieve a file object for a file in a specified output directory
	 * 
	 * @param destDir the directory
	 * @param fileName the file name
	 * @return a File object
	 */
	public File getFileInDir(String destDir, String fileName)
	{
		// Resolves the name through Context.getDir, so the directory is in app-private storage.
		File destinationPath = context.getDir(destDir, Context.MODE_PRIVATE);
		
		return new File(destinationPath, fileName);
	}
	
	/**
	 * Read and return the entire contents of the supplied file
	 * as a string.
	 *
	 * @param file the file to read
	 * @return the contents of the file, as a String
	 * @throws java.io.IOException if there was a problem reading from the file
	 */
	public String readAll(File file) throws IOException 
	{
		FileInputStream fis = new FileInputStream(file);
		if (fis == null) 
		{
			throw new IllegalArgumentException("readAll() was passed a null stream!");
		}
		StringBuilder sb = new StringBuilder();
		int nextChar;
		while ((nextChar = fis.read()) >= 0) 
		{
			// Each byte becomes one char, so only single-byte text reads correctly; the stream is
			// not closed.
			sb.append((char) nextChar);
		}
		return sb.toString();
	}
	
	  public String copyFileFromPath(String fileInPath, File fileOut) {
	        File f1 = new File(fileInPath);
	        return this.copyFile(f1, fileOut);

	    }

    /**
	 * Copy a directory and all sub-directories to a new location.  In the event that the new location contains
	 * a directory already, files will be copied over.  This is useful for updating structures without having to
	 * delete any content that may have been added to the new directory, or subsequent update calls.
	 *
	 * @param source		the source directory
	 * @param target		the target directory
	 * @return true if every file was copied
     */
	public boolean copyRecursively(File source, File target)
	{	
		if (source.isDirectory())
		{
			if (! target.exists())
			{
				// Existing targets are kept, so existing files are overwritten and extra files
				// stay.
				target.mkdirs();
			}

			// copy the contents
			boolean copied = true;
			for (String lName: source.list())
			{
				copied &= copyRecursively(new File(source, lName), new File(target, lName));
			}
			return copied;
		}
	    else
	    {
            return copyFile(source, target).length() > 0;
	    } 
	}
	
	/**
	 * Recursively delete a file or folder on the local storage.
	 * @param path           the path to delete.
	 */
	public void deleteRecursively(String path) {
		File file = new File(path);
		
		if(file.exists()) {
			if(!file.isDirectory()){
				// Delete failures only assert in debug builds; release builds ignore them.
				DebugUtils.assertTrueWithMessage(file.delete(), "PPUtilities.deleteFiles - " + path);
			} 
			else
			{
				// Children are deleted first because a directory must be empty before it can be
				// deleted.
				for (String s : file.list()) 
				{
					this.deleteRecursively(new File(path, s).getAbsolutePath());
				}
				
				DebugUtils.assertTrueWithMessage(file.delete(), "PPUtilities.deleteFiles - " + path + " (dir)");
			}
		}
	}
	
	public void writeStringToFile(String contents, String destDir, String fileName)
	{
		try 
		{
			File xmlFile = this.getFileInDir(destDir, fileName);
			FileOutputStream fos = new FileOutputStream(xmlFile);
			// Uses the platform default charset.
			fos.write(contents.getBytes());
			fos.close();
		} 
		catch (Exception e) 
		{
			Log.w("Ralsavia", "PPFileHelper.writeContentsOfStringToFile() - an error occurred writing file", e);
		}
	}
	
	/**
	 * Move a file to another directory.
	 * @param source			the original file
	 * @param destination		the destination
	 */
	public void moveFile(File source, File destination)
	{
		if (!copyRecursively(source, destination))
		{
			Log.w("Ralsavia", "PPFileHelper.moveFile - copy failed, source kept: " + source.getAbsolutePath());
			return;
		}
		
		// The source is deleted only after every copy succeeded.
		deleteRecursively(source.getAbsolutePath());
	}
}
