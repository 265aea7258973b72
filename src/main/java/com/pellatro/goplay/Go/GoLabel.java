package com.pellatro.goplay.Go;

/**
 * A letter label that an SGF LB property puts on the board.
 */
public class GoLabel {
    public int row;
    public int col;
    public String text;

    public GoLabel(int row, int col, String text) {
        this.row = row;
        this.col = col;
        this.text = text;
    }
}
