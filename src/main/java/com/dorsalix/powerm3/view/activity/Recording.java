/*
 * Records voice takes to MP3 files under the app's local voice folder and lists the saved takes
 * from the local database. A tap on the record button flips isRecording. Starting goes through
 * recordTask, which either begins a take or asks for storage and microphone permission through
 * EasyPermissions, whose callbacks retry recordTask or open the app settings screen. Stopping runs
 * stopRecordListener, which converts the take, saves a Song row and reloads the list, or discards
 * a take under one second. The util and url fields carry the current take from start to stop;
 * playMp3 plays the last take or a listed file, and choosing a row returns its path as the result.
 */
package com.dorsalix.powerm3.view.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.Song;
import com.dorsalix.powerm3.tool.AudioRecorder2Mp3Util;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.adapter.VoiceListAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class Recording extends SwipeBackActivity implements EasyPermissions.PermissionCallbacks,VoiceListAdapter.OnRecyclerViewListener,View.OnClickListener{
    private static final String TAG = "Recording" ;
    private Chronometer Chronometer_timer;
    private ImageView btn_recording;
    private ImageView btn_play;
    private TextView btn_ok;
    private RelativeLayout back;

    private List<Song> songMp3List;//Mp3文件缓存
    private Song songMp3;//音乐文件
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private VoiceListAdapter adapter;
    private XRefreshView  outView;
    private String[] perms = { // Request permissions at run-time
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Passed to requestPermissions and handed back by EasyPermissions; the callbacks below act the
     * same whatever code they receive.
     */
    private static final int RC_RECORD_PERM = 0x5555;
    private boolean hasRecordPermission = false;//是否已获取录音权限
    /**
     * True while a take runs; the play and ok buttons act only when it is false and a take has set
     * url.
     */
    private boolean isRecording = false;
    /**
     * False until the first start; from then on every start calls cleanFile(3) on the recorder
     * before recording.
     */
    private boolean canClean = false;


    /**
     * Created in startRecordListener when null and set back to null after each stop, so each take
     * gets a new recorder and file pair.
     */
    private AudioRecorder2Mp3Util util = null;//java API文件录音
    /**
     * Path of the most recent take's mp3, null until the first start; it stays set after stop so
     * the play button can use it.
     */
    private String url = null;//文件存放路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording);
        // An empty list first; iniView replaces it with the database query, which may leave it
        // null.
        songMp3List=new ArrayList<Song>();
        iniView();
    }

    /**
     * Begins a take only when every permission in perms is held; otherwise it asks for them, and
     * the answer reaches onPermissionsGranted or onPermissionsDenied through
     * onRequestPermissionsResult.
     */
    private void recordTask() {
        if (EasyPermissions.hasPermissions(this, perms)) {// Have permissions, go!
            hasRecordPermission = true;
            // A take may also start from the answer to a request, after a denial reset the flag.
            isRecording = true;
            startRecordListener();
            // The timer restarts from zero, and stopRecordListener measures the take's length
            // against this same base.
            Chronometer_timer.setBase(SystemClock.elapsedRealtime());
            Chronometer_timer.start();
            btn_recording.setImageResource(R.mipmap.suspend);
            btn_play.setImageResource(R.mipmap.no_play);
            btn_ok.setTextColor(ContextCompat.getColor(this, R.color.text_color_context));
        } else {// Ask for the permissions
            hasRecordPermission = false;
            EasyPermissions.requestPermissions(this, "调用录音设备需要您授予权限……",
                    RC_RECORD_PERM, perms);
        }
    }

    /**
     * Goes straight to recordTask without first flipping isRecording as the record button case
     * does.
     */
    void start(View v) {
        recordTask();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.btn_ok:
                // Acts only on a finished take: not recording and url set by at least one start.
                if (!isRecording&&url!=null){
                    showText("btn——ok");
                }
                break;
            case R.id.btn_play:
                if (!isRecording&&url!=null){
                    playMp3(url);
                }
                break;
            case R.id.btn_recording:
                // The flipped value picks the branch: idle (false) becomes true and starts; a tap
                // while recording becomes false and stops.
                isRecording=!isRecording;
                if (isRecording){
                    recordTask();
                }else {
                    Chronometer_timer.stop();
                    btn_recording.setImageResource(R.mipmap.start_recording);
                    btn_play.setImageResource(R.mipmap.play);
                    btn_ok.setTextColor(ContextCompat.getColor
                            (this, R.color.white));
                    stopRecordListener();
                }
                break;
            default:
                break;
        }
    }

    private  void iniView(){
        //判断语音录制文件夹是否存在。
        File directory = new File(PublicUtil.LocalPath+"/voice");
        // mkdirs also creates any missing parent folders of the voice folder.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        adapter=new VoiceListAdapter(this);
        adapter.setOnRecyclerViewListener(this);
        // Replaces the list with the saved Song rows from dbHelper; a null result leaves the
        // adapter without data and is handled again in stopRecordListener.
        songMp3List=dbHelper.searchDesc(Song.class);
        if(songMp3List!=null){
            adapter.setData(songMp3List);
        }
        recyclerView=(RecyclerView)findViewById(R.id.recycle);
        linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        btn_recording=(ImageView)findViewById(R.id.btn_recording);
        btn_play=(ImageView)findViewById(R.id.btn_play);
        Chronometer_timer=(Chronometer)findViewById(R.id.timer);
        btn_ok=(TextView)findViewById(R.id.btn_ok);
        back=(RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_recording.setOnClickListener(this);
        // Computed once, so the prefix does not change while the timer runs; 0 minutes gives the
        // format "00:%s", and 12 would give "012:%s".
        int  minutes=(int) ((SystemClock.elapsedRealtime() - Chronometer_timer.getBase()) / 1000 / 60);
        Chronometer_timer.setFormat("0"+String.valueOf(minutes) + ":%s");

        outView = (XRefreshView) findViewById(R.id.custom_view);
        // Pulling for refresh or load is turned off, so the wrapper only holds the list.
        outView. setPullLoadEnable(false);
        outView.setPullRefreshEnable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /* (non-Javadoc)
     * 访问权限结果
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // recordTask checks all permissions again, so a partial grant leads to another request.
        recordTask();
        hasRecordPermission = true;
    }

    /* (non-Javadoc)
     * 访问权限结果
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Resetting the flag means the next tap flips it to true and tries recordTask again.
        isRecording = false;
        showText("调用录音操作需要您授予文件读写和录音权限");
        // 跳转到应用设置页
        Intent localIntent = new Intent();
        // Starting the settings screen in a new task keeps it apart from this activity's task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later open the application details screen for a package: URI; the older
        // branch opens the settings app's InstalledAppDetails with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));}
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        // Nothing here checks the permissions again after the user returns; the next record tap
        // does.
        startActivity(localIntent);
    }

   /**
    * Splits on colons: two parts are read as minutes and a last field, three as hours, minutes and
    * a last field. Hours and minutes are scaled to milliseconds and the last field is added as it
    * stands, e.g. "02:30" gives 120030; any other count of parts leaves 0, and a non-numeric part
    * makes parseInt throw. The result is elapsedRealtime minus that amount, a value in the form
    * Chronometer.setBase takes.
    */
   protected long convertStrTimeToLong(String strTime)
   {
       long longTime = 0;
       String[] timeArry = strTime.split(":");
        if (timeArry.length == 2) {
           longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]);
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60
                    + Integer.parseInt(timeArry[2]);
        }
       return  SystemClock.elapsedRealtime() - longTime;
    }
    /**
     * 点击开始录音按钮时的处理。
     */
    public void startRecordListener() {
        // A new recorder is made only when none exists; after every stop util is null, so each
        // take gets fresh files.
        if (util == null) {
            //判断语音录制文件夹是否存在。
            File directory = new File(PublicUtil.LocalPath+"/voice");
            if (!directory.exists()) {
                directory.mkdir();
            }
            // The raw capture file and the mp3 target are named by separate calls to
            // PublicUtil.getPhotoFileName; only the mp3 path is kept in url for play, stop and the
            // saved row.
            url= PublicUtil.LocalPath+"/voice"+ "/"+ PublicUtil.getPhotoFileName()+".mp3";
             util = new AudioRecorder2Mp3Util(null,
                     PublicUtil.LocalPath+"/voice"+ "/"+ PublicUtil.getPhotoFileName()+ ".raw", url);
        }

        if (canClean)
        {
            util.cleanFile(3);
        }
        // Uses the context field from the base class for the prompt.
        Toast.makeText(context, "请说话", Toast.LENGTH_SHORT).show();
        util.startRecording();
        canClean = true;
    }
    /**
     * 点击结束录音按钮时的处理。
     */
    public void stopRecordListener()
    {
        // Also called from onDestroy, so with no take running util is null and nothing happens.
        if (util != null)
        {
            // The take's length in milliseconds since the timer base that its start set; a take
            // under one second is discarded as too short.
            long duration=SystemClock.elapsedRealtime() - Chronometer_timer.getBase();
            // Example: stopping after 800 ms takes the else branch and discards the take; 1000 ms
            // or more is converted and saved.
            if (duration>=1000)
            {
                // The recording is stopped and converted before cleanFile(1) and close, then util
                // is cleared so the next start builds a new recorder.
                util.stopRecordingAndConvertFile();
                util.cleanFile(1);
                util.close();
                util = null;
                // Year-first date with slashes, stored on the Song row.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                String date = sDateFormat.format(new Date());
                String fileName="新录音";
               if (url.contains(PublicUtil.LocalPath+"/voice"))
                {
                   // The start index of the voice folder prefix plus that prefix's length (with
                   // its slash) points just past it, so an url ending "/voice/abc.mp3" yields the
                   // file name "abc.mp3".
                   int length=url.indexOf(PublicUtil.LocalPath+"/voice")+ (PublicUtil.LocalPath+"/voice"+ "/").length();
                    fileName=url.substring(length,url.length());
                     MyLog.d(TAG,"长度为："+length +"到"+url.length()+"\n" +fileName);
                }
                    // The second Song argument counts the rows listed before this save: 3 rows
                    // give "新录音3", and a null list gives "新录音0".
                    if (songMp3List!=null){
                         songMp3=new Song(fileName,"新录音"+songMp3List.size(), Chronometer_timer.getText().toString(),"","",date,"Recording","",url);
                    }else {
                         songMp3=new Song(fileName,"新录音"+0, Chronometer_timer.getText().toString(),"","",date,"Recording","",url);

                    }
                    // On a successful save the list is read again from the database so the new row
                    // shows; on failure the list stays as it was and a toast is shown.
                    if (dbHelper.save(songMp3))
                    {
                        songMp3List=dbHelper.searchDesc(Song.class);
                        adapter.setData(songMp3List);
                        adapter.notifyDataSetChanged();
                    }
                    else
                        Toast.makeText(MainApplication.getContext(), "数据插入错误", Toast.LENGTH_SHORT).show();

            }
            else {
                showText("录音时间太短，请重新录制。");
                // A short take is not converted; cleanFile(1) and cleanFile(2) are both called
                // before close, and util is cleared as on the normal path.
                util.cleanFile(1);
                util.cleanFile(2);
                util.close();
                util = null;
            }
        }
    }



    /**
     * Reuses the shared player from MainApplication; stop and reset return it to the idle state
     * that setDataSource requires. An error is printed and shown.
     */
    void playMp3(String url)
    {
        File file = new File(url);
        if (file.exists()) {
            MediaPlayer mp = MainApplication.getMedia();
            MyLog.d("Recording", "音频路径=" + url);
            try {
                mp.stop();
                mp.reset();
                mp.setDataSource(url);
                // prepare loads the file synchronously, so start plays from the beginning as soon
                // as it returns.
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
                showText("播放出错");
            }
        } else {
            showText("播放出错 目标文件不存在");
        }
    }

    /**
     * A take still running when the screen goes, by back or by choosing a row, is stopped and
     * kept as the stop button would.
     */
    @Override
    protected void onDestroy() {
        stopRecordListener();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
            // Plays the file of the tapped row through the same shared player as the play button.
            playMp3(adapter.getData().get(position).getFileUrl());
    }

    @Override
    public void onItemSelect(int position) {
        // Returns the row's file path under "url" with RESULT_OK to the caller and closes;
        // onDestroy then stops any take still running.
        Intent in = new Intent();
        String url=adapter.getData().get(position).getFileUrl();
        in.putExtra("url", url);
        setResult(RESULT_OK, in);
        finish();
    }
}
