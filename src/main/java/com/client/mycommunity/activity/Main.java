/*
 * Home screen that fetches carousel images and notice titles on two background threads and builds
 * their views on the main thread. onCreate creates the image cache and exit helper, then
 * initComponents binds the views, sets up the pager and flipper, and starts both loads. Each
 * worker parses its response into a list and posts it to mHandler: what=1 fills the ViewFlipper
 * with notice titles, and what=2 appends image views to mList, the list the pager adapter shows.
 * onResume and onPause start and stop both animations, and every tile or notice tap opens
 * WebViewActivity with a URL.
 */
package com.client.mycommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.client.mycommunity.bean.Image;
import com.client.mycommunity.bean.notice;
import com.client.mycommunity.cache.MeCacheManager;
import com.client.mycommunity.components.AutoScrollViewAdapter;
import com.client.mycommunity.components.AutoScrollViewPager;
import com.client.mycommunity.components.CursorView;
import com.client.mycommunity.util.Constant;
import com.client.mycommunity.util.DoubleClickExitHelper;
import com.client.mycommunity.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 首页面
 *
 */
public class Main extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	//封装View
	private View mUserCenter;
	private View mPublicService;
	private View mCommunityDistrict;
	private View mCommunityService;
	private View mOnlineCommunication;
	private View mCommunityHousekeeper;
	private Button mCommunityForum;
	private Button mDiscount;
	private Button mMap;
	private Button mMore;
	private ViewFlipper mViewFlipper;
	private AutoScrollViewPager mAutoScrollViewPager;
	private CursorView mCursorView;
	
	//封装字段
	private AutoScrollViewAdapter mAutoScrollViewAdapter;
	private Context mContext;
	private MeCacheManager cache;
	//首页图片
	private List<View> mList = new ArrayList<View>();
	
	//双击退出
	private DoubleClickExitHelper mDoubleClickExitHelper;
	
	//Handler
	private Handler mHandler = new Handler(){
		// The Handler is created while the activity is constructed on the main thread, so
		// handleMessage runs there; the workers post their lists here because they cannot touch
		// views themselves.
		public void handleMessage(Message msg) {
			switch (msg.what) {
	        // Notices replace the flipper's children, so a repeated load shows the new titles
	        // instead of adding a second copy.
	        case 1:
	        	List<notice> lists = (List<notice>) msg.obj;
	        	mViewFlipper.removeAllViews();
	        	//新闻
	    		for (int i = 0; i < lists.size(); i++) {
	    			TextView tv = new TextView(mContext);
	    			tv.setTextColor(getResources().getColor(R.color.gray));
	    			tv.setGravity(Gravity.CENTER);
	    			tv.setText(lists.get(i).getTitle());
	    			// The tag carries the relative href that mNoticeListener reads back and
	    			// prefixes with the site base.
	    			tv.setTag(lists.get(i).getHref());
	    			tv.setOnClickListener(mNoticeListener);
	    			mViewFlipper.addView(tv);
	    		}
	        	break;
	        // Images are appended to mList, which is the adapter's own backing list, so
	        // notifyDataSetChanged must follow the additions for the pager to show them.
	        case 2:
	        	List<Image> imageLists = (List<Image>) msg.obj;		        	
	        	//首页图片
	    		for (int i = 0; i < imageLists.size(); i++) {
	    			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
	    					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    			ImageView image = new ImageView(mContext);
	    			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    			image.setLayoutParams(lp);
	    			// Each image src is a relative path, so the site base is prefixed before the
	    			// cache fetches it into the ImageView.
	    			cache.getImageBitmap("http://community.example/"+imageLists.get(i).getSrc(),image);
	    			mList.add(image);
	    		}
	    		mAutoScrollViewAdapter.notifyDataSetChanged();
	    		// The page count is the full size of mList. For example, four parsed images give
	    		// four cursor pages, and the cursor is reset to the first one.
	    		mCursorView.setMaxPages(mList.size());
	    		mCursorView.setPage(0);
	        	break;
	        }
		};

	};
	
	//OnClick
	private View.OnClickListener mNoticeListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the relative href stored when the handler built this TextView.
			String href = (String) v.getTag();
			toWebView("http://community.example/"+href);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is kept so the handler can construct TextViews and ImageViews later.
		mContext = this;
		setContentView(R.layout.main);
		//缓存
		cache = new MeCacheManager(this);
		//退出助手
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		
		//初始化
		initComponents();
	}

	/**
	 * Binds the views and configures the widgets before starting the loads, so the handler's later
	 * messages find the flipper, adapter and cursor already set up.
	 */
	private void initComponents() {
		//利用R封装View
		mUserCenter = this.findViewById(R.id.user_center);
		mPublicService = this.findViewById(R.id.public_service);
		mCommunityDistrict = this.findViewById(R.id.community_district);
		mCommunityService = this.findViewById(R.id.community_service);
		mOnlineCommunication = this.findViewById(R.id.online_communication);
		mCommunityHousekeeper = this.findViewById(R.id.community_housekeeper);
		
		mCommunityForum = (Button) this.findViewById(R.id.community_forum);
		mDiscount = (Button) this.findViewById(R.id.discount);
		mMap = (Button) this.findViewById(R.id.map);
		mMore = (Button) this.findViewById(R.id.more);
		
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.main_viewflipper);
		mAutoScrollViewPager = (AutoScrollViewPager) this.findViewById(R.id.autoscrollviewpager);
		mCursorView = (CursorView) this.findViewById(R.id.currorview);
		
		//设置监听
		mMap.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mDiscount.setOnClickListener(this);
		mCommunityForum.setOnClickListener(this);

		mUserCenter.setOnClickListener(this);
		mPublicService.setOnClickListener(this);
		mCommunityDistrict.setOnClickListener(this);
		mCommunityService.setOnClickListener(this);
		mOnlineCommunication.setOnClickListener(this);
		mCommunityHousekeeper.setOnClickListener(this);
		
		mAutoScrollViewPager.setOnPageChangeListener(this);
		//设置viewflipper标题动画
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));
		
		//设置CursorView
		mCursorView.setCursorType(CursorView.TYPE_ROUNDRECT);
		//设置AutoScrollViewPager的宽和高
		ViewGroup.LayoutParams lp =mAutoScrollViewPager.getLayoutParams();
		lp.width=ViewGroup.LayoutParams.FILL_PARENT;
		// The banner's height is half the screen width, a 2:1 strip. For example, a screen 1080 px
		// wide gives a height of 540 px.
		lp.height=ScreenUtils.getScreenWidth(this)/2;
		mAutoScrollViewPager.setLayoutParams(lp);
		
		mAutoScrollViewPager.setInterval(3000);
		mAutoScrollViewPager.setCycle(true);
		// The adapter is given mList itself rather than a snapshot, which is what lets the
		// handler's later additions reach the pager.
		mAutoScrollViewAdapter = new AutoScrollViewAdapter(mList);
		mAutoScrollViewPager.setAdapter(mAutoScrollViewAdapter);
		
		//加载首页图片
		loadPlayImage();
		//加载新闻
		loadNotice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//开启动画
		mAutoScrollViewPager.startAutoScroll();
		mViewFlipper.startFlipping();
	};

	@Override
	protected void onPause() {
		super.onPause();
		//停止动画
		mAutoScrollViewPager.stopAutoScroll();
		mViewFlipper.stopFlipping();
	};


	@Override
	public void onClick(View v) {
		// Each tile id maps to one fixed page on the site. An id that matches no case does
		// nothing.
		switch (v.getId()) {
		case R.id.community_service://社区服务
			this.toWebView("http://community.example//plus/list.php?tid=14");
			break;
		case R.id.online_communication://在线交流
			this.toWebView("http://community.example//plus/list.php?tid=83");
			break;
		case R.id.public_service://公共服务
			this.toWebView("http://community.example//plus/list.php?tid=33");
			break;
		case R.id.community_district://社区概况
			this.toWebView("http://community.example//plus/list.php?tid=47");
			break;
		case R.id.community_housekeeper://社区管家
			this.toWebView("http://community.example//plus/list.php?tid=53");
			break;
		case R.id.user_center://用户中心
			this.toWebView("http://community.example//member/");
			break;
		case R.id.community_forum://社区论坛
			this.toWebView("http://community.example//plus/list.php?tid=54");
			break;
		case R.id.discount://优惠信息
			this.toWebView("http://community.example//plus/list.php?tid=47");
			break;
		case R.id.map://社区地图
			this.toWebView("http://community.example//plus/list.php?tid=12");
			break;
		case R.id.more://更多
			this.toWebView("http://community.example//plus/list.php?tid=61");
			break;
		}
	}
	
	//去获取数据页面
	public void toWebView(String url) {
		// The target page is passed to WebViewActivity under the extra key "url".
		Intent intent = new Intent(Main.this, WebViewActivity.class);
		intent.putExtra("url", url);
		this.startActivity(intent);
	}

	//加载首页图片
	public void loadPlayImage() {
		// Each call starts a new thread, and nothing keeps a reference to stop it.
		new Thread(new ImageThread()).start();
	}
	//加载公告
	public void loadNotice(){
		new Thread(new NoticeThread()).start();
	}
	
	//重写onKeyDown事件
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Back presses go to the helper, whose return value decides whether the event is consumed.
 		// Menu presses return true, so they are swallowed and do nothing.
 		if(keyCode == KeyEvent.KEYCODE_BACK){
 			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
 		}else if(keyCode == KeyEvent.KEYCODE_MENU){
 			
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}

	/**
	 * 接受首页图片数据
	 */
	public class ImageThread implements Runnable {
		@Override
		public void run() {
			InputStream is = null;
			try {
				// Fetches an XML list of images and turns each image start tag into an Image
				// object.
				URL url = new URL(Constant.imageUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
				List<Image> lists = new ArrayList<Image>();
				
				XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
	            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
	            // The response is decoded as GB2312.
	            xmlPullParser.setInput(is, "GB2312");
	            
	            int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("image")) {
							// The attributes are read by position, not by name: the first becomes
							// src and the second href, so the server's attribute order matters.
							String src = xmlPullParser.getAttributeValue(0);
							String href = xmlPullParser.getAttributeValue(1);
							Image image = new Image();
							image.setSrc(src);
							image.setHref(href);
							lists.add(image);
						}
						break;
					}
					eventType = xmlPullParser.next();
				}
				
				// The list is posted only after the whole document parses. On an IO or parse error
				// nothing is posted and the carousel stays empty.
				Message msg = new Message();
				msg.what=2;
				msg.obj=lists;
				mHandler.sendMessage(msg);
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	*获取新闻数据
	**/
	public class NoticeThread implements Runnable{
		@Override
		public void run() {
			InputStream is =null;
			ByteArrayOutputStream bos = null;
			try{
					//请求json类型的字符数据
					URL url =new URL(Constant.noticeUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					is = conn.getInputStream();
					// The whole body is buffered before decoding, so a multibyte GB2312 character
					// split across two 1024-byte reads is still decoded correctly.
					bos = new ByteArrayOutputStream();
				    byte[] bytes = new byte[1024];
					int len = 0;
					while((len=is.read(bytes))!=-1){
						bos.write(bytes, 0, len);
					}
					String result = bos.toString("GB2312");
					List<notice> lists = new ArrayList<notice>();
					// The response must be a JSON object with a "notice" array, otherwise a
					// JSONException aborts the whole load.
					JSONObject jo =new JSONObject(result);
					JSONArray notices =jo.getJSONArray("notice");
					for(int i=0; i<notices.length(); i++){
						// optJSONObject returns null for entries that are not objects, and those
						// entries are skipped. An object missing href or title makes getString
						// throw, which drops the entire list.
						JSONObject n = notices.optJSONObject(i);
						if(n != null ){
							String href = n.getString("href");
							String title = n.getString("title");
							notice notice = new notice();
							notice.setHref(href);
							notice.setTitle(title);
							lists.add(notice);
						}
					}
				
					// The notice list is posted with what=1 only when every entry parsed, so a
					// failed load leaves the flipper unchanged.
					Message msg = new Message();
					msg.what = 1;
					msg.obj=lists;
					mHandler.sendMessage(msg);
			}catch(IOException | JSONException e)
			{
				e.printStackTrace();
			}finally{
				try{
					if(is != null){
						is.close();
					}
					if(bos != null){
						bos.close();
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	 
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the cursor indicator in step with the page the pager shows, whether it was reached
		// by auto-scroll or by swipe.
		mCursorView.setPage(position);
	}
}
