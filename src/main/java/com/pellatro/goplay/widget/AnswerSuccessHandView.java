/*
 * Builds a full-screen celebration overlay that removes itself. show() creates one and adds it on
 * top of the activity's content view. The constructor inflates the layout, starts every animation
 * and schedules removal at 3500 ms. initAnim staggers in a star, a success badge, a large hand and
 * six small hands, and each small hand then bobs without end. At 1000 ms two glow layers start
 * looping and a CountDownTimer begins dropping random confetti images. The fields floats and
 * countDownTimer hold what dismiss must cancel before it detaches the view.
 */
package com.pellatro.goplay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.pellatro.goplay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnswerSuccessHandView extends RelativeLayout {
    /**
     * The uplife container inside the inflated layout, which receives every confetti image.
     */
    RelativeLayout relativeLayout;
    private ViewGroup celebrate;
    /**
     * Stays null until randomImageView runs at 1000 ms, which is why dismiss checks it before
     * cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the six bobbing sets created by floatView, so dismiss can cancel them; the entrance
     * and glow sets are not kept here.
     */
    private final List<Animator> floats = new ArrayList<>();
    Random random;

    /**
     * Each call adds a new overlay, and nothing stops two from showing at once. Adding to
     * android.R.id.content draws the overlay above the activity's own layout.
     */
    public static void show(Activity activity) {
        AnswerSuccessHandView celebrateSuccessView = new AnswerSuccessHandView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(celebrateSuccessView);
    }


    public AnswerSuccessHandView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        random = new Random();
        // Inflating with a null root drops the root's XML layout params, so the params below
        // attach it instead.
        celebrate = (ViewGroup) View.inflate(context, R.layout.view_celebrate_hand, null);
        // -1 is MATCH_PARENT, so the inflated layout fills the overlay in both directions.
        RelativeLayout.LayoutParams params = new LayoutParams(-1, -1);
        addView(celebrate, params);
        relativeLayout = celebrate.findViewById(R.id.uplife);
        initAnim();
        // The overlay is removed at 3500 ms, which also stops the confetti timer and the floating
        // hands; the glow animators stop themselves once the overlay is detached.
        ViewUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3500);
    }


    private void initAnim() {
        ImageView ivStar = celebrate.findViewById(R.id.ivStar);
        ImageView ivSuccessView=celebrate.findViewById(R.id.ivSuccess);
        ImageView ivHandView=celebrate.findViewById(R.id.ivHand);
        ImageView imgHand01=celebrate.findViewById(R.id.img_hand_01);

        ImageView imgHand02=celebrate.findViewById(R.id.img_hand_02);
        ImageView imgHand03=celebrate.findViewById(R.id.img_hand_03);
        ImageView imgHand04=celebrate.findViewById(R.id.img_hand_04);
        ImageView imgHand05=celebrate.findViewById(R.id.img_hand_05);
        ImageView imgHand06=celebrate.findViewById(R.id.img_hand_06);
        View lightBg1=celebrate.findViewById(R.id.lightBg1);
        View lightBg2=celebrate.findViewById(R.id.lightBg2);
        // The pivot sits on the left edge, 80dp down, so the hand grows and swings around that
        // point rather than its center.
        ivHandView.setPivotX(0.0f);
        ivHandView.setPivotY(ConvertUtils.dp2px(80));
        AnimatorSet animatorSetStar = new AnimatorSet();
        // Glider.glide applies the easing to the animator; the star shrinks from 1.5x to its
        // normal size, overshooting elastically.
        animatorSetStar.playTogether(Glider.glide(Skill.ElasticEaseOut, 1000,
                ObjectAnimator.ofFloat(ivStar, "scaleY", 1.5f, 1.0f)),
                Glider.glide(Skill.ElasticEaseOut, 1000,
                        ObjectAnimator.ofFloat(ivStar, "scaleX", 1.5f, 1.0f)));
        animatorSetStar.setDuration(1000);
        animatorSetStar.start();

        AnimatorSet animatorSetSuccess = new AnimatorSet();
        animatorSetSuccess.playTogether(Glider.glide(Skill.ElasticEaseOut, 1000,
                ObjectAnimator.ofFloat(ivSuccessView, "scaleY", 1.5f, 1.0f)),
                Glider.glide(Skill.ElasticEaseOut, 1000,
                        ObjectAnimator.ofFloat(ivSuccessView, "scaleX", 1.5f, 1.0f)));
        // The 300 ms start delay matches the delayed task that makes the badge visible, so it
        // appears as its animation begins.
        animatorSetSuccess.setStartDelay(300);
        ViewUtils.runOnUiThreadDelayed(() -> {
            ivSuccessView.setVisibility(VISIBLE);
        },300);
        animatorSetSuccess.setDuration(1000);
        animatorSetSuccess.start();

        AnimatorSet animatorSetHand = new AnimatorSet();
        animatorSetHand.playTogether(Glider.glide(Skill.CircEaseIn, 600,
                ObjectAnimator.ofFloat(ivHandView, "scaleY", 0.1f, 1.0f)),
                Glider.glide(Skill.CircEaseIn, 600,
                        ObjectAnimator.ofFloat(ivHandView, "scaleX", 0.1f, 1.0f)),
                Glider.glide(Skill.CircEaseIn, 600,
                        ObjectAnimator.ofFloat(ivHandView, "rotation",30f,-20f)));
        // The same 300 ms delay is paired with the visibility task below; the hand grows from 0.1x
        // while turning from 30 to -20 degrees.
        animatorSetHand.setStartDelay(300);
        ViewUtils.runOnUiThreadDelayed(() -> {
            ivHandView.setVisibility(VISIBLE);
        },300);
        animatorSetHand.start();

        AnimatorSet animatorSetHand2 = new AnimatorSet();
        // The settle from -20 back to 0 degrees is chained with after(), so it plays only once the
        // grow set has ended.
        animatorSetHand2.play(Glider.glide(Skill.CircEaseIn, 400,
                ObjectAnimator.ofFloat(ivHandView, "rotation",-20f,0f))).after(animatorSetHand);
        animatorSetHand2.start();

        AnimatorSet animatorSetHand01 = new AnimatorSet();
        // Hand 01 slides in from 60dp to the left while fading in from fully transparent.
        animatorSetHand01.playTogether(Glider.glide(Skill.ElasticEaseOut, 1500,
                ObjectAnimator.ofFloat(imgHand01, "translationX", -ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand01, "alpha", 0, 1f)));
        // The small hands start 100 ms apart, at 800, 900, 1000, 1100, 1200 and 1300 ms, and each
        // has a matching visibility task.
        animatorSetHand01.setStartDelay(800);
        ViewUtils.runOnUiThreadDelayed(() -> {
            imgHand01.setVisibility(VISIBLE);
        },800);
        animatorSetHand01.setDuration(1500);
        animatorSetHand01.start();
        floatView(imgHand01,animatorSetHand01);



        AnimatorSet animatorSetHand02 = new AnimatorSet();
        // Hand 02 comes in on a diagonal, from the left and from below.
        animatorSetHand02.playTogether(Glider.glide(Skill.ElasticEaseOut, 1500,
                ObjectAnimator.ofFloat(imgHand02, "translationX", -ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand02, "translationY", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand02, "alpha", 0, 1f)));
        animatorSetHand02.setStartDelay(900);
        animatorSetHand02.setDuration(1500);
        animatorSetHand02.start();
        ViewUtils.runOnUiThreadDelayed(() -> {
            imgHand02.setVisibility(VISIBLE);
        },900);
        floatView(imgHand02,animatorSetHand02);

        AnimatorSet animatorSetHand03 = new AnimatorSet();
        // Hand 03 rises straight up from 60dp below.
        animatorSetHand03.playTogether(Glider.glide(Skill.ElasticEaseOut, 1500,
                ObjectAnimator.ofFloat(imgHand03, "translationY", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand03, "alpha", 0, 1f)));
        animatorSetHand03.setStartDelay(1000);
        animatorSetHand03.setDuration(1500);
        animatorSetHand03.start();
        ViewUtils.runOnUiThreadDelayed(() -> {
            imgHand03.setVisibility(VISIBLE);
        },1000);



        floatView(imgHand03,animatorSetHand03);

        AnimatorSet animatorSetHand04 = new AnimatorSet();
        // Hands 04 to 06 come in from the right and from below.
        animatorSetHand04.playTogether(Glider.glide(Skill.ElasticEaseOut, 1500,
                ObjectAnimator.ofFloat(imgHand04, "translationY", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand04, "translationX", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand04, "alpha", 0, 1f)));
        animatorSetHand04.setStartDelay(1100);
        animatorSetHand04.setDuration(1500);
        animatorSetHand04.start();
        ViewUtils.runOnUiThreadDelayed(() -> {
            imgHand04.setVisibility(VISIBLE);
        },1100);
        floatView(imgHand04,animatorSetHand04);

        AnimatorSet animatorSetHand05 = new AnimatorSet();
        animatorSetHand05.playTogether(Glider.glide(Skill.ElasticEaseOut, 1500,
                ObjectAnimator.ofFloat(imgHand05, "translationY", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand05, "translationX", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand05, "alpha", 0, 1f)));
        animatorSetHand05.setStartDelay(1200);
        animatorSetHand05.setDuration(1500);
        animatorSetHand05.start();
        ViewUtils.runOnUiThreadDelayed(() -> {
            imgHand05.setVisibility(VISIBLE);
        },1200);

        floatView(imgHand05,animatorSetHand05);

        AnimatorSet animatorSetHand06 = new AnimatorSet();
        animatorSetHand06.playTogether(Glider.glide(Skill.ElasticEaseOut, 1500,
                ObjectAnimator.ofFloat(imgHand06, "translationY", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand06, "translationX", ConvertUtils.dp2px(60), 0f)),
                Glider.glide(Skill.ElasticEaseOut, 1500,
                        ObjectAnimator.ofFloat(imgHand06, "alpha", 0, 1f)));
        animatorSetHand06.setStartDelay(1300);
        animatorSetHand06.setDuration(1000);
        animatorSetHand06.start();
        ViewUtils.runOnUiThreadDelayed(() -> {
            imgHand06.setVisibility(VISIBLE);
        },1300);
        floatView(imgHand06,animatorSetHand06);
        // From 1000 ms, two glow layers are shown and pulse behind the hands.
        ViewUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                lightBg1.setVisibility(VISIBLE);
                lightBg2.setVisibility(VISIBLE);
                AnimatorSet animatorSetLightBgIn1 = new AnimatorSet();
                // lightBg1 grows from 1x to 3.3x while its alpha moves through the keyframes 1.0,
                // 1.2 and 0.2, ending mostly faded.
                animatorSetLightBgIn1.playTogether(Glider.glide(Skill.Linear, 1500,
                        ObjectAnimator.ofFloat(lightBg1, "scaleX", 1.0f, 3.3f)),
                        Glider.glide(Skill.Linear, 1500,
                                ObjectAnimator.ofFloat(lightBg1, "scaleY", 1.0f, 3.3f)),
                        Glider.glide(Skill.Linear, 1500,
                                ObjectAnimator.ofFloat(lightBg1, "alpha", 1.0f,1.2f, 0.2f)));
                // Setting the duration on the set overrides its children's durations, so each
                // pulse lasts 1000 ms. Between 1000 ms and removal at 3500 ms, that gives about
                // two and a half pulses.
                animatorSetLightBgIn1.setDuration(1000);
                animatorSetLightBgIn1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Restarting from the end callback loops the pulse for as long as the
                        // overlay is attached.
                        if (getParent() != null) {
                            animatorSetLightBgIn1.start();
                        }
                    }
                });
                animatorSetLightBgIn1.start();

                AnimatorSet animatorSetLightBgIn2 = new AnimatorSet();
                // lightBg2 grows further, to 3.8x, so the two rings do not overlap exactly.
                animatorSetLightBgIn2.playTogether(Glider.glide(Skill.Linear, 1500,
                        ObjectAnimator.ofFloat(lightBg2, "scaleX", 1.0f, 3.8f)),
                        Glider.glide(Skill.Linear, 1500,
                                ObjectAnimator.ofFloat(lightBg2, "scaleY", 1.0f, 3.8f)),
                        Glider.glide(Skill.Linear, 1500,
                                ObjectAnimator.ofFloat(lightBg2, "alpha", 1.0f,1.2f, 0.2f)));
                animatorSetLightBgIn2.setDuration(1000);
                animatorSetLightBgIn2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (getParent() != null) {
                            animatorSetLightBgIn2.start();
                        }
                    }
                });
                // The start delay applies again on every restart from the end callback, so this
                // ring's cycle is about 1100 ms and drifts against lightBg1.
                animatorSetLightBgIn2.setStartDelay(100);
                animatorSetLightBgIn2.start();

            }
        },1000);

        // Confetti starts at 1000 ms, at the same moment as the glow.
        ViewUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                randomImageView();
            }
        },1000);

    }

    /**
     * Starts once animatorSet ends, then moves v up 40px and back every 3000 ms. It repeats until
     * dismiss cancels it.
     */
    private void floatView(View v,AnimatorSet animatorSet){
        AnimatorSet animatorSet1 = new AnimatorSet();
        ValueAnimator hangTranslationY=  Glider.glide(Skill.Linear, 3000,
                ObjectAnimator.ofFloat(v, "translationY",0f,-40f, 0f));
        hangTranslationY.setRepeatCount(ValueAnimator.INFINITE);
        hangTranslationY.setDuration(3000);
        // Through after(), the bobbing waits for the entrance set, so the float begins from the
        // hand's settled position.
        animatorSet1.play(hangTranslationY).after(animatorSet);
        animatorSet1.start();
        // Registering the set is what lets dismiss stop it; an infinite animator left uncancelled
        // would keep running on the detached view.
        floats.add(animatorSet1);
    }


    /**
     * Cancelling the timer first stops new confetti from being added; the parent check makes a
     * second call do nothing.
     */
    private void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        for (Animator animator : floats) {
            animator.cancel();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void randomImageView(){
        // onTick fires roughly every 25 ms for up to 12500 ms. dismiss cancels the timer at 3500
        // ms, about 2500 ms after it starts, so it adds around 100 confetti views, each creating
        // one image.
        countDownTimer = new CountDownTimer(12500, 25) {
            @Override
            public void onTick(long millisUntilFinished) {
                // onFinish is empty, so no work is tied to the timer running its full length.
                createView();
            }
            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    private void createView(){
        // nextInt(14) returns 0 to 13, and each value has a case, so every view gets one of the 14
        // images.
        int index=random.nextInt(14);
        ImageView view = new ImageView(getContext());
        switch (index){
            case 0:
                view.setImageResource(R.mipmap.ic_coloured_01);
                break;
            case 1:
                view.setImageResource(R.mipmap.ic_coloured_02);
                break;
            case 2:
                view.setImageResource(R.mipmap.ic_coloured_03);
                break;
            case 3:
                view.setImageResource(R.mipmap.ic_coloured_04);
                break;
            case 4:
                view.setImageResource(R.mipmap.ic_coloured_05);
                break;
            case 5:
                view.setImageResource(R.mipmap.ic_coloured_06);
                break;
            case 6:
                view.setImageResource(R.mipmap.ic_coloured_07);
                break;
            case 7:
                view.setImageResource(R.mipmap.ic_coloured_08);
                break;
            case 8:
                view.setImageResource(R.mipmap.ic_coloured_09);
                break;
            case 9:
                view.setImageResource(R.mipmap.ic_coloured_10);
                break;
            case 10:
                view.setImageResource(R.mipmap.ic_coloured_11);
                break;
            case 11:
                view.setImageResource(R.mipmap.ic_coloured_12);
                break;
            case 12:
                view.setImageResource(R.mipmap.ic_coloured_13);
                break;
            case 13:
                view.setImageResource(R.mipmap.ic_coloured_14);
                break;
        }



        // The left margin is a random pixel offset in [0, screen width); nextInt throws if the
        // width is not positive.
        int margin = random.nextInt(ScreenUtils.getScreenWidth());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin,0,0,0);
        view.setLayoutParams(layoutParams);
        // Index 0 places the new image behind the container's other children. Confetti views are
        // never removed one by one; they leave with the overlay.
        relativeLayout.addView(view,0);


        // Each image falls from 100 px above the top to the app screen height while turning once.
        // The set's 2500 ms duration applies to both children in place of the 3500 given to glide.
        AnimatorSet animatorSetLightBgIn2 = new AnimatorSet();
        animatorSetLightBgIn2.playTogether(Glider.glide(Skill.Linear, 3500,
                ObjectAnimator.ofFloat(view, "translationY", -100f, ScreenUtils.getAppScreenHeight()))
                , Glider.glide(Skill.Linear, 3500,
                        ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)));
        animatorSetLightBgIn2.setDuration(2500);
        animatorSetLightBgIn2.start();
    }
}
