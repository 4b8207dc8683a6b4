/*
 * Adds spacing to RecyclerView items: either a gap above each item only, or the same space on all
 * four sides.
 */
package com.valroto.foxapp.wideget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean middle=false;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }
    public  SpacesItemDecoration(int space,boolean middle){
        this.space=space;
        this.middle=middle;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(middle) {
            outRect.top=space;
        }else{
            // Neighbouring items each add this space, so with space 8 two adjacent items end up 16
            // apart.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
