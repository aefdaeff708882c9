/*
 * Shows alarm snapshots for one video device in a grid, and tapping a cell opens that image file
 * in an external viewer. The arguments decide where images come from: an "imguri" string of file
 * paths joined by "LJQ" loads stored files directly. Otherwise a background thread asks
 * VideoAlarmPushUtils for alarm messages at a time, reuses cached files or downloads and saves
 * each image, and sends back the joined paths. mHandler is where results land: it records a new
 * path list through VideoAlarmDao, builds or refreshes the grid adapter and dismisses the progress
 * dialog opened in onCreate.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.bean.ImagBean;
import com.galvonex.smarthouse.ljq.dao.VideoAlarmDao;
import com.galvonex.smarthouse.ljq.utils.AlarmUtils;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.VideoAlarmPushUtils;
import com.galvonex.smarthouse.ljq.view.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 报警详情图片的浏览
 */
public class AlarmDetailsFragment extends BaseVideoFragment {
    private View mRoot;
    private ImageView mIv_cancel;
    private GridView mGv;
    /**
     * Filled by init or the worker thread and read by the adapter; each entry holds a type name, a
     * decoded bitmap and a file path.
     */
    private ArrayList<ImagBean> mImgList = new ArrayList<>();
    private ImgAdapter mImgAdapter;
    private FileUtils mFileUtils;
    private ProgressDialog mProgressDialog;
    private VideoDTO mVideo;
    /**
     * Time sent to the SDK. It starts as the "time" argument and is replaced by "nexttime" when
     * that is positive.
     */
    private long mTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Opened before any loading starts; every message mHandler handles dismisses it.
        mProgressDialog = new ProgressDialog(getActivity(), "", false, false);
        mProgressDialog.showProgressDialog();

        mFileUtils = new FileUtils(getActivity());
        init();
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the original "time" argument even after mTime is replaced by nexttime, so
     * updateImageUri stores the paths under the alarm the screen was opened for.
     */
    private long firstTime = 0;

    private void init() {
        Bundle bundle = getArguments();
        mVideo = bundle.getParcelable("device");
        mTime = bundle.getLong("time", 0);
        firstTime = mTime;
        String imguri = bundle.getString("imguri");
        int position = bundle.getInt("position", -1);
        // A string of length 0 or 1 counts as absent. For example, "/a/x.jpgLJQ/b/y.jpgLJQ" splits
        // into two paths, because String.split drops the trailing empty piece.
        if (imguri != null && imguri.length() > 1) {
            String[] uris = imguri.split("LJQ");
            LogUtils.sf("uris.length=" + uris.length + ",0=" + uris[0]);
            for (int i = 0; i < uris.length; i++) {
                if (uris[i] != null) {
                    File file = new File(uris[i]);
                    // Paths whose files no longer exist are skipped silently.
                    if (file.exists()) {
                        // The first three characters of the file name are parsed as the alarm
                        // type, which matches names built as type + device id + save time in
                        // startGetAlarmMsg.
                        mImgList.add(new ImagBean(AlarmUtils.getTypeName(getActivity(), Integer.parseInt(file.getName().substring(0, 3))), BitmapFactory.decodeFile(uris[i]), uris[i]));
                    }
                }
            }
            // Code 0 is not 201, so the handler only shows the grid and closes the dialog, and
            // nothing is written back.
            mHandler.sendEmptyMessage(0);
        } else {
            long nextTime = bundle.getLong("nexttime", 0);
            LogUtils.sf("init() nextTime == " + nextTime);
            // Without saved paths, a positive nexttime replaces mTime. Otherwise a position above
            // 5 gets a toast and code 404, which the handler treats as a plain refresh of an empty
            // grid. Positions up to 5, or -1 when the argument is absent, fetch by "time".
            if (nextTime > 0) {
                mTime = nextTime;
            } else {
                if (position > 5) {
                    Toast.makeText(getActivity(), getString(R.string.alarm_timeoutrecord), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(404);
                    return;
                }
            }
            startGetAlarmMsg();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.ft_video_alarm_details, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mIv_cancel = (ImageView) mRoot.findViewById(R.id.iv_ay_video_alarmdetails_cancel);
        mGv = (GridView) mRoot.findViewById(R.id.gv_ft_video_alarmdetails_iv);
    }

    private void initData() {

    }

    private void initEvent() {
        mIv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoActivity) getActivity()).backPressed(getClass().getName());
            }
        });
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map directly to mImgList indexes, because the adapter reads the
                // same list.
                startImageLook(mImgList.get(position).getImgUri());
            }
        });
    }


    //Handler
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 201 carries a joined path string; other codes skip the database update.
            if (msg.what == 201) {
                String imgUri = (String) msg.obj;
                // An empty string, when nothing was cached or saved, leaves the stored record
                // unchanged.
                if (imgUri != null && imgUri.length() > 1) {
                    VideoAlarmDao.getInstance().updateImageUri(getActivity(), mVideo.getDevID(), firstTime, imgUri);
                }
            }
            // The first message creates and attaches the adapter; later messages only refresh it.
            if (mImgAdapter == null) {
                mImgAdapter = new ImgAdapter();
                mGv.setAdapter(mImgAdapter);
            } else {
                mImgAdapter.notifyDataSetChanged();
            }
            mProgressDialog.dismissDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * 根据时间去SDK获取对应的列表
     */
    private void startGetAlarmMsg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device id must be numeric, since Integer.parseInt throws
                // NumberFormatException otherwise.
                int devID = Integer.parseInt(mVideo.getDevID());
                AlarmMessageResult alarmMessage = VideoAlarmPushUtils.GetNewAlarmMessage(devID, mVideo.getUser(), mVideo.getPwd(), mTime);
                int getnReuslt = alarmMessage.getnReuslt();
                ArrayList<AlarmMessage> alarmMessageList = alarmMessage.getList();
                LogUtils.sf("time=" + mTime + ",getnResult=" + getnReuslt + ",alarmMessageList.size()=" + alarmMessageList.size());
                StringBuilder imgUri = new StringBuilder();
                for (int i = 0; i < alarmMessageList.size(); ++i) {
                    AlarmMessage message = alarmMessageList.get(i);
                    long lSaveTime = message.getLSaveTime();
                    LogUtils.sf("lSaveTime=" + lSaveTime + ",time=" + mTime + ",firstTime=" + firstTime);
                    int aType = message.getnAlarmType();
                    // The cache key joins alarm type, device id and save time: for example type
                    // 101, device "123456" and time 1000 give "1011234561000". A non-null result
                    // is treated as an already saved file.
                    File filePath = mFileUtils.getVideoAlarmFilePath(String.valueOf(aType + "" + mVideo.getDevID() + lSaveTime));
                    if (filePath != null) {
                        LogUtils.sf("图片文件已经存在,不需要重复下载");
                        String filePathName = filePath.getName();
                        // The type is read again from the first three characters of the cached
                        // file name.
                        aType = Integer.parseInt(filePathName.substring(0, 3));
                        Activity ay = getActivity();
                        // getActivity returns null once the fragment is detached; the image is
                        // then left out of the grid, but its path is still appended.
                        if (ay != null) {
                            mImgList.add(new ImagBean(AlarmUtils.getTypeName(getActivity(), aType), BitmapFactory.decodeFile(filePath.getAbsolutePath()), filePath.getAbsolutePath()));
                        }
                        imgUri.append(filePath);
                        imgUri.append("LJQ");
                    } else {
                        // Downloads only when no cached file exists. A null image is neither shown
                        // nor recorded.
                        AlarmMessage alarmImage = VideoAlarmPushUtils.GetAlarmMessageImage(message, mVideo.getUser(), mVideo.getPwd());
                        Bitmap image = alarmImage.getImage();
                        int type = alarmImage.getnAlarmType();
                        LogUtils.sf("bitmap=" + image + ",lsaveTime=" + lSaveTime);
                        if (image != null) {
                            Activity ay = getActivity();
                            if (ay != null) {
                                try {
                                    // Saved under the same key, so a later open finds it through
                                    // getVideoAlarmFilePath; an IOException drops only this image.
                                    String absP = mFileUtils.savaBitmap(String.valueOf(type + "" + mVideo.getDevID() + lSaveTime), "video_alarm", image);
                                    mImgList.add(new ImagBean(AlarmUtils.getTypeName(ay, type), image, absP));
                                    imgUri.append(absP);
                                    imgUri.append("LJQ");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only checked for downloaded messages, not cached ones; it shows a toast
                        // when a save time equals the requested time.
                        if (lSaveTime == mTime) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Activity ay = getActivity();
                                    if (ay != null) {
                                        Toast.makeText(ay, "找到对应时间了!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
                // Sent after the loop even when the list is empty; the trailing "LJQ" in the
                // string is dropped later by split.
                Message msg = Message.obtain();
                msg.what = 201;
                msg.obj = imgUri.toString();
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    private void startImageLook(String imgUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(imgUri)), "image/*");
        startActivity(intent);
    }

    private class ImgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean, and getView reads mImgList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the views already looked up and stored in their tag; new cells
            // inflate the layout and create a holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_gridview_imgmanagement, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImagBean bean = mImgList.get(position);
            holder.img.setImageBitmap(bean.getBitmap());
            holder.filename.setText(bean.getName());

            return convertView;
        }

        class ViewHolder {
            public TextView filename;
            public ImageView img;

            public ViewHolder(View convertView) {
                filename = (TextView) convertView.findViewById(R.id.tv_item_gridview_filename);
                img = (ImageView) convertView.findViewById(R.id.iv_item_gridview_img);
            }
        }
    }
}
