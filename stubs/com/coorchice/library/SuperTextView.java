// Stand-in for CoorChice's SuperTextView (not served by any registry): a TextView with a rounded, solid and
// stroked background, drawn for real with a GradientDrawable. The code sets the solid colour (setSolid); the
// corner radius, solid colour and stroke come from the layout's app:stv_corner, app:stv_solid,
// app:stv_stroke_width and app:stv_stroke_color where the app's resources declare those attrs (looked up by name,
// so no R class of the library is needed).
package com.coorchice.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private float corner;
    private int solid = Color.TRANSPARENT;
    private float strokeWidth;
    private int strokeColor = Color.BLACK;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        boolean styled = false;
        TypedArray a = attr(context, attrs, "stv_corner");
        if (a != null) {
            if (a.hasValue(0)) {
                corner = a.getDimension(0, 0);
                styled = true;
            }
            a.recycle();
        }
        a = attr(context, attrs, "stv_solid");
        if (a != null) {
            if (a.hasValue(0)) {
                solid = a.getColor(0, solid);
                styled = true;
            }
            a.recycle();
        }
        a = attr(context, attrs, "stv_stroke_width");
        if (a != null) {
            if (a.hasValue(0)) {
                strokeWidth = a.getDimension(0, 0);
                styled = true;
            }
            a.recycle();
        }
        a = attr(context, attrs, "stv_stroke_color");
        if (a != null) {
            if (a.hasValue(0)) {
                strokeColor = a.getColor(0, strokeColor);
                styled = true;
            }
            a.recycle();
        }
        if (styled) {
            applyShape();
        }
    }

    public SuperTextView setSolid(int color) {
        solid = color;
        applyShape();
        return this;
    }

    private void applyShape() {
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(corner);
        shape.setColor(solid);
        shape.setStroke(Math.round(strokeWidth), strokeWidth > 0 ? strokeColor : Color.TRANSPARENT);
        setBackground(shape);
    }

    private static TypedArray attr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }
}
