/*
 * Gives views press feedback: a touch listener shrinks the view to 80% on press and grows it back
 * on release or cancel. Each step is a 100 ms ScaleAnimation about the view's centre that keeps
 * its end state.
 */
package com.pellatro.goplay.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimaUtils {

    /**
     * 动画添加
     * @param view 控件
     * @param listener 完结后的监听
     */
    public static void addScan(View view , Animation.AnimationListener listener){
        // Returning true consumes every event, so the view's own click listener never fires, and
        // ACTION_MOVE is ignored. Releasing anywhere, even outside the view, starts the grow
        // animation whose callbacks go to the given listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        toMin(view);
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        tolarge(view , listener);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:{
                        // A cancelled gesture only restores the size, without the listener.
                        tolarge(view);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public static void toMin(View v){
        toMin(v,null);
    }

    public static void toMin(View v, Animation.AnimationListener listener){
        float fromX=(float)1.0;
        float toX=(float)0.8;
        float fromY=(float)1.0;
        float toY=(float)0.8;
        // The pivot is in absolute pixels from the current size; for example, a view 101 px wide
        // gives pivot 50. A view not yet laid out has size 0 and scales about its corner.
        ScaleAnimation animation=new ScaleAnimation(fromX,toX,  fromY,toY, v.getWidth()/2, v.getHeight()/2);

        animation.setDuration(100);
        animation.setFillAfter(true);
        v.startAnimation(animation);
        // Set after startAnimation; the animation only begins on the next drawn frame, so the
        // listener still receives its start.
        animation.setAnimationListener(listener);
    }

    public static void tolarge(View v){
        tolarge(v,null);
    }

    public static void tolarge(View v, Animation.AnimationListener listener){
        float fromX=(float)0.8;
        float toX=(float)1.0;
        float fromY=(float)0.8;
        float toY=(float)1.0;
        // Always starts from 0.8, so a release during the shrink jumps to 0.8 before growing.
        ScaleAnimation animation=new ScaleAnimation(fromX,toX,fromY,toY, v.getWidth()/2, v.getHeight()/2);

        animation.setDuration(100);
        animation.setFillAfter(true);
        v.startAnimation(animation);
        animation.setAnimationListener(listener);
    }
}
