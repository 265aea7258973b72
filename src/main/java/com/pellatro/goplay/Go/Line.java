/*
 * Holds one line segment's start and end coordinates and whether it is bold, as public fields set
 * by the constructor.
 */
package com.pellatro.goplay.Go;

public class Line {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public boolean bold;

    public Line(float startX, float startY, float endX, float endY, boolean bold) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.bold = bold;
    }
}
