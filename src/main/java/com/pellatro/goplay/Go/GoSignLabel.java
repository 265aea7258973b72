package com.pellatro.goplay.Go;

/**
 * A mark (circle, triangle, square or cross) that an SGF CR, TR, SQ or MA property puts on the board.
 */
public class GoSignLabel {
    public int row;
    public int col;
    public String text;

    public GoSignLabel(int row, int col, String text) {
        this.row = row;
        this.col = col;
        this.text = text;
    }
}
