/*
 * Two-state slider: a cursor image moves between the left (off) and right (on) ends of a container
 * whose background shows the state. A tap on the view, or a cursor touch that travels less than
 * DISTANCE pixels, toggles it; a drag moves the cursor inside the container and on release snaps
 * it to whichever half holds its centre. changeChecked picks a direction and cursorMove animates
 * for 100 ms. When the animation ends the final bounds are computed and a handler message lays the
 * cursor out there; isChecked flips and the listener fires only if the state really changed.
 * onLayout re-reads all bounds and re-places the cursor through setChecked, which moves it at once
 * without notifying the listener.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;

public class SwitchView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private RelativeLayout sv_container;
    private ImageView iv_switch_cursor;
    private TextView textleft,textright;
    private int bg_left, bg_right;
    /**
     * Cursor bounds shared by the touch listener, the animation end and the handler; these are the
     * values passed to the cursor's layout() call.
     */
    private int cursor_left, cursor_top,cursor_right, cursor_bottom;

    /**
     * Starts checked, so a fresh switch is laid out with its cursor at the right end.
     */
    private boolean isChecked = true;
    /**
     * Set by changeChecked and read when the animation ends, so a snap back to the current side
     * moves the cursor but fires no callback.
     */
    private boolean checkedChange = false;

    /**
     * A release within 5 px of the press point counts as a tap rather than a drag.
     */
    private static final float DISTANCE = 5.0f;
    private float startX, endX;
    private Animation animation;
    /**
     * Gap in pixels kept between the cursor and either container edge.
     */
    private int margin = 1;
    private static final int FLAG_MOVE_TRUE = 1;
    private static final int FLAG_MOVE_FALSE = 2;
    /**
     * FLAG_MOVE_TRUE slides the cursor left toward off and FLAG_MOVE_FALSE slides it right toward
     * on; changeChecked sets it from the target state.
     */
    private int currentFlag = 1;
    private int bg_switch_on = R.drawable.bg_switch_on;
    private int bg_switch_off = R.drawable.bg_switch_off;
    private boolean isclickable= true;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setText(String left, String right){
        textleft.setText(left);
        textright.setText(right);
    }



    /**
     * Only stores the resource ids; the new backgrounds appear at the next drag, state change or
     * layout.
     */
    public void setBackImg(int switchon,int switchoff){
        bg_switch_on = switchon;
        bg_switch_off = switchoff;
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this, so the click listener
        // is on the switch itself, matching the v == this test in onClick.
        View view = inflater.inflate(R.layout.layout_switch_view, this);
        view.setOnClickListener(this);
        sv_container = (RelativeLayout) view.findViewById(R.id.sv_container);
        iv_switch_cursor = (ImageView) view.findViewById(R.id.iv_switch_cursor);
        textleft =  (TextView) view.findViewById(R.id.textleft);
        textright =  (TextView) view.findViewById(R.id.textright);

        iv_switch_cursor.setClickable(false);
        // Returning true for every event keeps cursor touches from reaching the switch's own click
        // listener, so a tap on the cursor is detected here by distance instead. While isclickable
        // is false, touches are consumed and ignored.
        iv_switch_cursor.setOnTouchListener(new OnTouchListener() {
            int lastX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isclickable){
                    Log.e("22", "onTouch: true");
                }else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getRawX();
                            lastX = (int) event.getRawX();
                            cursor_left = v.getLeft();
                            cursor_top = v.getTop();
                            cursor_right = v.getRight();
                            cursor_bottom = v.getBottom();
                            break;
                        case MotionEvent.ACTION_UP:
                            endX = event.getRawX();
                            if (Math.abs(startX - endX) < DISTANCE) {
                                changeChecked(!isChecked);
                                return true;
                            }
                            calculateIscheck();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // dx is measured from the previous event rather than the press, so the
                            // cursor follows the finger step by step.
                            int dx = (int) event.getRawX() - lastX;
                            cursor_left = v.getLeft() + dx;
                            cursor_right = v.getRight() + dx;
                            // Clamping keeps the cursor margin pixels inside either edge at its
                            // full width: with bg_left 0, margin 1 and width 40, a cursor_left of
                            // -5 becomes 1 and cursor_right 41.
                            if (cursor_left <= bg_left + margin) {
                                cursor_left = bg_left + margin;
                                cursor_right = cursor_left + v.getWidth();
                            }
                            if (cursor_right >= bg_right - margin) {
                                cursor_right = bg_right - margin;
                                cursor_left = cursor_right - v.getWidth();
                            }
                            v.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
                            lastX = (int) event.getRawX();
                            // Live preview: the background changes as soon as the cursor's centre
                            // passes the middle, using the same test as calculateIscheck.
                            float center = (float) ((bg_right - bg_left) / 2.0);
                            float cursor_center = (float) ((cursor_right - cursor_left) / 2.0);
                            if ((cursor_left + cursor_center) > center) {
                                sv_container.setBackgroundResource(bg_switch_on);
                            } else {
                                sv_container.setBackgroundResource(bg_switch_off);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            calculateIscheck();
                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bg_left = sv_container.getLeft();
        bg_right = sv_container.getRight();
        cursor_left = iv_switch_cursor.getLeft();
        cursor_top = iv_switch_cursor.getTop();
        cursor_right = iv_switch_cursor.getRight();
        cursor_bottom = iv_switch_cursor.getBottom();
        setChecked(isChecked());
    }

    public void setonClickable(boolean clickable){
        isclickable=clickable;
    }

    @Override
    public void onClick(View v) {
        if (v == this&&isclickable) {
            Log.e("switch onclik", "onClick: s" );
            changeChecked(!isChecked);
        }
    }

    /**
     * Snaps to the half holding the cursor's centre. With bg_left 0, bg_right 100 and a cursor at
     * 35..75, cursor_center is 20 and 35 + 20 = 55 > 50, so the switch turns on.
     */
    private void calculateIscheck(){
        float center = (float) ((bg_right - bg_left) / 2.0);
        float cursor_center = (float) ((cursor_right - cursor_left) / 2.0);
        if ((cursor_left + cursor_center) > center) {
            changeChecked(true);
        } else {
            changeChecked(false);
        }
    }

    /**
     * checkedChange is computed before the animation, and isChecked is left alone until the
     * animation ends.
     */
    private void changeChecked(boolean checked) {
        checkedChange = isChecked != checked;
        if (checked) {
            currentFlag = FLAG_MOVE_FALSE;
        } else {
            currentFlag = FLAG_MOVE_TRUE;
        }
        cursorMove();
    }

    private void cursorMove(){
        animation = null;
        // Distance to the target edge: moving right with bg_right 100, margin 1 and cursor_right
        // 50 gives 100 - 1 - 50 = 49.
        final int distance = currentFlag == FLAG_MOVE_TRUE ? cursor_left - bg_left - margin
                : bg_right - margin - cursor_right;
        if (currentFlag == FLAG_MOVE_TRUE) {
            animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -distance,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0);
        } else {
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, distance, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0);
        }
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // TranslateAnimation only shifts where the cursor is drawn, so its real bounds are
                // computed here and applied through the handler; without that the cursor would
                // jump back to its starting place.
                if (currentFlag == FLAG_MOVE_TRUE) {
                    cursor_left = cursor_left - distance;
                    cursor_right = cursor_left + iv_switch_cursor.getWidth();
                } else {
                    cursor_right = bg_right - margin;
                    cursor_left = cursor_right - iv_switch_cursor.getWidth();
                }
                // isChecked flips before the delayed relayout runs, so the handler picks the
                // background for the new state.
                mHandler.sendEmptyMessageDelayed(HANDLE_LAYOUT_CURSOR, 5);
                if (checkedChange) {
                    isChecked = !isChecked;
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(SwitchView.this.isChecked);
                    }
                }
            }
        });
        iv_switch_cursor.startAnimation(animation);
    }

    private static final int HANDLE_LAYOUT_CURSOR = 100;
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_LAYOUT_CURSOR:
                    // Applies the bounds computed at animation end together with a background
                    // matching isChecked.
                    iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
                    if(isChecked){
                        sv_container.setBackgroundResource(bg_switch_on);
                    }else{
                        sv_container.setBackgroundResource(bg_switch_off);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Reads the current bounds, then places the cursor without animation: flush against the right
     * edge minus margin when on, or margin pixels from the left when off. For off, cursor_left -
     * (cursor_left - bg_left - margin) equals bg_left + margin. The listener is not called here.
     */
    public void setChecked(boolean checked) {
        bg_left = sv_container.getLeft();
        bg_right = sv_container.getRight();
        cursor_left = iv_switch_cursor.getLeft();
        cursor_top = iv_switch_cursor.getTop();
        cursor_right = iv_switch_cursor.getRight();
        cursor_bottom = iv_switch_cursor.getBottom();
        if (isChecked != checked) {
            if (onCheckedChangeListener != null) {
            }
        }
        isChecked = checked;
        if (isChecked) {
            cursor_left = bg_right - margin - iv_switch_cursor.getWidth();
            cursor_right = bg_right - margin;
            iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
            sv_container.setBackgroundResource(bg_switch_on);
        } else {
            int distance = cursor_left - bg_left - margin;
            cursor_left = cursor_left - distance;
            cursor_right = cursor_left + iv_switch_cursor.getWidth();
            iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
            sv_container.setBackgroundResource(bg_switch_off);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * The listener is called only from the animation end, and only when the state actually
     * changed.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
