/*
 * Holds the site's base address and the page addresses built from it by string concatenation.
 * WebViewFragment prefixes relative paths with url, Js2Android matches page scheme and host
 * against it, and HttpUtil posts uploads to uploadFileUrl.
 */
package com.client.mycommunity.util;

public class Constant {
 public static final String url = "http://community.example/";
	public static final String user_center = url
			+ "/member/";
	
	public static final String community_service = url
			+ "/plus/list.php?tid=14";
	
	public static final String community_housekeeper = url
			+ "/plus/list.php?tid=53";
	
	public static final String public_service = url
			+ "/plus/list.php?tid=33";
	
	public static final String community_forum = url
			+ "/plus/list.php?tid=54";
	
	public static final String community_district = url
			+ "/plus/list.php?tid=47";
	
	public static final String online_communication = url
			+ "/plus/list.php?tid=83";

	public static final String discount = url
			+ "/plus/list.php?tid=47";
	public static final String more = url
			+ "/plus/list.php?tid=61";
	public static final String map = url
			+ "/plus/list.php?tid=12";
	/**
	 * Unlike the fields above, the last three are not final and can be reassigned at run time.
	 */
	public static  String noticeUrl = url
			+"/plus/list.php?tid=158";
	public static  String imageUrl = url
			+"/plus/list.php?tid=163";
	
	public static String uploadFileUrl = url
			+"/tilent/up.php";
}
