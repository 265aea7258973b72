/*
 * Binds answer options to list rows and marks each position picked so far: a picked row shows a
 * correct or wrong icon depending on Option.isAnswer, unpicked rows hide the icon. Picks only
 * accumulate through setSelect; nothing removes them.
 */
package com.pellatro.goplay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pellatro.goplay.R;
import com.pellatro.goplay.socket.bean.Option;

import java.util.ArrayList;
import java.util.List;

public class ChooseBtnAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {
    /**
     * Adapter positions picked so far; a position can be added twice, but only membership is
     * checked.
     */
    private List<Integer> selectList =new ArrayList<>();
    public ChooseBtnAdapter(int layoutId, List<Option> dataList) {
        super(layoutId, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, Option option) {
        int position=getItemPosition(option);
        TextView tv=holder.getView(R.id.tv_text);
        // Texts longer than four characters get size 10, shorter ones size 12.
        if(option.getText().length()>4){
            tv.setText(option.getText());
            tv.setTextSize(10);
        }else {
            tv.setTextSize(12);
            tv.setText(option.getText());
        }
        ImageView ivYes =holder.getView(R.id.iv_yes);
        if(selectList.contains(position)){
            ivYes.setVisibility(View.VISIBLE);
            ivYes.setImageResource(option.isAnswer()?R.mipmap.icon_yes_circle:R.mipmap.icon_no);
        }else {
            ivYes.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row so the new pick's icon shows.
     */
    public void setSelect(int select) {
        selectList.add(select);
        notifyDataSetChanged();
    }
}
