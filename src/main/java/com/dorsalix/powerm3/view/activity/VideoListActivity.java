/*
 * Lists the video files found on external storage in a three-column grid. onCreate shows the
 * progress dialog and starts a worker thread, which clears and refills the shared videoInfos list
 * through VideoUtils.getVideoFile and then posts a message to mHandler. The handler is created on
 * the main thread in iniView, so its callback runs on the UI thread. There it closes the progress
 * dialog and hands the list to the adapter, and this happens only after the scan has finished
 * filling the list.
 */
package com.dorsalix.powerm3.view.activity;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.VideoInfo;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.utils.VideoUtils;
import com.dorsalix.powerm3.view.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private VideoListAdapter adapter;
    /**
     * Filled by the worker thread, then passed to the adapter by the handler only after the thread
     * has posted its message.
     */
    private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    private Speed_of_progress jd;
    private RelativeLayout back;
    private View v1;
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        iniView();
        // jd is created in iniView, so iniView must run before show().
        jd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                videoInfos.clear();
                VideoUtils.getVideoFile(videoInfos, Environment.getExternalStorageDirectory());
                for (int i = 0; i <videoInfos.size(); i++){
                    System.out.println(videoInfos.get(i).getFilePath()+"----------------视频路径");
                }
                sendMessage();
            }
        }).start();
    }

    private void iniView() {
        // Created in onCreate with no looper argument, so the handler binds to the main thread's
        // looper and its callback runs on the UI thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                jd.dismiss();
                adapter.setData(videoInfos);//数据更新先于更新界面
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        // v1 is looked up and sized only on versions above KITKAT, where the status bar is made
        // translucent; on older versions it stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            v1 =  findViewById(R.id.v1);
            ViewGroup.LayoutParams linearParams = v1.getLayoutParams();//取控件当前的布局参数
            linearParams.height = HomeActivity.getStatusHeight();// 控件的高设成状态栏高度
            v1.setLayoutParams(linearParams);
        }
        back = (RelativeLayout) findViewById(R.id.back);
        recyclerView  = (RecyclerView) findViewById(R.id.recycle);
        gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each cell gets the pixel value returned by PublicUtil.dip2px(this, 10) as its left and
        // top offset.
        recyclerView.addItemDecoration(new SpaceItemDecoration(PublicUtil.dip2px(this,10)));
        adapter = new VideoListAdapter(this);
        recyclerView.setAdapter(adapter);
        jd = new Speed_of_progress(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void sendMessage() {
        // obtainMessage takes a Message from the handler's pool, and this empty message only
        // signals that the scan is done.
        Message message = mHandler.obtainMessage();
        mHandler.sendMessage(message);
    }

    /**
     * Only the left and top offsets are set, so the right and bottom offsets stay zero and the
     * last column has no right margin.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.top = space;
        }
    }
}
