/*
 * Shows options as a single-choice list: the row at the position stored by setSelect gets the
 * selected background and white text, every other row the unselected style. Each setSelect call
 * replaces the previous choice and redraws all rows.
 */
package com.pellatro.goplay.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pellatro.goplay.R;
import com.pellatro.goplay.socket.bean.Option;

import java.util.List;

public class MarkChooseAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int select=-1;
    public MarkChooseAdapter(int layoutId, List<Option> data) {
        super(layoutId, data);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, Option option) {
        TextView textView =holder.getView(R.id.text);
        textView.setText(option.getText());
        textView.setBackgroundResource(getItemPosition(option)==select? R.drawable.shape_mark_choose_select :R.drawable.shape_mark_choose_unselect);
        textView.setTextColor(ColorUtils.getColor(getItemPosition(option)==select?R.color.white:R.color.text_unselect));
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
