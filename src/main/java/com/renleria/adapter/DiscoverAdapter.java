/*
 * Lists downloadable puzzle images in a RecyclerView. Tapping a preview calls startGame. If
 * SaveBeansCollector already has the image, startGame opens ReadyActivity with its index and name.
 * Otherwise it shows a blocking "Downloading..." dialog and passes the bean to
 * SaveBeansCollector.addDownloadBean, with this adapter as the listener. The result comes back
 * through onOKHttpSuccessCallback, which closes the dialog and opens ReadyActivity.
 * DiscoverDialogFragment can call back to run startGame again for the last tapped bean.
 */
package com.renleria.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renleria.R;
import com.renleria.activity.ReadyActivity;
import com.renleria.impl.DiscoverDialogCallback;
import com.renleria.utils.DownloadBean;
import com.renleria.utils.OKHttpUtils;
import com.renleria.utils.PreviewDefaultDrawable;
import com.renleria.utils.SaveBeansCollector;
import com.renleria.view.DiscoverDialogFragment;
import com.lib.request.Request;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.MyViewHolder> implements OKHttpUtils.OKHttpSuccessCallback, DiscoverDialogCallback {
    Context mContext;
    List<DownloadBean>mData;
    AlertDialog downloadDialog;
    DownloadBean currentBean;
    DiscoverDialogFragment dialogFragment;
    public DiscoverAdapter(Context mContext, List<DownloadBean>mData) {
        this.mContext = mContext;
        this.mData=mData;
        // Not cancelable, so the user cannot close it while a download is pending; only
        // onOKHttpSuccessCallback dismisses it.
        downloadDialog=new AlertDialog.Builder(mContext).create();
        downloadDialog.setMessage("Downloading...");
        downloadDialog.setCancelable(false);

        dialogFragment=new DiscoverDialogFragment(mContext);
        dialogFragment.setCallback(this);
        // The adapter registers itself with OKHttpUtils when it is built, so download results are
        // reported to this instance.
        OKHttpUtils.setCallback(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.discover_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DownloadBean bean=mData.get(position);
        // Loads the bean's preview into the item image, using its name and preview value and a
        // PreviewDefaultDrawable.
        Request.Companion.setPreview(mContext,holder.imageView,bean.getName(),bean.getPreview(),30,new PreviewDefaultDrawable(mContext));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembered so onDiscoverDialogCallback can replay the last tap.
                currentBean=bean;
                startGame(bean);
            }
        });
    }

    private void startGame(DownloadBean bean){
        // Returns -1 when the bean is not saved yet; any other value is used as its sourceIndex.
        int downloadIndex=SaveBeansCollector.isExistDownloadBean(bean);
        String sourceName=bean.getName();
        Log.e("测试","sourceName="+sourceName);
        if(downloadIndex!=-1){
            Intent intent=new Intent(mContext, ReadyActivity.class);
            intent.putExtra("sourceIndex",downloadIndex);
            intent.putExtra("sourceName",sourceName);
            mContext.startActivity(intent);
        }else{
            downloadDialog.show();
            SaveBeansCollector.addDownloadBean(this,bean);
        }

    }
    @Override
    public int getItemCount() {
        return mData.size();
    }



    /**
     * This path sends only sourceIndex, unlike startGame, which also sends sourceName. An index of
     * -1 (the download failed) only closes the dialog.
     */
    @Override
    public void onOKHttpSuccessCallback(int index) {
        downloadDialog.dismiss();
        if(index==-1){
            return;
        }
        Intent intent = new Intent(mContext, ReadyActivity.class);
        intent.putExtra("sourceIndex", index);
        mContext.startActivity(intent);
    }

    @Override
    public void onDiscoverDialogCallback() {
        // Replays the last tapped bean, which leads to either a direct start or a new download.
        startGame(currentBean);
    }

    /**
     * Hides the progress text and the delete button, so each item shows only the image.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView,tv_deleteStatus_btn;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_show_img);
            textView=itemView.findViewById(R.id.tv_show_progress);
            textView.setVisibility(View.GONE);
            tv_deleteStatus_btn=itemView.findViewById(R.id.tv_deleteStatus_btn);
            tv_deleteStatus_btn.setVisibility(View.GONE);
        }
    }
}
