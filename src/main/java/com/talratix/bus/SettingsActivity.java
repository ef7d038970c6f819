/*
 * Builds the settings screen: each row opens another screen, the share sheet, the feedback page,
 * the update check or a logout confirmation, and onResume refreshes the "new" badges from stored
 * preferences. The database refresh runs in steps: downloadData shows a progress dialog and asks
 * the server for its config on a worker thread, getDBVersionHandler compares versions on the main
 * thread and may start a download, and downloadDBHandler unzips and installs the file. These steps
 * share the "lastRefreshDate" value in the "dbVersion" store, which is written only after the new
 * database is copied in.
 */
package com.talratix.bus;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.entity.UserInfoEvent;
import com.talratix.bus.newentity.DBConfigEntity;
import com.talratix.bus.shop.utils.UserUtils;
import com.talratix.bus.utils.UpdateUtils;
import com.talratix.bus.widget.MyAlertDialog;
import com.talratix.bus.widget.MyProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingsActivity extends JDActivity{
	/**
	 * Three separate preference files: unread news id, whether the guide was opened, and whether
	 * an app update is pending.
	 */
	SharedPreferences newsPreferences,guidePreferences,newVersionPreferences;
	RelativeLayout update_rl,news_rl,feedback_rl,guide_rl,yinsi_rl,share_rl,aboutus_rl,system_rl,question_rl,hezuo_rl,dataupdate_rl,logout_rl,deluser_rl;
	ImageView updateHasNew,newsHasNew,guideHasNew,feedHasNew;
	/**
	 * networkVersion is set by the worker thread in downloadData and read afterwards by
	 * getDBVersionHandler; localVersion mirrors the stored database version for display.
	 */
	long networkVersion=0,localVersion=0;
	TextView dataUpdateValue;
	/**
	 * aid is written to the news preferences only when it is above 1.
	 */
	int aid=1;
	/**
	 * Shared by the refresh handlers and their delayed dismiss tasks, so downloadData must create
	 * it before any message arrives.
	 */
	MyProgressDialog progressDialogDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		newsPreferences = getSharedPreferences("check_news", MODE_PRIVATE);
		guidePreferences = getSharedPreferences("guide", MODE_PRIVATE);
		newVersionPreferences = getSharedPreferences("newversion", MODE_PRIVATE);

		//返回
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//注销及删除用户
		deluser_rl=findViewById(R.id.setting_deluser_rl);
		logout_rl=(RelativeLayout)findViewById(R.id.setting_logout_rl);


		updateHasNew=(ImageView)findViewById(R.id.setting_update_hasnew);
		newsHasNew=(ImageView)findViewById(R.id.setting_news_hasnew);
		guideHasNew=(ImageView)findViewById(R.id.setting_guide_hasnew);

		news_rl=(RelativeLayout)findViewById(R.id.setting_news_rl);
		// Stores aid before opening the news list, so that screen can read the latest article id
		// from the same preference file.
		news_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it= new Intent(SettingsActivity.this,NewNewsListActivity.class);
				if(aid>1){
					newsPreferences.edit().putInt("aid", aid).commit();
				}
				startActivity(it);
			}
		});

		yinsi_rl=findViewById(R.id.setting_pricy_lv);
		yinsi_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingsActivity.this,PrivacySettingsActivity.class);
				ActivityUtils.startActivity(intent);
			}
		});

		share_rl=findViewById(R.id.setting_share_rl);
		share_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		feedback_rl=(RelativeLayout)findViewById(R.id.setting_feedback_rl);
		feedHasNew=(ImageView)findViewById(R.id.setting_feedback_hasnew);
		feedback_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAPI.openFeedbackActivity();
			}
		});

		guide_rl=(RelativeLayout)findViewById(R.id.setting_guide_rl);
		guide_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SettingsActivity.this, RookieGuideActivity.class);

				// Setting "first" to 1 hides the guide badge the next time onResume runs.
				SettingsActivity.this.guidePreferences
					.edit()
					.putInt("first", 1)
					.commit();

				startActivity(it);
			}
		});

		deluser_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(DeleteUserActivity.class);
			}
		});

		logout_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyAlertDialog.Builder(SettingsActivity.this)
						.title("退出登录")
						.message("确定要退出登录吗？")
						.setLeftButtonClickListener("取消", new MyAlertDialog.OnClickedInterface() {
							@Override
							public void onClicked(MyAlertDialog dialog, String text) {
								dialog.dismiss();
							}
						})
						.setRightButtonClickListener("退出登录", new MyAlertDialog.OnClickedInterface() {
							// The dialog closes before the user record is cleared, and the posted
							// event tells other subscribers that the user has logged out.
							@Override
							public void onClicked(MyAlertDialog dialog, String text) {
								dialog.dismiss();
								UserUtils.deleteUser();
								EventBus.getDefault().post(new UserInfoEvent(true));
								ToastUtils.showLong("已退出当前账号");
							}
						})
						.create()
						.show();
			}
		});

		TextView update_value  = (TextView) findViewById(R.id.setting_update_value);
		update_value.setText(BusApplication.getInstance().getVersion());
		update_rl=(RelativeLayout)findViewById(R.id.setting_update_rl);
		update_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The false argument is passed to the update helper for this manual check; what it
				// controls lives in UpdateUtils.
				UpdateUtils.checkUpdateMIUI(false);
			}
		});

		aboutus_rl=(RelativeLayout)findViewById(R.id.setting_aboutus_rl);
		aboutus_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SettingsActivity.this, AboutUsActivity.class);
				startActivity(it);
			}
		});

		system_rl=(RelativeLayout)findViewById(R.id.setting_sys_rl);
		system_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SettingsActivity.this, SystemSettingActivity.class);
				startActivity(it);
			}
		});

		question_rl=(RelativeLayout)findViewById(R.id.setting_question_rl);
		question_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SettingsActivity.this, QuestionActivity.class);
				startActivity(it);
			}
		});
		hezuo_rl=(RelativeLayout)findViewById(R.id.setting_hezuo_rl);
		hezuo_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://cooperation-form.example/apply");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		dataupdate_rl=(RelativeLayout)findViewById(R.id.setting_dataupdate_rl);
		dataupdate_rl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				downloadData();
			}
		});
		dataUpdateValue=(TextView)findViewById(R.id.setting_dataupdate_value);
		// Falls back to the fixed default when no refresh has ever been stored, so the label
		// always shows a number.
		localVersion=SPUtils.getInstance("dbVersion").getLong("lastRefreshDate",20201201);
		dataUpdateValue.setText("V"+ localVersion);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so a flag changed while another screen was open shows here on
		// return.
		if (newVersionPreferences.getBoolean("hasnew", false)) {
			updateHasNew.setVisibility(View.VISIBLE);
		} else {
			updateHasNew.setVisibility(View.GONE);
		}

		// The guide badge stays visible until the guide row has been tapped once.
		if (guidePreferences.getInt("first", 0) > 0) {
			guideHasNew.setVisibility(View.GONE);
		} else {
			guideHasNew.setVisibility(View.VISIBLE);
		}
		// Asks for the unread count on each resume so the feedback badge stays current.
		setUpFeedback();

	}



	/**
	 * Created when the activity is constructed, so it runs on the main thread and may touch
	 * feedHasNew whatever thread the feedback callback uses.
	 */
	Handler feedbackHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any positive count shows the badge; zero or a negative value hides it.
			if(msg.arg1>0){
				feedHasNew.setVisibility(View.VISIBLE);
			}else{
				feedHasNew.setVisibility(View.GONE);
			}
		}
	};
	private void setUpFeedback(){
		Map<String,String> map = new HashMap<>();
		// Sends the current database version with feedback, so a report can be matched to the data
		// it was made against.
		map.put("dbVersion", String.valueOf(SPUtils.getInstance("dbVersion").getLong("lastRefreshDate",20201201)));
		FeedbackAPI.setAppExtInfo(new JSONObject(map));
		FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
			@Override
			public void onSuccess(int i) {
				android.os.Message message = feedbackHandler.obtainMessage(0);
				message.arg1 = i;
				message.sendToTarget();
			}

			@Override
			public void onError(int i, String s) {
				// The error path posts its integer too, so the badge depends on the sign of
				// whatever value the callback gives.
				android.os.Message message = feedbackHandler.obtainMessage(0);
				message.arg1 =i;
				message.sendToTarget();
			}
		});

	}
	/**
	 * 分享
	 */
	 private void showShare() {
		 OnekeyShare oks = new OnekeyShare();
		 // 关闭sso授权
		 oks.disableSSOWhenAuthorize();
		 oks.setText("我正在使用\"龙口公交\"查询公交车的实时位置，你也来试试吧！");
		 oks.setImageUrl(getResources().getString(R.string.share_icon));
		 // 分享时Notification的图标和文字
		 oks.setTitle("\"龙口公交\"上线啦！候车不再焦急，一切尽在\"掌\"握");

		 // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		 oks.setTitleUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.talratix.bus");
		 // url仅在微信（包括好友和朋友圈）中使用
		 oks.setUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.talratix.bus");
		 // site是分享此内容的网站名称，仅在QQ空间使用
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址，仅在QQ空间使用
		 oks.setSiteUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.talratix.bus");
		 // 启动分享GUI
		 oks.show(SettingsActivity.this);
	 }

	/**
	 * Entry point of the manual refresh; each later step ends by dismissing this dialog, which
	 * triggers the listener below.
	 */
	private void downloadData(){
		progressDialogDB=new MyProgressDialog(this, R.style.ProgressDialog);
		// Rereads the stored version when the dialog closes, so the label shows the new version
		// after a successful install and the old one otherwise.
		progressDialogDB.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				localVersion=SPUtils.getInstance("dbVersion").getLong("lastRefreshDate",20201201);
				dataUpdateValue.setText("当前版本:"+ localVersion);
			}
		});
		progressDialogDB.setMessageText("正在检查数据...");
		progressDialogDB.show();
		// The request runs off the main thread because the HTTP call blocks; its only way back is
		// messages to getDBVersionHandler.
		Thread dbTread=new Thread(new Runnable() {
			@Override
			public void run(){
				DefaultHttpClient httpClient = new DefaultHttpClient();

				// Only the connect timeout is set, so a server that accepts the connection but
				// answers slowly can keep this thread waiting.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
				// Sends the local version as a query parameter so the server can answer with the
				// config for the newest database.
				long localDbVersion=SPUtils.getInstance("dbVersion").getLong("lastRefreshDate",20201201);
				HttpGet request=new HttpGet("https://bus-api.example/api.php/v11/system/getDbConfig?version="+localDbVersion);
				try {
					request.addHeader("Content-Type", "text/xml; charset=utf-8");
					HttpResponse response=httpClient.execute(request);
					String result= EntityUtils.toString(response.getEntity());
					DBConfigEntity dbConfigEntity=new Gson().fromJson(result, DBConfigEntity.class);
					networkVersion=dbConfigEntity.getData().getVersion();
					// A version of zero or less counts as "no usable version" and is reported as
					// message 1.
					if(networkVersion>0){
						//成功获取网络数据库版本
						Message message =getDBVersionHandler.obtainMessage(0);
						message.obj=dbConfigEntity;
						message.sendToTarget();
					}else{
						getDBVersionHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the request, parsing or a null field in the reply ends here
					// as message 5.
					getDBVersionHandler.sendEmptyMessage(5);
				} finally{
					httpClient.getConnectionManager().shutdown();
				}

			}
		});
		dbTread.start();
	}
	/**
	 * Every nonzero message is a failure; message 0 carries the DBConfigEntity in obj.
	 */
	private Handler getDBVersionHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Reread here because a refresh finished since onCreate may have changed the stored
			// version.
			localVersion = SPUtils.getInstance("dbVersion").getLong("lastRefreshDate", 20201201);
			if (msg.what != 0) {
				Log.d(">>>>>>>>>>>>>", "获取网络数据库版本失败");
				progressDialogDB.setMessageText("下载数据失败");
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						if (progressDialogDB.isShowing())
							progressDialogDB.dismiss();
					}
				};
				// The failure text stays on screen for 1.5 seconds before the dialog closes;
				// isShowing guards against a dialog already closed.
				handler.postDelayed(r, 1500);
			} else {
				//成功获取到网络数据库版本
				Log.d(">>>>>>>>>>>>>", "获取网络数据库版本正常");
				DBConfigEntity dbConfigEntity = (DBConfigEntity) msg.obj;
				// A stored version of zero or less cannot be compared, so that case downloads
				// without comparing.
				if (localVersion > 0) {
					// Downloads only when the local version is strictly older: local 100 with
					// network 120 downloads, while 120 against 120 reports "latest" and closes.
					if (localVersion < networkVersion) {
						//本地版本大于0 并且小于网络版本
						Log.d(">>>>>>>>>>>>>", "本地数据库版本过低，需要更新");
						progressDialogDB.setMessageText("正在下载数据...");
						// The download reports back through downloadDBHandler: message 1 on
						// success with the config in obj, message 0 on failure.
						AssetsDatabaseManager.getInstance(SettingsActivity.this).downloadDBFile(dbConfigEntity, downloadDBHandler);
					}else{
						//本地已经为最新版本
						Log.d(">>>>>>>>>>>>>", "本地数据库为最新版本");
						progressDialogDB.setMessageText("本地数据为最新版本");
						Handler handler = new Handler();
						Runnable r = new Runnable() {
							public void run() {
								if (progressDialogDB.isShowing())
									progressDialogDB.dismiss();
							}
						};
						handler.postDelayed(r, 1500);
					}
				} else {
					//本地版本无效，直接执行更新
					Log.d(">>>>>>>>>>>>>", "本地数据库版本无法判断,直接下载最新数据");
					progressDialogDB.setMessageText("正在下载数据...");
					AssetsDatabaseManager.getInstance(SettingsActivity.this).downloadDBFile(dbConfigEntity, downloadDBHandler);
				}
			}
			return false;
		}
	});
	/**
	 * Also created at construction, so unzipping and copying run on the main thread while the
	 * progress dialog is showing.
	 */
	Handler downloadDBHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only messages 1 and 0 are handled; any other code leaves the dialog open.
			if(msg.what==1){
				DBConfigEntity dbConfigEntity=(DBConfigEntity)msg.obj;
				// The downloaded archive and the unpacked database both live in the application's
				// storage path.
				File dbZipFile=new File(BusApplication.getStrogePath() + File.separator + "db.zip");
				File saveFile =new File(BusApplication.getStrogePath() + File.separator + "ytcx.db");
				// Deletes the old unpacked file first so the unzip writes a fresh copy and not
				// into a stale one.
				if (saveFile.exists()) {
					saveFile.delete();
				}
				FileUtils fileUtils=new FileUtils(SettingsActivity.this);
				try {
					fileUtils.upZipFile(dbZipFile,BusApplication.getStrogePath() + File.separator+"ytcx.db");
					// The new version is stored only when the copy succeeds, so a failed copy
					// leaves the old version in place and a later refresh tries again.
					if(AssetsDatabaseManager.getInstance(SettingsActivity.this).copySDCardDBToFilesystem(BusApplication.getStrogePath() + File.separator + "ytcx.db")){
						SPUtils.getInstance("dbVersion").put("lastRefreshDate", dbConfigEntity.getData().getVersion());
					}
					progressDialogDB.setMessageText("下载数据成功");
					// The success text is shown even when the copy returns false; only the stored
					// version tells the two cases apart.
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							if (progressDialogDB.isShowing())
								progressDialogDB.dismiss();
						}
					};
					handler.postDelayed(r, 1500);
				} catch (ZipException e) {
					progressDialogDB.setMessageText("下载数据失败");
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							if (progressDialogDB.isShowing())
								progressDialogDB.dismiss();
						}
					};
					handler.postDelayed(r, 1500);
					e.printStackTrace();
				} catch (IOException e) {
					progressDialogDB.setMessageText("下载数据失败");
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							if (progressDialogDB.isShowing())
								progressDialogDB.dismiss();
						}
					};
					handler.postDelayed(r, 1500);
					e.printStackTrace();
				}
			} else if(msg.what==0){
				progressDialogDB.setMessageText("下载数据失败");
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						if (progressDialogDB.isShowing())
							progressDialogDB.dismiss();
					}
				};
				handler.postDelayed(r, 1500);
			}
			return false;
		}
	});
	

	/**
	 * The suppression covers versionCode, which is deprecated on newer API levels.
	 */
	@SuppressWarnings("deprecation")
	public int getVersion() {
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// Returns the integer build code, not the version name shown on the update row.
			int versionCode = info.versionCode;
			return versionCode;

		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks that package info could not be read; callers must treat it as unknown.
			return -1;
		}
	}
}
