/*
 * A dialog with a press-and-hold voice button. Pressing it starts the button animation, a
 * once-per-second counter and a recording through AudioRecorder2Mp3Util into an mp3 under
 * PublicUtil.LocalPath/voice. Releasing stops the counter and the recording, passes the mp3 path
 * and counted seconds to OnRecordingListener, and dismisses the dialog. The layout must hold an
 * ImageView btn_voice whose drawable is an AnimationDrawable. The context must be an Activity,
 * because the timer casts it to one.
 */
package com.dorsalix.powerm3.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.utils.PublicUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CustomDialog extends Dialog {
	Context context;
	int layoutRes;
	private Activity activity;
	private AnimationDrawable animationDrawable;
	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public CustomDialog(Context context, int layoutRes) {
		super(context);
		this.context = context;
        // A context that is not an Activity throws ClassCastException here.
        activity =(Activity)context;
		this.layoutRes = layoutRes;
	}
	
	public CustomDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context=context;
		layoutRes=resLayout;
	}

	OnRecordingListener onRecordingListener;

	public OnRecordingListener getOnRecordingListener() {
		return onRecordingListener;
	}

	public void setOnRecordingListener(OnRecordingListener onRecordingListener) {
		this.onRecordingListener = onRecordingListener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        btn_voice = (ImageView) findViewById(R.id.btn_voice);
        btn_voice.setOnTouchListener(new ButtonListener());
        // The cast fails unless the drawable is an AnimationDrawable. Stopping it keeps the button
        // still until it is pressed.
        animationDrawable = (AnimationDrawable) btn_voice.getDrawable();
        animationDrawable.stop();
    }

	private Timer timer;
	class ButtonListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.btn_voice) {
				if (event.getAction() == MotionEvent.ACTION_UP){
					if (timer!=null){
						timer.cancel();
					}
					stopRecordListener();
					if (onRecordingListener!=null){
						// recLen starts at 1 and rises once per second from the first second on; a
						// 3.5 s hold gives ticks at 1, 2 and 3 s, so "4" is reported.
						onRecordingListener.onRecordingStop(url,recLen+"");
					}else {
						Toast.makeText(MainApplication.getContext(), "没有绑定监听回调", Toast.LENGTH_SHORT).show();
					}
					animationDrawable.stop();
					dismiss();
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN){
					animationDrawable.start();
					recLen=1;//每次录音时长设置为1
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									recLen++;
								}
							});
						}
					}, 1000, 1000);
					startRecordListener();
				}

			}
			// Consuming every event is what lets ACTION_UP reach this listener after ACTION_DOWN.
			return true;
		}
	}

	public interface OnRecordingListener {
		void onRecordingStop(String url, String soundDuration);
	}

	private boolean canClean=false;
	ImageView btn_voice;
	AudioRecorder2Mp3Util util=null;
	String url=null;
	private int recLen = 1;//录音的时间
	public void startRecordListener(){
		// stopRecordListener sets util to null, so each press builds a new recorder with fresh
		// file names.
		if (util==null){
			File voiceDir = new File(PublicUtil.LocalPath+"/voice");
			if (!voiceDir.exists()) {
				//创建文件夹
				voiceDir.mkdir();
			}
			url=PublicUtil.LocalPath+"/voice/"+PublicUtil.getPhotoFileName()+".mp3";
			// The raw file is the recorder's intermediate output, written beside the mp3.
			String rawPath=PublicUtil.LocalPath+"/voice/"+PublicUtil.getPhotoFileName()+".raw";
			util = new AudioRecorder2Mp3Util(null,rawPath,url);
		}

		// From the second start on, cleanFile(3) is called on the recorder before recording
		// begins.
		if (canClean){
			util.cleanFile(3);
		}
		Toast.makeText(context, "请说话", Toast.LENGTH_SHORT).show();
		util.startRecording();
		canClean=true;
	}

	public void stopRecordListener(){
		if (util!=null){
			// The recording is converted before cleanFile(1) and close run. Clearing the field
			// then forces a new recorder on the next press.
			util.stopRecordingAndConvertFile();
			util.cleanFile(1);
			util.close();
			util=null;
		}
	}

}
