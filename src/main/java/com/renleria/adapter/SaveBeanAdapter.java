/*
 * Shows saved puzzle entries in a grid with two modes. In normal mode, tapping a thumbnail opens a
 * dialog, and the dialog's answer starts the next screen with the tapped position. In delete mode,
 * tapping toggles the entry in selectedList. updateStatus switches the mode and rebinds every row,
 * so each thumbnail gets the matching click listener. The two dialogs are built once in the
 * constructor and report back through the three callback methods, which read the currentBeanIndex
 * set by the last tap; deleteHook removes the selected entries from the backing list the caller
 * passed in.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renleria.R;
import com.renleria.activity.JigsawActivity;
import com.renleria.activity.ReadyActivity;
import com.renleria.impl.DeleteStatusBtnListener;
import com.renleria.impl.DiscoverDialogCallback;
import com.renleria.impl.InProgressDialogCallback;
import com.renleria.utils.SaveBean;
import com.renleria.view.DiscoverDialogFragment;
import com.renleria.view.InProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SaveBeanAdapter extends RecyclerView.Adapter<SaveBeanAdapter.MyViewHolder> implements DeleteStatusBtnListener, DiscoverDialogCallback, InProgressDialogCallback {
    Context mContext;
    List<SaveBean> mData;
    RecyclerView recyclerView;
    /**
     * 0 makes a tap open the in-progress dialog and 1 the completed dialog; setAdapterType must
     * set it before the first tap, and any other value opens neither.
     */
    int adapterType;
    /**
     * Position of the last thumbnail tapped in normal mode; the dialog callbacks pass it on as
     * sourceIndex, so it must be set before the dialog answers.
     */
    int currentBeanIndex;
    DiscoverDialogFragment discoverDialog;
    InProgressDialogFragment inProgressDialog;
    boolean enableDelete = false;
    /**
     * Entries ticked in delete mode, held by reference; each bind reads it to set a row's tick,
     * and deleteHook consumes and empties it.
     */
    ArrayList<SaveBean> selectedList = new ArrayList<>();
    public SaveBeanAdapter(Context mContext, List<SaveBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // The dialogs are shown from tap handlers that cast mContext to AppCompatActivity, so the
        // adapter needs an AppCompatActivity as its context.
        discoverDialog = new DiscoverDialogFragment(mContext);
        discoverDialog.setCallback(this);
        inProgressDialog = new InProgressDialogFragment();
        inProgressDialog.setCallback(this);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("SaveBeanAdapter", "onCreateViewHolder调用");
        View layout = LayoutInflater.from(mContext).inflate(R.layout.mine_item, parent, false);
        return new MyViewHolder(layout);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.d("SaveBeanAdapter", "onBindViewHolder调用");
        SaveBean saveBean = mData.get(position);

        // 1. 默认加载缩略图和进度
        holder.imageView.setImageBitmap(saveBean.getThumb());
        // Progress is a fraction scaled to a whole percent by truncation, e.g. 0.456 becomes 45%.
        holder.textView.setText((int)(mData.get(position).getProgress()*100) + "%");
        // 2. 判断何时跳转/打钩
        if (!enableDelete) {
            holder.changeStatus(false); // 隐藏打钩图标
            Log.e("SaveBeanAdapter", "点击跳转");
            setListenerJump(holder.imageView, position);
        } else {
            holder.changeStatus(true); // 显示打钩图标
            Log.e("SaveBeanAdapter", "点击打勾");
            setListenerHook(holder.imageView, holder);
        }
        // 3. 按钮背景颜色变化
        holder.tv_deleteStatus_btn.setEnabled(selectedList.contains(saveBean));

        // The tag carries the bean itself, which the delete-mode listener reads instead of a
        // position.
        holder.imageView.setTag(saveBean);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // 是否开启删除状态？
    @Override
    public void updateStatus(boolean enableDelete) {
        Log.d("SaveBeanAdapter", "updateStatus()调用！");
        this.enableDelete = enableDelete;
        // A full rebind is what swaps every visible row between the jump and hook listeners and
        // shows or hides the ticks.
        notifyDataSetChanged();
        Log.d("SaveBeanAdapter", "enableDeleteBtn=" + this.enableDelete);
    }
    //************************************************************对外提供的接口
    public void clearHook() {selectedList.clear();}
    /**
     * For each entry of mData, the inner loop records the last index in selectedList that holds
     * the same object, and those indexes then pick which objects to remove. Example: mData [A, B,
     * C] with selectedList [C, A] gives indexes [1, 0], which removes A then C and leaves [B].
     */
    public void deleteHook() {
        List<Integer> deleteIndexList = new ArrayList<>();
        // 1. 比对
        for (int i = 0; i < mData.size(); i++) {
            int target = -1; // 不在删除列表里面
            for (int j = 0; j < selectedList.size(); j++) {
                if (mData.get(i) == selectedList.get(j)) {
                    target = j;
                }
            }
            if (target != -1) {
                deleteIndexList.add(target);
                Log.d("9999","比对成功");
            }
        }
        for (int i : deleteIndexList) Log.d("9999", "待删除的位置有" + i);
        // 2. 删除目标！！！
        Log.d("9999", "mData.size()=" + mData.size());
        for (int index : deleteIndexList) {
            // List.remove(Object) matches by equals and drops the first matching entry from the
            // shared list.
            mData.remove(selectedList.get(index));
        }
        // Emptying the selection and rebinding every row keeps ticks from outliving their removed
        // entries.
        selectedList.clear();
        notifyDataSetChanged();
    }
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView; TextView textView, tv_deleteStatus_btn;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_show_img);
            textView = itemView.findViewById(R.id.tv_show_progress);
            tv_deleteStatus_btn = itemView.findViewById(R.id.tv_deleteStatus_btn);
            // Every new row starts unticked and hidden until bind decides otherwise.
            tv_deleteStatus_btn.setEnabled(false);
            tv_deleteStatus_btn.setVisibility(View.INVISIBLE);

        }
        public void changeStatus(boolean isDelete) {
            if (isDelete) {
                tv_deleteStatus_btn.setVisibility(View.VISIBLE);
            } else {
                tv_deleteStatus_btn.setVisibility(View.INVISIBLE);
            }
        }
        // 打钩或取消打钩
        public void hook(boolean checked) {
            // The enabled state stands for ticked and unticked.
            tv_deleteStatus_btn.setEnabled(checked);
        }
    }
    @Override
    public void onDiscoverDialogCallback() {startGameForComplete();}

    @Override
    public void onInProgressDialogCallbackContinue() {continueGameForInProgress();}
    @Override
    public void onInProgressDialogCallbackStartNew() {startNewGameForInProgress();}



    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    // 监听器
    void setListenerJump(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. 如果是进行中的拼图
                if (adapterType == 0)
                    inProgressDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "show");
                // 2. 如果是完成度的拼图
                if (adapterType == 1)
                    discoverDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "show");
                // position is the value captured when this listener was attached at bind time; it
                // is stored here, before the user can answer the dialog.
                currentBeanIndex = position;
            }
        });
    }
    void setListenerHook(View view, MyViewHolder holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beans come from the tag set in onBindViewHolder; a view that was never bound has
                // no tag, and the tap is ignored.
                if (v.getTag() != null) {
                    SaveBean bean = (SaveBean) v.getTag();
                    // A tap toggles: a selected bean is dropped and unticked, otherwise it is
                    // added and ticked, and only this holder is updated, without a rebind.
                    if (selectedList.contains(bean)) {
                        selectedList.remove(bean);
                        holder.hook(false);
                    } else {
                        selectedList.add(bean);
                        holder.hook(true);
                        Log.d("9999", "待删除列表有" + selectedList.size());
                    }
                }
            }
        });
    }
    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType_) {
        adapterType = adapterType_;
    }

    private void startGameForComplete() {
        Log.e("7777", "index="+ currentBeanIndex);
        Intent intent = new Intent(mContext, ReadyActivity.class);
        // The tapped position is passed so the started screen can locate the entry; it is a
        // position in this adapter's list.
        intent.putExtra("sourceIndex", currentBeanIndex);
        intent.putExtra("fromComplete", true);
        mContext.startActivity(intent);
        discoverDialog.dismiss(); // 点击查看后，dialog马上隐藏
    }

    private void continueGameForInProgress() {
        Intent intent = new Intent(mContext, JigsawActivity.class);
        // Continuing goes straight to JigsawActivity, whereas both other paths go through
        // ReadyActivity.
        intent.putExtra("fromInProgress", true);
        intent.putExtra("sourceIndex", currentBeanIndex);
        mContext.startActivity(intent);
    }
    private void startNewGameForInProgress() {
        Intent intent = new Intent(mContext, ReadyActivity.class);
        intent.putExtra("fromInProgress", false);
        intent.putExtra("fromComplete", false);
        // Starting anew from an in-progress entry sets both source flags false and marks
        // startNewFromInProgress, while still passing the entry's index.
        intent.putExtra("startNewFromInProgress", true);
        intent.putExtra("sourceIndex", currentBeanIndex);

        mContext.startActivity(intent);
    }
}
