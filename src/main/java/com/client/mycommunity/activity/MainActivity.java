/*
 * Hosts the home screen, where home tiles, bottom-bar buttons and the title icon each switch one
 * content area to either the home fragment or a single shared web-view fragment pointed at a site
 * path. A ViewFlipper cycles notice lines, and each line is made clickable to open its own page.
 * Results from request code 1 (a camera bitmap saved as a JPEG) or request code 2 (a picked
 * image's path) end in ToolUtil.setFileUploadFile. A two-tap exit helper uses a static flag that a
 * timer clears.
 */
package com.client.mycommunity.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.client.mycommunity.fragment.MainFragment;
import com.client.mycommunity.fragment.WebViewFragment;
import com.client.mycommunity.util.ToolUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
	private	FragmentManager	fragmentManager;
	/**
	 * Created on the first selection of index 0 and reused after that.
	 */
	private Fragment mainFragment;
	/**
	 * One instance serves indices 1 to 12. The first of those selections adds it, and every later
	 * one puts the same object back and gives it a new path.
	 */
	private WebViewFragment webviewFragment;
	
	/**
	 * Home tiles main_1 to main_6 map to indices 5 to 10.
	 */
	private View		main_1;
	private View		main_2;
	private View		main_3;
	private View		main_4;
	private View		main_5;
	private View		main_6;
	/**
	 * Bottom buttons bottom_1 to bottom_4 map to indices 1 to 4, and the title icon maps back to
	 * 0.
	 */
	private View		bottom_1;
	private View		bottom_2;
	private View		bottom_3;
	private View		bottom_4;
	private ImageView 	title_icon;
	
	private ViewFlipper mViewFlipper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();
		// Must be assigned before setTabSelection(0), because that call begins a transaction on
		// it. The listeners set in initUI only use it later, on a click.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
	}
	private void initUI() {
		mViewFlipper = (ViewFlipper)this.findViewById(R.id.main_viewFlipper);
		main_1 = findViewById(R.id.main_1);
		main_2 = findViewById(R.id.main_2);
		main_3 = findViewById(R.id.main_3);
		main_4 = findViewById(R.id.main_4);
		main_5 = findViewById(R.id.main_5);
		main_6 = findViewById(R.id.main_6);
		
		bottom_1 = findViewById(R.id.bottom_1);
		bottom_2 = findViewById(R.id.bottom_2);
		bottom_3 = findViewById(R.id.bottom_3);
		bottom_4 = findViewById(R.id.bottom_4);
		title_icon = (ImageView) findViewById(R.id.title_icon);
		main_1.setOnClickListener(clickListener);
		main_2.setOnClickListener(clickListener);
		main_3.setOnClickListener(clickListener);
		main_4.setOnClickListener(clickListener);
		main_5.setOnClickListener(clickListener);
		main_6.setOnClickListener(clickListener);
		bottom_1.setOnClickListener(clickListener);
		bottom_2.setOnClickListener(clickListener);
		bottom_3.setOnClickListener(clickListener);
		bottom_4.setOnClickListener(clickListener);
		title_icon.setOnClickListener(clickListener);
		
		// 两条公告：第一条打开11，第二条打开12
		for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
			// The cast assumes every flipper child is a TextView.
			TextView notice = (TextView) mViewFlipper.getChildAt(i);
			SpannableString text = new SpannableString(notice.getText());
			// Child i gets the tag i+1, so the first line carries "1" (index 11) and the second
			// carries "2" (index 12). A third child would get "3", which MyURLSpan.onClick
			// ignores.
			text.setSpan(new MyURLSpan(String.valueOf(i + 1)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			notice.setText(text);
			// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
			notice.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		// set viewFlipper
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_up_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_up_out));
		// Cycles the children at the flipper's interval, using the push-up animations set just
		// above.
		mViewFlipper.startFlipping();
	}
	
	class GuideHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
		
	}
	
	
	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean isExit=false;
    /**
     * The first call sets the flag, shows a toast and schedules a reset 2000 ms later on the
     * Timer's own thread. A second call while the flag is still set finishes the activity and ends
     * the process. For example, taps at 0 ms and 1500 ms exit, while taps at 0 ms and 2500 ms only
     * show the toast twice.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态

        } else {
            finish();
            System.exit(0);
        }
    }
    public View.OnClickListener clickListener =
			new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps a view id to a setTabSelection index. Ids not listed fall to default and do
			// nothing.
			switch (v.getId()) {
			case R.id.main_1:
				setTabSelection(5);
				break;
			case R.id.main_2:
				setTabSelection(6);
				break;
			
			case R.id.main_3:
				setTabSelection(7);
				break;
			case R.id.main_4:
				setTabSelection(8);
				break;
			case R.id.main_5:
				setTabSelection(9);
				break;
			case R.id.main_6:
				setTabSelection(10);
				break;
			case R.id.bottom_1:
				setTabSelection(1);
				break;
			case R.id.bottom_2:
				setTabSelection(2);
				break;
			case R.id.bottom_3:
				setTabSelection(3);
				break;
			case R.id.bottom_4:
				setTabSelection(4);
				break;
			case R.id.title_icon:
				setTabSelection(0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Every case from 0 to 12 adds the transaction to the back stack, so Back undoes the switch.
	 * An index outside 0 to 12 still commits a transaction with no add or replace.
	 */
	public void setTabSelection(int index) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			switch (index) {
			case 0:
				// Index 0 adds the home fragment the first time. After that it replaces the
				// content with the same instance.
				transaction.addToBackStack(null);
				if (mainFragment == null) {
					mainFragment = new MainFragment();
					transaction.add(R.id.content,mainFragment);
				} else {
					transaction.replace(R.id.content, mainFragment);
				}
				break;
			case 1:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					// Cases 1 to 12 differ only in the site path they pass: the constructor gets
					// it on first creation, and setUrl gets it afterwards.
					webviewFragment = new WebViewFragment("/plus/list.php?tid=54");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					// The reused instance still holds the path from its last use, so the new path
					// is set on it here.
					webviewFragment.setUrl("/plus/list.php?tid=54");
				}
				break;
			case 2:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=123");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=123");
				}
				break;
				
			case 3:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=12");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=12");
				}
				break;
				
			case 4:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=61");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=61");
				}
				break;
			case 5:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=14");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=14");
				}
				break;
			case 6:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=33");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=33");
				}
				break;
			case 7:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=53");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=53");
				}
				break;
				
			case 8:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=83");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=83");
				}
				break;
			case 9:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/plus/list.php?tid=47");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/plus/list.php?tid=47");
				}
				break;
			case 10:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					// Index 10, reached from the sixth home tile, opens a path outside the
					// list.php?tid= pattern.
					webviewFragment = new WebViewFragment("/member/");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/member/");
				}
				break;
				
			case 11:
				
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					// Indices 11 and 12 come only from the notice spans, not from any button.
					webviewFragment = new WebViewFragment("/xiaoqugonggao/2014/1116/83.html");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/xiaoqugonggao/2014/1116/83.html");
				}
				break;
			case 12:
				transaction.addToBackStack(null);
				
				if (webviewFragment == null) {
					webviewFragment = new WebViewFragment("/xiaoqugonggao/2014/1116/82.html");
					transaction.add(R.id.content,webviewFragment);
				} else {
					transaction.replace(R.id.content,webviewFragment);
					webviewFragment.setUrl("/xiaoqugonggao/2014/1116/82.html");
				}
				break;
			}
			// commit schedules the transaction rather than running it at once.
			transaction.commit();
	}
	private void hideFragments(FragmentTransaction transaction) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reads the bitmap from the result extras under the "data" key.
		if (requestCode==1 && resultCode==RESULT_OK && data!=null) {	//拍照
			//判断内存卡是否可用
			String sd = Environment.getExternalStorageState();
			   // When external storage is not mounted, the method shows a toast and returns, so
			   // nothing is saved or registered.
			   if(!sd.equals(Environment.MEDIA_MOUNTED)){  
			       Toast.makeText(this, "未检测到sd卡", Toast.LENGTH_SHORT).show();  
			       return;  
			   }  
			// The file name comes from ToolUtil.getImageName, and the file goes in communityImage
			// under the storage root from ToolUtil.getSDPath.
			String icon_name = ToolUtil.getImageName();
			Bundle bundle = data.getExtras();
			Bitmap bitmap = (Bitmap) bundle.get("data");
			FileOutputStream os = null;
			File file = new File(ToolUtil.getSDPath()+"/communityImage/");
			// The result of mkdirs is ignored. If the folder already exists it returns false, and
			// the open below still succeeds.
			file.mkdirs();
			String filename = ToolUtil.getSDPath()+"/communityImage/" + icon_name;
			try {
				os = new FileOutputStream(filename);
				
				// JPEG at quality 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				// Reached only after the stream opened. If it could not be opened, the catch shows
				// a toast and no path is registered.
				ToolUtil.setFileUploadFile(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			} finally {
				try {
					// os stays null when the file could not be opened, so only an opened stream
					// is flushed and closed.
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		}
		// requestCode 2 is a picked image. Its URI is turned into a file path through the
		// MediaColumns.DATA column, reading the first row only; with no row or no such column
		// nothing is registered.
		if (requestCode==2 && resultCode==RESULT_OK && data!=null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaColumns.DATA };
     
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // moveToFirst positions the cursor on the first row, and its result is kept so an
            // empty result is skipped below.
            boolean hasRow = cursor.moveToFirst();
     
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (hasRow && columnIndex != -1) {
                String picturePath = cursor.getString(columnIndex);
                ToolUtil.setFileUploadFile(picturePath);
            }
            // The cursor is closed whether or not a path was found.
            cursor.close();
		}
	}
	
    /**
     * A clickable span whose tag string chooses which notice page opens.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.GRAY);
            ds.setUnderlineText(false);
            ds.bgColor=Color.WHITE;	// 背景颜色
        }

        @Override
        public void onClick(View widget) {
            // Only the tags "1" and "2" do anything, opening index 11 and index 12. Any other tag
            // is ignored.
            if(mUrl.equals("1"))
            {
            	setTabSelection(11);
            }
            else if(mUrl.equals("2"))
            {
            	setTabSelection(12);
            }
        }
    }
}
