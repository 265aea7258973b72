/*
 * Callback through which the board manager reports each captured group together with the step
 * index of the move that captured it.
 */
package com.pellatro.goplay.Go;

import java.util.List;

public interface GoListener {
    void OnEat(int step, List<GoPoint> list);
}
