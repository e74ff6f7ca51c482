/*
 * Holds the metadata and streams for one file being uploaded, plus the upload parameters that
 * callers set and read through getters and setters. The path constructor does the real work. It
 * rejects a null path, derives the file name, and opens a stream on the file while recording its
 * byte count. It then hashes the whole file into both fileMD5 and nsp_fid and stores the on-disk
 * length as text. When a byte range is given, it also hashes just that range into blkFileMds5. The
 * static helpers compute names, sizes and range hashes directly from a path, without building an
 * instance.
 */
package com.huawei.comm.upload.pojos;

import com.huawei.comm.upload.utils.MD5;
import com.huawei.comm.upload.utils.UpLoadUitls;
import com.huawei.gallery.exceptions.IllegalAgumentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileInfo implements Serializable{
    
    private static final long serialVersionUID = -3027780485757180654L;
    private String filePath;//文件路径
	private String fileName;//文件名称
	/**
	 * Filled by initInputStream from available() on the freshly opened stream, while nsp_fsize
	 * holds File.length() as text.
	 */
	int fileSize;
	/**
	 * Marked transient so serialization skips the open stream; after deserializing it is null
	 * until set again.
	 */
	private transient InputStream fileInputStream;
	private String fileMD5;//文件的md5值
	private String nsp_fid;//文件的md5值
	private String nsp_fsize;//文件大小
	private String nsp_nsip;
	private String secret;
	private String nsp_tstr;
	private String nsp_app;
	private String nsp_ver;
	private String nsp_fmt;
	private String nsp_nshn;
	private String blkFileMds5;//分块文件的md5值
	private String nsp_range;//上传的时候分块的范围
	private InputStream blkInputStream;//分块文件的流
	public String remotePath;//远端的路径



public String getNsp_range() {
	return nsp_range;
}


public void setNsp_range(String range) {
	nsp_range = range;
}


public String getNsp_nshn() {
	return nsp_nshn;
}


public void setNsp_nshn(String nsp_nshn) {
	this.nsp_nshn = nsp_nshn;
}


public String getSecret() {
	return secret;
}


public void setSecret(String secret) {
	this.secret = secret;
}


public String getNsp_tstr() {
	return nsp_tstr;
}


public void setNsp_tstr(String nsp_tstr) {
	this.nsp_tstr = nsp_tstr;
}


public String getNsp_app() {
	return nsp_app;
}


public void setNsp_app(String nsp_app) {
	this.nsp_app = nsp_app;
}


public String getNsp_ver() {
	return nsp_ver;
}


public void setNsp_ver(String nsp_ver) {
	this.nsp_ver = nsp_ver;
}


public String getNsp_fmt() {
	return nsp_fmt;
}


public void setNsp_fmt(String nsp_fmt) {
	this.nsp_fmt = nsp_fmt;
}


public String getNsp_nsip() {
	return nsp_nsip;
}


public void setNsp_nsip(String nsp_nsip) {
	this.nsp_nsip = nsp_nsip;
}


public String getNsp_fid() {
	return nsp_fid;
}


public void setNsp_fid(String nsp_fid) {
	this.nsp_fid = nsp_fid;
}


public String getNsp_fsize() {
	return nsp_fsize;
}


public void setNsp_fsize(String nsp_fsize) {
	this.nsp_fsize = nsp_fsize;
}


public String getBlkFileMds5() {
	return blkFileMds5;
}


public void setBlkFileMds5(String blkFileMds5) {
	this.blkFileMds5 = blkFileMds5;
}


public InputStream getBlkInputStream() {
	return blkInputStream;
}


public void setBlkInputStream(InputStream blkInputStream) {
	this.blkInputStream = blkInputStream;
}


	public String getFileMD5() {
	return fileMD5;
}


public void setFileMD5(String fileMD5) {
	this.fileMD5 = fileMD5;
}


	public InputStream getFileInputStream() {
		return fileInputStream;
	}


	public void setFileInputStream(InputStream fileInputStream) {
		this.fileInputStream = fileInputStream;
	}


	/**
	 * Leaves every field null or zero, for callers that fill the object through setters.
	 */
	public FileInfo(){
	}

	/**
	 * 
	 * @param filePath 文件路径
	 * @throws IllegalAgumentException
	 * @throws IOException
	 */
	protected FileInfo(String filePath)throws IllegalAgumentException, IOException{
		// Passing a null range skips the block hash, so blkFileMds5 stays null.
		this(filePath, null);
	}
	int range_begin=0;
	int range_end=0;
	int range_lenth=0;
	
	public FileInfo(String filePath,String range)throws IllegalAgumentException, IOException{
		// Only null is rejected here; a path to a missing file fails next, when initInputStream
		// throws FileNotFoundException, before any hashing happens.
		verifyPath(filePath);
		
		this.filePath=filePath;
		//初始化文件名称
		this.fileName=initFileName(filePath);
		//初始化文件输入流
		this.fileInputStream=initInputStream(filePath);
		//初始化文件的md5值
		this.fileMD5 = UpLoadUitls.getMD5(new File(filePath));
		
		// Same whole-file hash as fileMD5, computed by reading the file a second time.
		this.nsp_fid=UpLoadUitls.getMD5(new File(filePath));
		
		this.nsp_fsize=String.valueOf(new File(filePath).length());
		
		// The range uses the "begin-end" form parsed by getFileMD5.
		if(range!=null){
			System.out.println("===>Enter FileInfo(String path,String range) ");
			this.blkFileMds5=getFileMD5(filePath,range);
			}
	}
	/**
	 * Hashes only the bytes from begin to end, both inclusive. For "100-199" the length is
	 * 199-100+1 = 100, so it seeks to offset 100 and reads 100 bytes into the buffer before
	 * hashing. A range without "-" throws ArrayIndexOutOfBoundsException, and non-numeric parts
	 * throw NumberFormatException.
	 */
	public static String getFileMD5(String filePath,String range) throws IOException{
		String range_begin=range.split("-")[0];
		System.out.println(" range_begin ==> "+Integer.valueOf(range_begin));
		
		String range_end=range.split("-")[1];
		System.out.println(" range_end ==> "+Integer.valueOf(range_end));
		
		int lenth=(Integer.valueOf(range_end)-Integer.valueOf(range_begin))+1;
		
		byte[] b;
		b = new byte[lenth];
		RandomAccessFile r;
		r = new RandomAccessFile(filePath, "r");
		try {
			r.seek(Integer.valueOf(range_begin));
			r.read(b, 0, lenth);
		} finally {
			// Closing in finally releases the file handle even when seek or read throws.
			r.close();
		}
		
		return new MD5().md5EncodeBytes(b);
	}
	/**
	 * 获取文件名称
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath){
		java.io.File file=new java.io.File(filePath);
		return file.getName();
	}
	/**
	 * 获取文件大小
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public static int getFileSize(String filePath) throws FileNotFoundException, IOException{
		InputStream input=new FileInputStream(filePath);
		try {
			// Returns the count available() gives for a freshly opened stream; finally closes the
			// stream either way.
			return input.available();
		} finally {
			input.close();
		}
	}
	
	/**
	 * 初始化文件名
	 * @param filePath
	 * @return
	 */
	private static String initFileName(String filePath){
		String fileName="";
		// Splits only on "/": "a/b/c.jpg" gives "c.jpg", and a path with no slash is returned
		// whole.
		if (filePath.contains("/")) {
			fileName=filePath.substring(filePath.lastIndexOf("/")+1);
		}else {
			fileName=filePath;
		}
		return fileName;
	}
	
	/**
	 * 初始化文件的输入流
	 * @param filePath
	 * @return
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private InputStream initInputStream(String filePath) throws IOException{
		InputStream input=new FileInputStream(filePath);
		// Records the size on the instance as a side effect; the returned stream stays open, and
		// nothing in this class closes it.
		fileSize= input.available();
		return input;
	}
	
	/**
	 * 校验文件路径，如果路径为空则抛出异常
	 * @param filePath
	 * @throws IllegalAgumentException
	 */
	private static void verifyPath(String filePath)throws IllegalAgumentException{
		if (filePath==null ) {
			throw new IllegalAgumentException("Agument [ path ] Could Not Be Null!");
		}
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName){
		this.fileName=fileName;
	}
	public String getFilePath(){
		return filePath;
	}
	public void setFilePath(String filePath){
		this.filePath=filePath;
	}
	public int getFileSize(){
		return fileSize;
	}
	public void setFileSize(int fileSize){
		this.fileSize=fileSize;
	}
}
