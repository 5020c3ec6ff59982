/*
 * A badge TextView with red as its default backgroundColor that registers a
 * DragPointPreDrawListener on its view tree at construction. createBackgroundDrawable builds a
 * filled, fully rounded shape in a given colour.
 */
package com.quasafen.heartffrapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ui2.DragPointPreDrawListener;

/**
 * 未读数角标: a TextView whose round background is made on its first pre-draw.
 */
public class DragPointView extends TextView {

    public boolean backgroundInitialized = false;
    public int backgroundColor = Color.RED;

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnPreDrawListener(new DragPointPreDrawListener(this));
    }

    public static Drawable createBackgroundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable clamps a radius this large to half the shorter side, so a square view
        // gets a circle and a wider one gets a pill.
        drawable.setCornerRadius(1000);
        return drawable;
    }
}
