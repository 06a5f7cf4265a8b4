/*
 * Pull-to-refresh header that inflates its own layout into itself and switches between a loading
 * circle and a success hint as the container reports each refresh stage. The container's callbacks
 * drive it: onRefreshPrepare and onRefreshBegin clear the shared refreshSuccess flag and show the
 * circle, onRefreshComplete stores the result and fades the success layout in on success, and
 * onPositionChange repaints on every pull step. While the flag is false, the pull distance
 * measured against the header height sets how much arc the circle shows. While it is true, the
 * success hint stays up. applyColors, setCirCleRadius and setIsRefreshSuccess let callers restyle
 * the header or set the flag from outside.
 */
package com.brirevan.ui.widget.ptrrefresh.header;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.PtrIndicator;
import com.brirevan.i3launcher.RefreshHeader;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.ui.widget.animation.loadinganim.CircleLoadingView;
import com.brirevan.ui.widget.ptrrefresh.layout.BaseFrameLayout;

/**
 *@desc : 刷新Header：刷新过程中显示加载圈，刷新成功后显示成功提示。
 */
public class SuccRefreshHeader extends FrameLayout implements RefreshHeader{

    private CircleLoadingView loadingView;
    private boolean refreshSuccess = false;
    private RelativeLayout refreshSuccessLayout;
    private ImageView refreshSuccessIv;
    private TextView refreshSuccessTv;
    private float density;

    public SuccRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public SuccRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuccRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Called from every constructor. Inflating with this as the parent attaches the layout's views
     * directly under this FrameLayout, so the findViewById lookups below search that inflated tree
     * and must come after the inflate call.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(ResourceIds11.Layout2.success_refresh_header, this);
        loadingView = rootView.findViewById(ResourceIds11.Id.circle_anim_view);
        density = getResources().getDisplayMetrics().density;
        // Converts 12dp to pixels and truncates the result. At density 2.75 this gives 33px.
        loadingView.setRadius((int)(12 * density));//统一修改半径大小
        loadingView.setColor(0xFFB2B2B2);
        refreshSuccessLayout = rootView.findViewById(ResourceIds11.Id.refresh_success_layout);
        refreshSuccessTv = rootView.findViewById(ResourceIds11.Id.refresh_success_tv);
        refreshSuccessIv = rootView.findViewById(ResourceIds11.Id.refresh_success_iv);
    }


    @Override
    public void onReset(BaseFrameLayout baseFrameLayout) {
        // Hides both the circle and the success layout without clearing refreshSuccess. The flag
        // is reset only by the prepare and begin callbacks.
        loadingView.setVisibility(INVISIBLE);
        loadingView.stopSpin();
        refreshSuccessLayout.setVisibility(INVISIBLE);
    }


    @Override
    public void onRefreshPrepare(BaseFrameLayout baseFrameLayout) {
        //重置状态
        refreshSuccess = false;
        loadingView.setVisibility(VISIBLE);
        loadingView.stopSpin();
        refreshSuccessLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onRefreshBegin(BaseFrameLayout baseFrameLayout) {
        //开始刷新的时候重置状态
        refreshSuccess = false;
        loadingView.setVisibility(VISIBLE);
        loadingView.startSpin();
        refreshSuccessLayout.setVisibility(INVISIBLE);
    }

    /**
     * 刷新结果，控制ui显示
     *
     * @param frame        ptr容器
     * @param isSuccess 最后一次刷新是否成功
     */
    @Override
    public void onRefreshComplete(BaseFrameLayout frame, boolean isSuccess) {
        // The stored result also decides what onPositionChange shows on later pull steps.
        refreshSuccess = isSuccess;
        if(refreshSuccess){
            loadingView.setVisibility(INVISIBLE);
            loadingView.stopSpin();
            // The fade runs only when the layout is not already visible, so a repeated success
            // call does not restart it.
            if(refreshSuccessLayout.getVisibility() != VISIBLE){
                // Alpha is set to 0 before the layout is made visible, so it does not flash at
                // full opacity before the animator's first frame.
                refreshSuccessLayout.setAlpha(0);
                refreshSuccessLayout.setVisibility(VISIBLE);

                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshSuccessLayout,"alpha",0f,1f);
                animator.setDuration(200);
                animator.start();
            }
        }else{
            // On failure the circle stays visible, and its spin is left as it was.
            loadingView.setVisibility(VISIBLE);
            refreshSuccessLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 整个刷新过程中的动画控制，{@link #refreshSuccess}为{@code true}表示刷新成功，可以由外部控制。
     */
    @Override
    public void onPositionChange(BaseFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // While refreshSuccess is true (set by onRefreshComplete or setIsRefreshSuccess),
        // pulling keeps the success hint shown. Only onRefreshPrepare and onRefreshBegin clear
        // the flag.
        if(refreshSuccess){//刷新成功
            loadingView.setVisibility(INVISIBLE);
            refreshSuccessLayout.setVisibility(VISIBLE);
        }else{//未刷新成功
            // The header height is the pull distance at which the arc is full and spinning starts.
            int triggerHeight = indicator.getHeaderHeight();
            int nowPosY = indicator.getCurrentPosition();
            loadingView.setVisibility(VISIBLE);
            refreshSuccessLayout.setVisibility(INVISIBLE);
            // There are three cases. A finger pulling below the threshold draws a partial arc. At
            // or past the threshold the arc is full and spinning, touched or not. Below the
            // threshold after release, spinning stops.
            if(nowPosY < triggerHeight && isUnderTouch){
                loadingView.stopSpin();
                // The float multiply avoids integer division. For example, a header height of 100
                // and a position of 50 give 50 × 270 / 100 = 135° of arc.
                loadingView.setArcSize(nowPosY * 270.0F / triggerHeight);
                loadingView.setRotateAngle(0);
            }else if(nowPosY >= triggerHeight){
                loadingView.setArcSize(270);
                // Position events keep arriving while the header is held past the threshold, so
                // the spin is started only once.
                if(!loadingView.isAnimating()){
                    loadingView.startSpin();
                }
            }else {
                //停止加载动画
                loadingView.stopSpin();
            }
        }
    }


    public void applyColors(int colorInt, int drawableRes){
        loadingView.setColor(colorInt);
        refreshSuccessTv.setTextColor(colorInt);
        refreshSuccessIv.setBackgroundResource(drawableRes);
    }
    public void setCirCleRadius(int radius){
        loadingView.setRadius(radius);
    }


    public boolean isRefreshSuccess() {
        return refreshSuccess;
    }

    /**
     * Only stores the flag. The views change on the next onPositionChange call.
     */
    public void setIsRefreshSuccess(boolean refreshSuccess) {
        this.refreshSuccess = refreshSuccess;
    }

    /**
     * loadingView is assigned in initView from every constructor, so it is null only if the
     * inflated layout lacks that id.
     */
    public void startLoading(){
        if(loadingView!=null){
            loadingView.startSpin();
        }
    }
}
