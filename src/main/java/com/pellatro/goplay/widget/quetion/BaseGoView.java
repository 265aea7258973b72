package com.pellatro.goplay.widget.quetion;

import com.pellatro.goplay.Go.GoPoint;

import java.util.List;

/**
 * The board that QuestionGoPlayManager drives while a question is played.
 */
public interface BaseGoView {
    void setCanPlay(boolean canPlay);

    void reset();

    void startAnim(GoPoint goPoint, boolean needTip);

    void playSuccess(List<GoPoint> goPointList);

    void playFail(List<GoPoint> goPointList);
}
