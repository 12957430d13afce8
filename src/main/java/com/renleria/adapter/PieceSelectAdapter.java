/*
 * Shows puzzle pieces as square thumbnails, each a fifth of the screen width. Each thumbnail's
 * touch listener tells a sideways swipe from a steep drag. On a steep drag it stops the
 * MySGManager from scrolling sideways and passes the event to RecyclerItemCallback, which creates
 * and moves a piece view. setLayout and setCallback must be called before any touch, since the
 * listener uses both directly.
 */
package com.renleria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renleria.R;
import com.renleria.impl.RecyclerItemCallback;
import com.renleria.utils.ActivityCollector;
import com.renleria.utils.ImgPiece;

import java.util.List;

public class PieceSelectAdapter extends RecyclerView.Adapter<PieceSelectAdapter. MyViewHolder> {
    Context mContext;
    List<ImgPiece> mData;
    /**
     * Whether the latest move counted as a steep pull; it is shared by all items.
     */
    boolean moveUp =false;
    /**
     * Raw screen coordinates of the last touch-down or accepted move, shared across all holders.
     */
    int startX,startY;
    RecyclerItemCallback callback;
    RecyclerView rv;
    MySGManager layoutManager;

    public PieceSelectAdapter(Context mContext, List<ImgPiece> mData) {
        this.mContext = mContext;
        this.mData=mData;
    }

    public void setRecyclerView(RecyclerView rv){
        this.rv=rv;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.piece_select_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.imageView.setImageBitmap(mData.get(position).bitmap);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        LinearLayout ll_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.img);
            ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
            // On a 1080 px wide screen each thumbnail is 216x216.
            layoutParams.width= ActivityCollector.getScreenWidth(mContext)/5;
            layoutParams.height= ActivityCollector.getScreenWidth(mContext)/5;
            imageView.setLayoutParams(layoutParams);

            ll_layout=itemView.findViewById(R.id.ll_layout);
            imageView.setOnTouchListener((v, event) -> {
                // Read at touch time, so the position stays current after items shift.
                int position=getAdapterPosition();
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.e("8888888888888888888","imageView onTouch ACTION_DOWN");
                        startX=(int)event.getRawX();
                        startY=(int)event.getRawY();
                        callback.allowNewView();
                        // Each new gesture starts with sideways scrolling re-enabled, undoing a
                        // lock left by the previous pull.
                        layoutManager.setCanScrollHorizontal(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("8888888888888888888","imageView onTouch ACTION_MOVE");
                        int currentX= (int) event.getRawX();
                        int currentY=(int)event.getRawY();
                        int x= currentX-startX;
                        // Avoids dividing by zero; a purely vertical move of dy then gives k =
                        // |dy|.
                        if (x==0){
                            x=1;
                        }
                        // steep enough drag (|dy/dx| >= 1.8) pulls a piece out instead of scrolling
                        float k=Math.abs((float) (currentY-startY)/x);
                        // For example, dx=10 and dy=20 give k=2.0, which counts as a pull, while
                        // dy=15 gives 1.5, which does not.
                        if (k>=1.8){
                            moveUp =true;
                            layoutManager.setCanScrollHorizontal(false);
                        }else{
                            moveUp =false;
                        }
                        // Each move is judged on its own, but once a pull has locked scrolling it
                        // stays locked until the next touch-down.
                        if(!moveUp){
                            Log.e("8888888888888888888","倾角不满足生成View");
                            break;
                        }
                        Log.e("8888888888888888888","倾角满足生成View");
                        callback.createNewView(event,position);
                        callback.receiveMoveEvent(event,position);
                        // Moving the start point here makes the next steepness test measure only
                        // the latest step, not the whole drag.
                        startX=currentX;
                        startY=currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("8888888888888888888","imageView onTouch ACTION_UP");
                        break;
                }
                // Claiming every event keeps this view receiving the move and up events of the
                // gesture.
                return true;
            });



        }
    }

    public void setMoveUp(boolean moveUp){
        this.moveUp =moveUp;
    }

    /**
     * Forwards to the layout manager; setLayout must have been called first.
     */
    public void setCanScrollHorizontal(boolean canScroll){
        layoutManager.setCanScrollHorizontal(canScroll);
    }

    public void setLayout(MySGManager layoutManager){
        this.layoutManager=layoutManager;
    }
    /**
     * Returns the same list the adapter binds from, so changes made to it appear after the adapter
     * is notified.
     */
    public List<ImgPiece> getmData() {
        return mData;
    }

    public void setCallback(RecyclerItemCallback callback) {
        this.callback = callback;
    }
}
