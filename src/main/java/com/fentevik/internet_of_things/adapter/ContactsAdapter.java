/*
 * Shows contacts as rows with a name, a business marker and one line that combines job and
 * company. update replaces the backing list reference and refreshes the rows. Rows are recycled
 * through a ViewHolder in the view's tag, so each call sets the marker's visibility and the job
 * text explicitly instead of relying on the inflated defaults.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.ContactsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private List<ContactsBean.ContactsList.ContactsInfo> list;


    public ContactsAdapter(Context context, List<ContactsBean.ContactsList.ContactsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(context, R.layout.item_contacts,null);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.name.setText(list.get(position).name);
        // Only isBusiness == 1 shows the marker; every other value hides it.
        if (list.get(position).isBusiness == 1){
            holder.is_business.setVisibility(View.VISIBLE);
        }else {
            holder.is_business.setVisibility(View.GONE);
        }
        // Job line: job "J" with company "C" gives "J/C". If only one of them is non-empty, that
        // one is shown alone. An empty job shows the company as it is, even when the company is
        // empty too.
        if (TextUtils.isEmpty(list.get(position).job)){
            holder.job.setText(list.get(position).company);
        }else {
            if (TextUtils.isEmpty(list.get(position).company)){
                holder.job.setText(list.get(position).job);
            }else {
                holder.job.setText(list.get(position).job+"/"+list.get(position).company);
            }
        }


        return convertView;
    }

    /**
     * The reference is replaced rather than copied, so the caller's list becomes the one the rows
     * read from.
     */
    public void update(List<ContactsBean.ContactsList.ContactsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder{
        @ViewInject(R.id.contacts_headimg)
        private ImageView icon;
        @ViewInject(R.id.contacts_name)
        private TextView name;
        @ViewInject(R.id.contacts_job)
        private TextView job;
        @ViewInject(R.id.is_business)
        private ImageView is_business;
        /**
         * The holder is stored as the tag so a recycled convertView can hand it back without
         * injecting the views again.
         */
        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }
}
