/*
 * Feeds a RecyclerView with a flat list of search results in which each entry's type string picks
 * one of four row kinds: a category heading, a user row, a device row or a "look more" footer.
 * getItemViewType maps the type to a view type, and onCreateViewHolder inflates a matching layout
 * and holder. onBindViewHolder calls getItemViewType again, so it casts to the same holder kind.
 * The current keyword in mKeyWords is shared by binding, which passes it with name texts to
 * setSpecifiedTextsColor, and by the footer, which forwards it to SearchActivity. Row clicks open
 * a detail or search screen chosen from the entry's type or subType.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.CustomerDetailActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.compressor.AirDetailActivity;
import com.fentevik.internet_of_things.activity.flowmeter.FlowDetailActivity;
import com.fentevik.internet_of_things.bean.HomeSearchBean;
import com.fentevik.internet_of_things.function.device.drymeter.activity.DryerDetailActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricityDetailActivity;
import com.fentevik.internet_of_things.view.FontTextTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:首页搜索适配器
 */

public class HomeSearchTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so setLists, addAll and the caller all see and change the
     * same list; it may be null until addAll creates one.
     */
    private List<HomeSearchBean.HomeSearchData.HomeSearchList> lists;

    private OnClickCompleteListener mOnClickCompleteListener;

    /**
     * Keyword given to setSpecifiedTextsColor with user and device texts, and sent as the keyWords
     * extra when a footer row opens SearchActivity.
     */
    private String mKeyWords;

    /**
     * Keeps all four arguments as given; a null list is allowed and getItemCount reports it as
     * zero rows.
     */
    public HomeSearchTypeAdapter(Context context, String keyWords,
                                 List<HomeSearchBean.HomeSearchData.HomeSearchList> lists, OnClickCompleteListener listener) {
        this.context = context;
        this.mKeyWords = keyWords;
        this.lists = lists;
        this.mOnClickCompleteListener = listener;
    }

    public List<HomeSearchBean.HomeSearchData.HomeSearchList> getLists() {
        return lists;
    }

    /**
     * Replaces the keyword and the list together so binding uses the keyword that produced these
     * results, then redraws every row.
     */
    public void setLists(String keyWords, List<HomeSearchBean.HomeSearchData.HomeSearchList> homeSearchBeanList) {
        this.mKeyWords = keyWords;
        this.lists = homeSearchBeanList;
        notifyDataSetChanged();
    }

    /**
     * With isRefresh true the new entries replace the old ones; otherwise they are appended, e.g.
     * 4 shown entries plus 3 new give 7. A null list is first replaced by an empty ArrayList so
     * both paths can run; homeSearchLists itself must not be null for addAll.
     */
    public void addAll(boolean isRefresh, List<HomeSearchBean.HomeSearchData.HomeSearchList> homeSearchLists) {
        if (this.lists == null) {
            this.lists = new ArrayList<>();
        }
        //下拉刷新
        if (isRefresh) {
            this.lists.clear();
        }
        this.lists.addAll(homeSearchLists);
        notifyDataSetChanged();
    }

    /**
     * Maps the entry's type: "title" gives 0, "user" gives 1, "flow", "dryer", "elec" and
     * "compressor" give 2, and "last" gives 3. Any other string falls back to 1, so unknown types
     * render as user rows. Each entry's type must be non-null because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {

        //0 标题, 1 显示用户名的内容, 2 显示设备的内容, 3 查看更多
        if (lists.get(position).type.equals("title")) {
            return 0;
        } else if (lists.get(position).type.equals("user")) {
            return 1;
        } else if (lists.get(position).type.equals("flow") || lists.get(position).type.equals("dryer")
                || lists.get(position).type.equals("elec") ||
                lists.get(position).type.equals("compressor")) {
            return 2;
        } else if (lists.get(position).type.equals("last")) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Each view type gets its own holder class; the footer (3) reuses the user-row layout but
     * wraps it in BottomViewHolder so the cast in onBindViewHolder matches.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_search_top, parent, false);
                holder = new TitleViewHolder(view);
                return holder;

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_search_content_user, parent, false);
                holder = new ContentViewHolder(view);
                return holder;

            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_search_content_device, parent, false);
                holder = new DeviceContentViewHolder(view);
                return holder;

            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_search_content_user, parent, false);
                holder = new BottomViewHolder(view);
                return holder;
        }

        // Reached only for a view type outside 0 to 3, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Derived again from the entry with the same rules as getItemViewType, so the cast in each
        // case matches the holder RecyclerView supplied for this position.
        int type = getItemViewType(position);
        switch (type) {

            case 0:

                final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                if (!TextUtils.isEmpty(lists.get(position).title)) {

                    // A heading entry names its category in title, not type; only these five keys
                    // set a label, and any other value sets nothing.
                    switch (lists.get(position).title) {

                        case "user":
                            titleViewHolder.tv_type.setText(context.getString(R.string.kehu));
                            break;

                        case "flow":
                            titleViewHolder.tv_type.setText(context.getString(R.string.flow_meter));
                            break;

                        case "dryer":
                            titleViewHolder.tv_type.setText(context.getString(R.string.drying_machine));
                            break;

                        case "compressor":
                            titleViewHolder.tv_type.setText(context.getString(R.string.air));
                            break;

                        case "elec":
                            titleViewHolder.tv_type.setText(context.getString(R.string.electricity_meter));
                            break;
                    }
                }
                break;

            case 1:

                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // The click listener is attached only when the username is non-empty. Otherwise the
                // text and listener are cleared so a recycled holder keeps nothing from its previous row.
                if (!TextUtils.isEmpty(lists.get(position).username)) {

                    // The whole username, the keyword and the login_button_color resource are
                    // handed over together, so the keyword is matched against the full name text.
                    contentViewHolder.tv_content.setSpecifiedTextsColor(
                            lists.get(position).username,
                            mKeyWords,
                            context.getResources().getColor(R.color.login_button_color));

                    // The listener captures the bind-time position but reads lists when clicked,
                    // so it acts on whatever entry sits at that index then; each rebind replaces
                    // it. Entries bound here have type "user" or an unlisted type, and an unlisted
                    // type matches no case, so the click does nothing.
                    contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //跳转
                            switch (lists.get(position).type) {

                                case "user":
                                    Intent intent = new Intent(context, CustomerDetailActivity.class);
                                    intent.putExtra("user_id", Integer.valueOf(lists.get(position).id));
                                    intent.putExtra("user_name", lists.get(position).username);
                                    context.startActivity(intent);
                                    break;

                                case "flow":

                                    Intent flowIntent = new Intent(context, FlowDetailActivity.class);
                                    flowIntent.putExtra("flow_detai_id", Integer.valueOf(lists.get(position).id));
                                    flowIntent.putExtra("user_name", lists.get(position).username);
                                    flowIntent.putExtra("device_name", lists.get(position).pName);
                                    flowIntent.putExtra("from", 0);
                                    flowIntent.putExtra("is_detect", 1);
                                    context.startActivity(flowIntent);
                                    break;

                                case "dryer":
                                    Intent dryIntent = new Intent(context, DryerDetailActivity.class);
                                    dryIntent.putExtra("id", Integer.valueOf(lists.get(position).id));
                                    context.startActivity(dryIntent);
                                    break;

                                case "elec":
                                    Intent electricIntent = new Intent(context, ElectricityDetailActivity.class);
                                    electricIntent.putExtra("id", lists.get(position).id);
                                    electricIntent.putExtra("device_name", lists.get(position).pName);
                                    electricIntent.putExtra("user_name", lists.get(position).username);
                                    electricIntent.putExtra("from", 1);
                                    context.startActivity(electricIntent);
                                    break;

                                case "compressor":
                                    Intent airIntent = new Intent(context, AirDetailActivity.class);
                                    airIntent.putExtra("air_id", Integer.valueOf(lists.get(position).id));
                                    airIntent.putExtra("air_name", lists.get(position).pName);
                                    airIntent.putExtra("user_name", lists.get(position).username);
                                    context.startActivity(airIntent);
                                    break;
                            }
                        }
                    });
                } else {
                    contentViewHolder.tv_content.setText("");
                    contentViewHolder.itemView.setOnClickListener(null);
                }
                break;

            case 2:

                DeviceContentViewHolder deviceContentViewHolder = (DeviceContentViewHolder) holder;

                // An empty pName or username skips its setter, so each text is set only when a
                // value is present. The keyword is matched against the label resource followed by
                // the value, not against the bare value.
                if (!TextUtils.isEmpty(lists.get(position).pName)) {
                    deviceContentViewHolder.tv_deviceName.setSpecifiedTextsColor(context.getString
                                    (R.string.device_name) + lists.get(position).pName,
                            this.mKeyWords, context.getResources().getColor(R.color.login_button_color));
                }

                if (!TextUtils.isEmpty(lists.get(position).username)) {

                    deviceContentViewHolder.tv_deviceUser.setSpecifiedTextsColor
                            (context.getString(R.string.device_user) + lists.get(position).username, this.mKeyWords,
                                    context.getResources().getColor(R.color.login_button_color));
                }

                // The icon is chosen per category from status; status must be non-null because
                // equals is called on it.
                switch (lists.get(position).type) {

                    case "dryer":
                        // Dryer and compressor use the same status-to-icon table: "run" and
                        // "lowRate" share the running icon, while offLine, onLine, stop, alarm and
                        // service each get their own. For example, "lowRate" gives air_run_icon,
                        // and an unlisted status sets no image.
                        if (lists.get(position).status.equals("run") ||
                                lists.get(position).status.equals("lowRate")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_run_icon);
                        } else if (lists.get(position).status.equals("offLine")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.home_offline_icon);
                        } else if (lists.get(position).status.equals("onLine")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.icon_item_air_online_new);
                        } else if (lists.get(position).status.equals("stop")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.home_pause_icon);
                        } else if (lists.get(position).status.equals("alarm")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_warn_icon_new);
                        } else if (lists.get(position).status.equals("service")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_service_icon_new);
                        }
                        break;

                    // Same mapping as the dryer branch above.
                    case "compressor":

                        if (lists.get(position).status.equals("run") ||
                                lists.get(position).status.equals("lowRate")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_run_icon);
                        } else if (lists.get(position).status.equals("offLine")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.home_offline_icon);
                        } else if (lists.get(position).status.equals("onLine")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.icon_item_air_online_new);
                        } else if (lists.get(position).status.equals("stop")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.home_pause_icon);
                        } else if (lists.get(position).status.equals("alarm")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_warn_icon_new);
                        } else if (lists.get(position).status.equals("service")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_service_icon_new);
                        }

                        break;

                    // Flow meters and electricity meters report status as a flag. "1" shows the
                    // running icon and any other value, such as "0", shows the offline icon, so
                    // this branch always sets an image.
                    case "flow":
                    case "elec":
                        if (lists.get(position).status.equals("1")) {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.air_run_icon);
                        } else {
                            deviceContentViewHolder.iv_img.setImageResource(R.drawable.home_offline_icon);
                        }
                        break;
                }

                // Same per-type routing as the user-row listener; device rows always carry one of
                // the four device types, so one of the device cases runs. The flow screen gets
                // from 0 and is_detect 1, and the electricity screen gets from 1 with the id put
                // as is. The others get the id wrapped by Integer.valueOf.
                deviceContentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //跳转
                        switch (lists.get(position).type) {

                            case "user":
                                Intent intent = new Intent(context, CustomerDetailActivity.class);
                                intent.putExtra("user_id", Integer.valueOf(lists.get(position).id));
                                intent.putExtra("user_name", lists.get(position).username);
                                context.startActivity(intent);
                                break;

                            case "flow":

                                Intent flowIntent = new Intent(context, FlowDetailActivity.class);
                                flowIntent.putExtra("flow_detai_id", Integer.valueOf(lists.get(position).id));
                                flowIntent.putExtra("user_name", lists.get(position).username);
                                flowIntent.putExtra("device_name", lists.get(position).pName);
                                flowIntent.putExtra("from", 0);
                                flowIntent.putExtra("is_detect", 1);
                                context.startActivity(flowIntent);
                                break;

                            case "dryer":
                                Intent dryIntent = new Intent(context, DryerDetailActivity.class);
                                dryIntent.putExtra("id", Integer.valueOf(lists.get(position).id));
                                context.startActivity(dryIntent);
                                break;

                            case "elec":
                                Intent electricIntent = new Intent(context, ElectricityDetailActivity.class);
                                electricIntent.putExtra("id", lists.get(position).id);
                                electricIntent.putExtra("device_name", lists.get(position).pName);
                                electricIntent.putExtra("user_name", lists.get(position).username);
                                electricIntent.putExtra("from", 1);
                                context.startActivity(electricIntent);
                                break;

                            case "compressor":
                                Intent airIntent = new Intent(context, AirDetailActivity.class);
                                airIntent.putExtra("air_id", Integer.valueOf(lists.get(position).id));
                                airIntent.putExtra("air_name", lists.get(position).pName);
                                airIntent.putExtra("user_name", lists.get(position).username);
                                context.startActivity(airIntent);
                                break;
                        }
                    }
                });

                break;

            // A footer entry has type "last", so the category it expands is read from subType
            // instead; its text is always the look_more string in the accent color.
            case 3:
                final BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;

                bottomViewHolder.tv_content.setText(context.getResources().getString(R.string.look_more));
                bottomViewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.login_button_color));

                bottomViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //跳转
                        switch (lists.get(position).subType) {

                            // Each category opens SearchActivity with its own search_type code and
                            // the current keyword; only the user category also sends add_user_type
                            // 2. An unlisted subType opens nothing.
                            case "user":
                                Intent intent = new Intent(context, SearchActivity.class);
                                intent.putExtra("search_type", 105);
                                intent.putExtra("add_user_type", 2);
                                intent.putExtra("keyWords", mKeyWords);
                                context.startActivity(intent);

                                break;

                            case "flow":
                                Intent flowIntent = new Intent(context, SearchActivity.class);
                                flowIntent.putExtra("search_type", 101);
                                flowIntent.putExtra("keyWords", mKeyWords);
                                context.startActivity(flowIntent);

                                break;

                            case "dryer":
                                Intent dryIntent = new Intent(context, SearchActivity.class);
                                dryIntent.putExtra("search_type", 114);
                                dryIntent.putExtra("keyWords", mKeyWords);
                                context.startActivity(dryIntent);

                                break;

                            case "elec":
                                Intent electricIntent = new Intent(context, SearchActivity.class);
                                electricIntent.putExtra("search_type", 108);
                                electricIntent.putExtra("keyWords", mKeyWords);
                                context.startActivity(electricIntent);

                                break;

                            case "compressor":
                                Intent airIntent = new Intent(context, SearchActivity.class);
                                airIntent.putExtra("search_type", 100);
                                airIntent.putExtra("keyWords", mKeyWords);
                                context.startActivity(airIntent);

                                break;
                        }
                    }
                });

                break;
        }
    }

    /**
     * Fewer than two entries show nothing: a list of 1 gives 0 rows, a list of 5 gives 5, and null
     * gives 0.
     */
    @Override
    public int getItemCount() {
        return lists != null && lists.size() >= 2 ? lists.size() : 0;
    }

    /**
     * The id is just the index, so it follows position rather than the entry's content.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //第一个头部title视图
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_type)
        private TextView tv_type;

        public TitleViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }

    //第二个内容视图
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Typed as FontTextTextView because binding calls setSpecifiedTextsColor on it.
         */
        @ViewInject(R.id.tv_content)
        private FontTextTextView tv_content;

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }

    //设备内容视图
    public class DeviceContentViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_img)
        private ImageView iv_img;

        @ViewInject(R.id.tv_deviceName)
        private FontTextTextView tv_deviceName;

        @ViewInject(R.id.tv_deviceUser)
        private FontTextTextView tv_deviceUser;

        public DeviceContentViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }

    //最后一个内容视图
    public class BottomViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bound to the same tv_content id as ContentViewHolder since both use the user-row layout,
         * but typed as a plain TextView because the footer only sets fixed text and color.
         */
        @ViewInject(R.id.tv_content)
        private TextView tv_content;

        public BottomViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * 完成、修改、删除、取消的监听器
     */
    public interface OnClickCompleteListener {
        void onComplete();

        void onEdit();

        /**
         * Only this callback carries data, the position of the affected row.
         */
        void onDelete(int position);

        void onCancel();
    }
}
