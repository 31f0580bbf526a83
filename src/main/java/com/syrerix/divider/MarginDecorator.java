/*
 * Static helpers paint a drawable as a strip along one side of a view, just outside its margins.
 * They use the view's position in its parent and leave translation out. Top and bottom strips are
 * as thick as the drawable's intrinsic height, and left and right strips as its intrinsic width.
 * The WithCorners variants stretch each strip by the drawable's size at both ends, so the four
 * strips together close the corners; the plain variants stop at the margin box.
 */
package com.syrerix.divider;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class MarginDecorator
{
    public static void drawTopEdgeWithCorners( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        // Left and right reach one intrinsic width past the margins, e.g. a view from 100 to 200
        // with 10 px margins and a 4 px drawable gives 86 to 214.
        final int left   = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        final int right  = view.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        // The strip ends at the top margin and grows upward by the intrinsic height.
        final int top    = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawBottomEdgeWithCorners( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        final int left   = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        final int right  = view.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        // Bottom strips start right below the bottom margin.
        final int top    = view.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawLeftEdgeWithCorners( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        // Vertical strips stretch by the intrinsic height at both ends to cover the corners left
        // by the horizontal ones.
        final int top    = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = view.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        final int left   = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        final int right  = left + divider.getIntrinsicWidth();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawRightEdgeWithCorners( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        final int top    = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = view.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        // Starts at the outer edge of the right margin and extends outward by the intrinsic width.
        final int left   = view.getRight() + params.rightMargin;
        final int right  = left + divider.getIntrinsicWidth();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawTopEdge( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        // Spans only the margin box, so the corners stay empty.
        final int left   = view.getLeft() - params.leftMargin;
        final int right  = view.getRight() + params.rightMargin;
        final int top    = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawBottomEdge( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        final int left   = view.getLeft() - params.leftMargin;
        final int right  = view.getRight() + params.rightMargin;
        final int top    = view.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawLeftEdge( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        final int top    = view.getTop() - params.topMargin;
        final int bottom = view.getBottom() + params.bottomMargin;
        final int left   = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        final int right  = left + divider.getIntrinsicWidth();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }

    public static void drawRightEdge( Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params )
    {
        final int top    = view.getTop() - params.topMargin;
        final int bottom = view.getBottom() + params.bottomMargin;
        final int left   = view.getRight() + params.rightMargin;
        final int right  = left + divider.getIntrinsicWidth();

        divider.setBounds( left, top, right, bottom );
        divider.draw( c );
    }
}
