/*
 * Shows a dropdown-style field that lists symptom names as checkable rows. The constructor
 * inflates the layout, hooks a DropdownToggleListener to clicks and loads the options string
 * array. setSelectText joins the chosen names into the field's text and keeps the list, and
 * getSelectValue reads that text back. The nested CheckboxAdapter binds one title and checkbox per
 * item, taking the checked flags from a static position-to-boolean map. Every adapter construction
 * rebuilds that map from the selected values, so all adapters share a single map.
 */
package com.quasafen.heartffrapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

import app.ui2.DropdownToggleListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.listener.OnItemSelectListener;

public class CheckboxListView extends LinearLayout {
    //当前选中第几个position
    public int selectedIndex;
    public TextView selectTextView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Filled once in the constructor from the coronary_heart_arr resource.
     */
    public String[] options;
    public ArrayList<String> items;
    public OnItemSelectListener selectItemListener;
    /**
     * Holds the exact list passed to setSelectText, null included.
     */
    public ArrayList<String> selectedValues;
    public  Context context;
    public CheckboxListView(Context context,AttributeSet attrs) {
        // Calls the three-argument LinearLayout constructor with no default style attribute.
        super(context, attrs, 0);

        this.context=context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated views its children, so findViewById on the
        // next line can find the text field.
        inflater.inflate(R.layout.select_week_dropdownlist_view, this, true);
        selectTextView = (TextView)findViewById(R.id.text);
        //选择
        setOnClickListener(new DropdownToggleListener(this));
        // Loaded from resources after inflation; the list set by setData is a separate field.
        options=this.context.getResources().getStringArray(R.array.coronary_heart_arr);
    }
    //设置选中项的显示文字
    public  void  setSelectText(ArrayList<String> selectNames){
        // Joins names with commas, e.g. ["A","B"] gives "A,B". A null or empty list shows the
        // "选择症状" hint, as a row click that clears every choice does.
        String selectName=null;
        for (int i = 0; selectNames != null && i < selectNames.size(); i++) {
            if(selectName==null){
                selectName = selectNames.get(i);
            }else{
                selectName += "," + selectNames.get(i);
            }
        }
        if(selectName!=null){

            selectTextView.setText(selectName);
        }else{
            selectTextView.setText("选择症状");
        }
        // The list is kept by reference, so later changes to it show up here but not in the
        // displayed text.
        selectedValues=selectNames;
    }

    /**
     * Returns the displayed text, so with nothing selected it returns the hint text rather than an
     * empty string.
     */
    public  String getSelectValue(){
        return  selectTextView.getText().toString().trim();
    }

    /**
     * Stores the caller's list by reference without copying it.
     */
    public void setData(ArrayList<String> nums){
        items=nums;
    }

    public void setSelectItemListener(OnItemSelectListener listener) {
        this.selectItemListener = listener;
    }

    public static class CheckboxAdapter extends BaseAdapter {

        /**
         * Static, so every adapter shares this map and each new adapter replaces it, discarding
         * the flags of earlier ones.
         */
        public static HashMap<Integer, Boolean> isSelected;//用来控制CheckBox的选中状况
        public ArrayList<String> items;
        public LayoutInflater inflater = null;

        /**
         * Marks every position false, then true for each item equal to a selected value; e.g.
         * items [A, B, C] with selected [C] give {0: false, 1: false, 2: true}.
         */
        public CheckboxAdapter(Context context, ArrayList<String> nums,ArrayList<String> selectedValues) {
            super();
            items=nums;
            inflater = LayoutInflater.from(context);
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
            for (int i = 0; i < items.size(); i++) {
                isSelected.put(i, false);
            }
            if(selectedValues!=null){
                for (int i = 0; i < items.size(); i++) {
                    if(selectedValues.contains(items.get(i))){
                        isSelected.put(i, true);
                    }
                }
            }

        }

        @Override
        public int getCount() {
            // A null item list shows no rows.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; rows take their text straight from items by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so the two child lookups happen
            // only when a row is first inflated.
            ViewHolder holder=null;
            if (convertView == null) {
                holder=new ViewHolder();
                //装载 自定义的布局文件
                convertView = inflater.inflate(R.layout.select_week_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.item_tv);
                holder.checkBox=(CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // The text and the checked flag are set on every bind, so a recycled row does not keep
            // the previous row's content.
            holder.title.setText(items.get(position));
            //根据isSelected来设置checkbox的选中状况
            holder.checkBox.setChecked(isSelected.get(position));
            return convertView ;
        }

        /**
         * Inner class holding the two views found in a row, saved as the row's tag.
         */
        public class ViewHolder {
            public TextView title;
            public CheckBox checkBox;
        }
    }
    public PopupWindow popupWindow = null;

}
