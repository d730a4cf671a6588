/*
 * ListView that measures to the total height of all its rows instead of a fixed or scrolling
 * height.
 */
package com.valvotra.app.common.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 内容自适应高度的ListView-WrapContentListView
 * 重写onMeasure重新确定ListView的高度
 */
public class WrapContentListView extends ListView {
    public WrapContentListView(Context context){
        super(context);
    }
    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // AT_MOST with a huge size lets ListView measure every row and take their sum; shifting
        // right by 2 keeps the size within the 30 bits a MeasureSpec holds.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
