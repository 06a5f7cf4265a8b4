/*
 * Builds an on-screen keypad for entering a SIM PIN or PUK: a row with a delete button sits above
 * a 3-column grid of twelve keys for the digits, cancel and confirm. Each key's touch handler
 * either appends a digit to a shared buffer, asks the listener to cancel, or checks the buffer's
 * length and the SIM state. Every change to the buffer is passed to the InputListener as the full
 * string. Callers should set the keyboard type first, because it fixes the length that confirm
 * requires. They should also set the listener, since without it digit, cancel and delete touches
 * only change how the key looks. A passing check clears the buffer after a short delay.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.ToastUtil;

public class SimNumKeyView extends LinearLayout {
    /**
     * Holds the last toast shown so that a new message can cancel it instead of waiting behind it.
     */
    private Toast toast;
    /**
     * Icons are listed in grid order, row by row, and index i pairs with keyValues[i].
     */
    private static final int[] keyIconResIds = new int[]{
            R.drawable.ic_lock_number_1,R.drawable.ic_lock_number_2,R.drawable.ic_lock_number_3,
            R.drawable.ic_lock_number_4,R.drawable.ic_lock_number_5,R.drawable.ic_lock_number_6,
            R.drawable.ic_lock_number_7,R.drawable.ic_lock_number_8,R.drawable.ic_lock_number_9,
            R.drawable.ic_lock_cancel,
            R.drawable.ic_lock_number_0, R.drawable.sim_card_check_normal};

    /**
     * Gives each key's value by position: digits stand for themselves, -1 marks the cancel key and
     * -2 the confirm key, and the touch handler acts on these values.
     */
    private static final int[] keyValues = new int[]{1,2,3,4,5,6,7,8,9,-1,0,-2};
    private ImageView deleteButton;
    private GridLayout keypadGrid;
    private static final int PIN_LENGTH = 4;
    private static final int PUK_LENGTH = 8;
    /**
     * The length that confirm requires: 4 or 8 after setKeyboardType, and 0 before it, in which
     * case any buffer passes the length check.
     */
    private int inputLength;
    private static final int COLUMN_COUNT = 3;

    private int keyColor = Color.parseColor("#1a1a1a");
    private int pressedColor = Color.parseColor("#666666");
    private int strokeWidth;
    private StringBuilder inputBuffer;
    private InputListener inputListener;
    private boolean hasInput;
    /**
     * A value of 1 selects PUK lengths and messages, and any other value selects PIN.
     */
    private int keyboardType;
    public SimNumKeyView(Context context) {
        this(context,null);
    }

    public SimNumKeyView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SimNumKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DensityUtils.dpToPx(context,1.0F);
        inputBuffer = new StringBuilder();
        setOrientation(VERTICAL);
        setGravity(14);
        initKeypad(context);
    }


    public void initKeypad(Context context){
        RelativeLayout buttonLayout = new RelativeLayout(context);
        deleteButton = new ImageView(context);
        deleteButton.setImageResource(R.drawable.sim_code_delete_pressd);
        deleteButton.setOnTouchListener(this::onDeleteTouch);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0,getResources().getDimensionPixelSize(R.dimen.dp_4)
                ,getResources().getDimensionPixelSize(R.dimen.dp_3),0);
        deleteButton.setLayoutParams(layoutParams);
        buttonLayout.addView(deleteButton);
        LayoutParams keypadContainerLP = new LayoutParams(
                LayoutParams.MATCH_PARENT,DensityUtils.dpToPx(context,21.0F));
        keypadContainerLP.bottomMargin = DensityUtils.dpToPx(context,5.0F);
        buttonLayout.setLayoutParams(keypadContainerLP);
        addView(buttonLayout);

        keypadGrid = new GridLayout(context);
        keypadGrid.setColumnCount(COLUMN_COUNT);
        keypadGrid.setOrientation(GridLayout.HORIZONTAL);
        int width = DensityUtils.dpToPx(context,52.0F);
        int height = (int)context.getResources().getDimension(R.dimen.screen_lock_grid_button_height);
        // Twelve keys at 3 per row give 4 rows.
        for (int i=0; i < keyIconResIds.length; i++) {
            // Keys in the last column (i = 2, 5, 8, 11) get no right gap.
            int rightMargin = (i+1) % 3 == 0 ? 0 : 3;
            // 12 / 3 = 4, so the last row, i from 9 to 11 where i/3+1 == 4, gets no bottom gap.
            int bottomMargin = (i / 3 + 1) == (keyIconResIds.length / 3) ? 0 : 3;
            RelativeLayout layout = new RelativeLayout(context);
            // Shared by the background and the icon, so both are centered at the same size.
            RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(width, height);
            keyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(keyIconResIds[i]);
            iconView.setLayoutParams(keyParams);
            RoundRectImageView keyView = new RoundRectImageView(context);
            keyView.setLayoutParams(keyParams);
            bindKeyTouch(context,keyValues[i],keyView);
            // The background is added before the icon, so the icon draws over the rounded
            // rectangle.
            layout.addView(keyView);
            layout.addView(iconView);
            RelativeLayout.LayoutParams keyLayoutParams = new RelativeLayout.LayoutParams(width,height);
            keyLayoutParams.setMargins(0,0,rightMargin,bottomMargin);
            keypadGrid.addView(layout,keyLayoutParams);
        }
        LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.setMargins(1,0,1,1);
        keypadGrid.setLayoutParams(layoutParams1);
        addView(keypadGrid);
    }

    private boolean onDeleteTouch(View v,MotionEvent event){
        // Returning true for every action keeps the gesture here, so UP and CANCEL arrive and
        // restore the normal image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Deletes one digit per press, and holding the button does not repeat it.
                deleteButton.setImageResource(R.drawable.sim_code_delete);
                deleteDigit();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                deleteButton.setImageResource(R.drawable.sim_code_delete_pressd);
                break;
        }
        return true;
    }
    private void bindKeyTouch(Context context,int keyValue,RoundRectImageView keyView) {
        keyView.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed color is applied before the listener check, so the key still
                        // gives feedback when no listener is set.
                        keyView.setPressedState();
                        if (inputListener == null) {
                            return true;
                        }
                        if (keyValue >= 0) {
                            inputDigit(context,keyValue);
                        } else if (keyValue == -1) {
                            notifyCancel();
                        } else if(keyValue == -2){
                            checkLength(context,keyboardType,inputLength);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        keyView.setNormalState();
                        break;
                }
                // Returning true for every event makes sure ACTION_UP or ACTION_CANCEL reaches
                // this handler to reset the color.
                return true;
            }
        });
    }

    private void inputDigit(Context context,int value){
        // The cap is PUK_LENGTH (8) for both keyboard types, so a ninth digit shows the max-length
        // toast with 8 instead of being appended.
        if (inputBuffer.length() < PUK_LENGTH){
            appendDigit(value);
        }else{
            showToast(context,maxLengthMessage(context,keyboardType,PUK_LENGTH));
        }

    }
    private void appendDigit(int value){
        inputBuffer.append(value);
        hasInput = true;
        inputListener.onInputChanged(inputBuffer.toString());

    }
    private void checkLength(Context context,int keyboardType,int requiredLength){
        // The SIM state is queried before the length test but is used only when the length is
        // enough.
        int simState = SimCardUtil.getSimState2(context);
        // For example, the PIN type requires 4, so "123" shows the minimum-length toast and keeps
        // the buffer.
        if (inputBuffer.length() < requiredLength){
            String message = minLengthMessage(context,keyboardType,requiredLength);
            showToast(context,message);
        }else if(simState == TelephonyManager.SIM_STATE_ABSENT){
            ToastUtil.showToast(context,context.getResources().getString(R.string.string_insert_sim_tip));
        } else{
            // With enough digits and a SIM present, the reset runs after 100 ms.
            scheduleReset();
        }
    }

    private void scheduleReset(){
        postDelayed(this::onInputReset,100);
    }
    /**
     * The listener gets onInputCleared before the buffer is emptied, and no onInputChanged is sent
     * for the clear.
     */
    private void onInputReset(){
        hasInput = false;
        inputListener.onInputCleared();
        clearBuffer();
    }

    private void showToast(Context context, String msg){
        if (toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
        toast.show();
    }

    private String minLengthMessage(Context context,int keyboardType,int requiredLength){
        // The localized template takes requiredLength as its format argument, for example 4 for a
        // PIN.
        return String.format(keyboardType == 1
                ? context.getString(R.string.string_input_min_input_puk)
                : context.getString(R.string.string_input_min_input_pin), requiredLength);
    }
    private String maxLengthMessage(Context context,int keyboardType,int requiredLength){
        return String.format(keyboardType == 1
                ? context.getString(R.string.string_input_max_input_puk)
                : context.getString(R.string.string_input_max_input_pin), requiredLength);
    }


    /**
     * Delete last digit of inputBuffer
     */
    public void deleteDigit(){
        // An empty buffer has nothing to remove, so the listener is not called.
        if (inputBuffer.length() == 0){
            return;
        }
        // Without a listener the buffer stays unchanged.
        if (inputListener != null){
            inputBuffer.deleteCharAt(inputBuffer.length()-1);
            inputListener.onInputChanged(inputBuffer.toString());
        }
    }

    /**
     * Notify cancel event to listener
     */
    public void notifyCancel(){
        if (inputListener != null){
            inputListener.onCancel();
        }
    }

    /**
     * Clear inputBuffer
     */
    public void clearBuffer(){
        // Empties the buffer without notifying the listener.
        inputBuffer.delete(0,inputBuffer.length());
    }

    /**
     * Specify the keyboard type and input length
     */
    public void setKeyboardType(int keyboardType){
        this.keyboardType = keyboardType;
        // For example, 1 gives 8, while 0 or any other value gives 4.
        inputLength = keyboardType == 1 ? PUK_LENGTH : PIN_LENGTH;
    }

    /**
     * Set listener for user input
     */
    public void setInputListener(SimNumKeyView.InputListener inputListener) {
        this.inputListener = inputListener;
    }


    /**
     * An inner, non-static class, so it reads the enclosing keypad's colors and stroke width.
     */
    public class RoundRectImageView extends AppCompatImageView{
        private int cornerRadius;
        private Paint paint;
        private int viewWidth;
        private int viewHeight;
        public RoundRectImageView(Context context) {
            this(context,null);
        }

        public RoundRectImageView(Context context, AttributeSet attrs) {
            this(context,attrs,0);
        }

        public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint(context);
        }

        public void initPaint(Context context){
            cornerRadius = DensityUtils.dpToPx(context,12.0F);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(keyColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            // Stored for draw; before the first size change both are 0 and the rectangle is empty.
            viewHeight = h;
        }

        @Override
        public void draw(Canvas canvas) {
            // The background is drawn first so that super.draw places the image content on top.
            canvas.drawRoundRect(new RectF(0,0,viewWidth,viewHeight),
                    cornerRadius,cornerRadius,paint);
            super.draw(canvas);
        }

        public void setNormalState(){
            paint.setColor(keyColor);
            // invalidate forces a redraw with the new paint color.
            invalidate();
        }
        public void setPressedState(){
            paint.setColor(pressedColor);
            invalidate();
        }
    }

    /**
     * Interface for receive user input
     */
    public interface InputListener{
        /**
         * Receives the whole buffer after each append or delete.
         */
        void onInputChanged(String number);
        /**
         * Called after a successful confirm, once the 100 ms delay has passed.
         */
        void onInputCleared();
        void onCancel();
    }
}
