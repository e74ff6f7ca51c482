package com.huawei.comm.upload.pojos;

/**
 * 文件上传返回的数据
 *
 */
public class UploadInfo {
		  public boolean updateState=false;//是否上传成功
		  public String nsp_fid;//这个是文件的md5值
		  public String fsize="0";//初始为0
		  public String nsp_fstat;//文件的状态
		  public String nsp_fmt="JSON";//这个是格式
		  public String nsp_tstr;//上传开始时加密的时间戳
		  public String nsp_tapp;//使用本应用的APPID
		  public String nsp_tver;
		  public String nsp_tcon;
		  public String secret;//加密串
		  public String nsp_path;//文件上传后的路径
		  public String nsp_turl;//文件上传后的路径
		  public String nsp_host;//文件上传后的接口路径
		  public String nsp_fsize;
		  public String blk_fid;//文件块的MD5值
		  public String nsp_range;//文件块的范围
		  public String nsp_upstat;//文件上传的状态码
		  public String nsp_upcmd;//下次更新的时候需要的指令
		  public int uploaded=0;//文件更新的大小,初始为0
		  public int blk_range_begin;//分块位开始
		  public int blk_range_end;//分块位结束
}
