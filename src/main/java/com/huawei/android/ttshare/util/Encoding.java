/*
 * Maps the integer encoding ids 0 to 9 to Java charset names through a static table that the
 * constructor fills. TOTALT is the table length.
 */
package com.huawei.android.ttshare.util;

public class Encoding
{

	public final static int GB2312 = 0;
	public final static int GBK = 1;
	public final static int BIG5 = 2;
	public final static int UTF8 = 3;
	public final static int UNICODE = 4;
	public final static int EUC_KR = 5;
	public final static int SJIS = 6;
	public final static int EUC_JP = 7;
	public final static int ASCII = 8;

	public final static int UNKNOWN = 9;
	public final static int TOTALT = 10;

	public final static int SIMP = 0;
	public final static int TRAD = 1;

	static String[] javaname;

	// 每次构造时重新填充编码名称表
	public Encoding()
	{
		// Every construction refills the one shared table. For example, toEncoding(UTF8) reads
		// index 3 and returns "UTF-8", and UNKNOWN maps to "ISO8859-1".
		javaname = new String[TOTALT];
		javaname[GB2312] = "GB2312";
		javaname[GBK] = "GBK";
		javaname[BIG5] = "BIG5";
		javaname[UTF8] = "UTF-8";
		javaname[UNICODE] = "UTF-16";
		javaname[EUC_KR] = "EUC-KR";
		javaname[SJIS] = "SJIS";
		javaname[EUC_JP] = "EUC_JP";
		javaname[ASCII] = "ASCII";
		javaname[UNKNOWN] = "ISO8859-1";
	}

	public static String toEncoding(int encode)
	{
		// An id outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		return javaname[encode];
	}
}
