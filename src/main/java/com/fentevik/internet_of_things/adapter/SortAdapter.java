/*
 * Shows contacts with a letter header only on the first row of each first-letter group. For each
 * row, getView asks getPositionForSelection for the first index whose upper-cased first letter
 * matches the row's letter, and shows the header when that index is the row's own position. The
 * adapter does no sorting itself, so where headers appear depends on the order of the list it is
 * given. updateListView swaps in a new list and refreshes.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<ContactSortModel> persons;
    private LayoutInflater inflater;
    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null from construction onward and
        // after every updateListView call.
        return persons.size();
    }
    public SortAdapter(Context context, List<ContactSortModel> persons) {
        this.context=context;
        this.persons=persons;
        this.inflater=LayoutInflater.from(this.context);
    }
    @Override
    public ContactSortModel getItem(int position) {
        return persons.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * 根据分类 的首字母获取其第一次出现该首字母的位置
     */
    public int getPositionForSelection(int section) {
        // Scans from the start on every call, and getView calls it once per row. For example, with
        // first letters A, B, B, section 'B' returns 1; a section with no match returns -1. Every
        // getFirstPinYin must be non-empty, or charAt(0) throws.
        for (int i = 0; i < persons.size(); i++) {
            //转化为大写
            String sortStr = persons.get(i).getFirstPinYin().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
    //供刷新用
    public void updateListView(List<ContactSortModel> list) {
        this.persons=list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactSortModel mContent=persons.get(position);
        ViewHolder holder = null;
        // New rows look up their four views once and cache them in the tag; recycled rows reuse
        // the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.local3, null);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_catagory);
            holder.tv_ll = (LinearLayout) convertView.findViewById(R.id.tv_catagory_ll);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_city_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The char from charAt(0) widens to int for the section parameter; the row counts as a
        // header row only when it is the index returned for its letter.
        int section = getPositionForSelection(mContent.getFirstPinYin().charAt(0));
        //如果首字母的第一次出现的位置为当前位置，则显示分类的首字母
        if(position==section){
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_ll.setVisibility(View.VISIBLE);
            // The header shows the whole getFirstPinYin string, not only its first character.
            holder.tv_tag.setText(mContent.getFirstPinYin());
        }else{
            holder.tv_tag.setVisibility(View.GONE);
            holder.tv_ll.setVisibility(View.GONE);
        }
        holder.tv_name.setText(mContent.getName());
        holder.tv_phone.setText(mContent.getPhone());
        return convertView;
    }
    class ViewHolder{
        TextView tv_tag;
        TextView tv_name;
        TextView tv_phone;
        LinearLayout tv_ll;
    }
}
