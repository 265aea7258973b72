/*
 * Models one board point or move: its 1-based row and column, its stone color, its move number and
 * the image and number views that draw it. Colors convert between the enum and the one-letter
 * strings "B" and "W". The String constructor maps anything but "B" to white. The enum constructor
 * marks the point as a pass when row is 20.
 */
package com.pellatro.goplay.Go;

import android.widget.ImageView;
import android.widget.TextView;

public class GoPoint {
    public enum STATUS {
        WHITE, BLACK
    }

    public int row;//第几行
    public int col;//第几列
    public STATUS status;
    public int index = -1;//first order is 1 ,if index = -1 Represents the initialization points
    public String text = "";
    public ImageView imageView;
    public TextView tvIndex;
    public boolean isTry = false;
    public boolean isPass = false;

    public GoPoint(int row, int col, STATUS status) {
        this.row = row;
        this.col = col;
        this.status = status;
        if(row == 20 || row == 20){
            isPass = true;
        }
    }

    public GoPoint(int row, int col, String color) {
        this.row = row;
        this.col = col;
        if(color.equals("B")){
            this.status = STATUS.BLACK;
        }else{
            this.status = STATUS.WHITE;
        }
    }

    public String getColor() {
        if(status == STATUS.WHITE){
            return "W";
        }else if(status == STATUS.BLACK){
            return "B";
        }
        // Reached only when status is null, which then reads as white.
        return "W";
    }

    /**
     * Returns the opponent's letter; a null status gives "W".
     */
    public String getOtherColor() {
        if(this.status == STATUS.WHITE){
            return "B";
        }else if(this.status == STATUS.BLACK){
            return "W";
        }else {
            return "W";
        }
    }

    /**
     * Any value other than WHITE, including null, yields WHITE.
     */
    public static STATUS getOtherColor(STATUS status) {
        if(status == STATUS.WHITE){
            return  STATUS.BLACK;
        }else{
            return  STATUS.WHITE;
        }

    }

}
