/*
 * Shows the goods of an order in a RecyclerView as three kinds of row: group title headers,
 * product rows and divider lines, chosen by each bean's type field. The user can edit these rows.
 * A title row's button switches edit mode for every bean that shares its pType through
 * setEditData. In edit mode, product rows show price and quantity editors whose text is mirrored
 * into local_price and local_nums; complete copies those into order_price and nums, while cancel
 * leaves the saved values untouched. Outside edit mode a per-row dialog rewrites name, brand,
 * model, pn, count and price directly, and a confirmed delete is handed to the listener, with
 * isDelete and loadNum letting the following rebind keep unsaved edits.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类    名：AddOrderProductAdapter
 * 类 描 述：添加商品adapter
 */

public class AddOrderProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Beans in display order. The adapter reads and mutates this same list object, so field
     * changes made here are visible to the code that passed it in.
     */
    private List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists;
    private OnClickCompleteListener mOnClickCompleteListener;
    /**
     * Reset to zero, clearing isDelete too, once it equals lists.size() minus two. For example, a
     * title, three products and a line (five beans) reset on the third edit-mode bind.
     */
    private int loadNum;//编辑状态下已绑定的商品条数
    /**
     * Set when a delete is confirmed, so that the following edit-mode binds refill the editors
     * from local_price and local_nums instead of re-seeding them from order_price and nums.
     */
    private boolean isDelete;

    /**
     * The listener may be null; every callback site below checks it before calling.
     */
    public AddOrderProductAdapter(Context context, List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists, OnClickCompleteListener onClickCompleteListener) {
        this.context = context;
        this.lists = lists;
        this.mOnClickCompleteListener = onClickCompleteListener;
    }

    public List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> getLists() {
        return lists;
    }

    /**
     * Replaces the list reference outright and redraws every row.
     */
    public void setLists(List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Creates the backing list on first use. With isRefresh the old beans are dropped first;
     * otherwise the new ones are appended after them.
     */
    public void addAll(boolean isRefresh, List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> list) {
        if (lists == null)
            lists = new ArrayList<>();
        if (isRefresh) {
            lists.clear();
        }
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a bean's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A list of one or two beans renders as empty; from three beans on, every bean becomes a
        // row.
        return lists != null && lists.size() >= 3 ? lists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // type 0 maps to the title layout and 1 to a product row. Every other value, 2 included,
        // falls through to the default divider layout.
        int viewtype = 2;
        if (lists.get(position).type == 0)
            viewtype = 0;
        else if (lists.get(position).type == 1)
            viewtype = 1;
        else if (lists.get(position).type == 2)
            viewtype = 2;
        return viewtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null only for a view type outside 0 to 2, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view_title = LayoutInflater.from(context).inflate(R.layout.item_add_order_title, parent, false);
                holder = new TitleViewHolder(view_title);
                break;
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.item_add_order, parent, false);
                holder = new ContentViewHolder(view);
                break;
            case 2:
                View view_line = LayoutInflater.from(context).inflate(R.layout.item_line, parent, false);
                holder = new LineViewHolder(view_line);
                break;
        }
        return holder;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_type)
        private TextView tv_type;

        @ViewInject(R.id.tv_cancel)
        private TextView tv_cancel;

        @ViewInject(R.id.tv_edit)
        private TextView tv_edit;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // ViewUtils.inject fills the @ViewInject fields from itemView; without it the
            // TextViews read in onBindViewHolder would be null.
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        public LineViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the bean, so each cast below matches the holder that
        // onCreateViewHolder built for the same type.
        switch (getItemViewType(position)) {

            case 0:
                final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                if (!TextUtils.isEmpty(lists.get(position).title))
                    titleViewHolder.tv_type.setText(lists.get(position).title);
                // Outside edit mode the button reads delete and the cancel text is blanked; the
                // edit-mode texts are set further down.
                if (!lists.get(position).isEdit) {
                    titleViewHolder.tv_edit.setText(context.getResources().getString(R.string.delete));
                    titleViewHolder.tv_cancel.setText("");
                }
                    // One button toggles both ways. From normal mode it enters edit mode for the
                    // whole pType group without touching values (changeType 0). In edit mode it
                    // leaves with changeType 1, which copies local_price and local_nums into
                    // order_price and nums.
                    titleViewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!lists.get(position).isEdit) {
                                //进入编辑状态
                                setEditData(!lists.get(position).isEdit, lists.get(position).pType, 0);
                                if (mOnClickCompleteListener != null)
                                    mOnClickCompleteListener.onEdit();
                            } else {
                                //完成编辑并保存修改
                                setEditData(!lists.get(position).isEdit, lists.get(position).pType, 1);
                                if (mOnClickCompleteListener != null)
                                    mOnClickCompleteListener.onComplete();
                            }
                        }
                    });
                // Only in edit mode does cancel get text and a click handler. Leaving with
                // changeType 0 drops the typed values, because order_price and nums were never
                // written.
                if (lists.get(position).isEdit) {
                    titleViewHolder.tv_edit.setText(context.getResources().getString(R.string.complete));
                    titleViewHolder.tv_cancel.setText(context.getResources().getString(R.string.cancle));
                    titleViewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lists.get(position).isEdit) {
                                //取消编辑，不保存修改
                                setEditData(!lists.get(position).isEdit, lists.get(position).pType, 0);
                                if (mOnClickCompleteListener != null)
                                    mOnClickCompleteListener.onCancel();
                            }
                        }
                    });
                }
                break;
            case 1:
                final ContentViewHolder viewHolder = (ContentViewHolder) holder;
                ImageLoader.load(context, lists.get(viewHolder.getAdapterPosition()).pic, viewHolder.iv_pic, R.mipmap.bga_pp_ic_holder_light);
                // Edit mode hides the read-only price and edit icon and shows the inline price and
                // quantity editors.
                if (lists.get(viewHolder.getAdapterPosition()).isEdit) {
                    viewHolder.ll_edit.setVisibility(View.VISIBLE);
                    viewHolder.edit_rl.setVisibility(View.GONE);
                    viewHolder.iv_edit.setVisibility(View.GONE);
                    viewHolder.tv_nowPrice.setVisibility(View.GONE);
                    // Each edit-mode product bind is counted toward the reset check below.
                    loadNum++;
                    if (!isDelete) {
                        // On a normal bind the editors start from order_price, or sale_price when
                        // no order price is set. The saved values are copied into the local
                        // fields, so a previously cancelled edit starts again from saved data.
                        viewHolder.et_price.setText(TextUtils.isEmpty(lists.get(viewHolder.getAdapterPosition()).order_price) ? lists.get(viewHolder.getAdapterPosition()).sale_price : lists.get(viewHolder.getAdapterPosition()).order_price);
                        viewHolder.et_num.setText(lists.get(viewHolder.getAdapterPosition()).nums);
                        lists.get(viewHolder.getAdapterPosition()).local_price = lists.get(viewHolder.getAdapterPosition()).order_price;
                        lists.get(viewHolder.getAdapterPosition()).local_nums = lists.get(viewHolder.getAdapterPosition()).nums;
                    } else {
                        // After a delete the rows are rebuilt from the local fields, so values
                        // typed before the delete survive the redraw.
                        viewHolder.et_price.setText(lists.get(viewHolder.getAdapterPosition()).local_price);
                        viewHolder.et_num.setText(lists.get(viewHolder.getAdapterPosition()).local_nums);
                    }
                    // With one title and one line bean in the list, lists.size() - 2 equals the
                    // product count, so this fires after the last product row of the pass has been
                    // bound.
                    if (loadNum == lists.size() - 2) {//重置参数
                        loadNum = 0;
                        if (isDelete)
                            isDelete = false;
                    }

                    viewHolder.tv_down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty quantity cannot be decremented, since there is no number to
                            // parse.
                            if (TextUtils.isEmpty(viewHolder.et_num.getText())) {//如果当前商品数量为空，不允许减
                                return;
                            }
                            // Quantities stop at 1: "3" becomes "2", but "1" is left alone. The
                            // new value goes to local_nums first and then to the field, whose
                            // watcher stores it again.
                            if (!TextUtils.isEmpty(viewHolder.et_num.getText()) && !viewHolder.et_num.getText().toString().equals("1")) {
                                lists.get(viewHolder.getAdapterPosition()).local_nums = String.valueOf(Integer.valueOf(viewHolder.et_num.getText().toString()) - 1);
                                viewHolder.et_num.setText(lists.get(viewHolder.getAdapterPosition()).local_nums);
                                //setSelection方法是让光标紧跟在内容后面
                                viewHolder.et_num.setSelection(lists.get(viewHolder.getAdapterPosition()).local_nums.length());
                            }
                        }
                    });

                    viewHolder.tv_up.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The plus button raises the quantity up to a ceiling of 99 ("98"
                            // becomes "99", "99" stays). An empty field is ignored.
                            if ((!TextUtils.isEmpty(viewHolder.et_num.getText())) && (!viewHolder.et_num.getText().toString().equals("99"))) {
                                lists.get(viewHolder.getAdapterPosition()).local_nums = String.valueOf(Integer.valueOf(viewHolder.et_num.getText().toString()) + 1);
                                viewHolder.et_num.setText(lists.get(viewHolder.getAdapterPosition()).local_nums);
                                viewHolder.et_num.setSelection(lists.get(viewHolder.getAdapterPosition()).local_nums.length());
                            }
                        }
                    });

                    //输入金额时同步保存到本地字段
                    viewHolder.et_price.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // A leading dot is stripped, e.g. ".5" becomes "5". The setText call
                            // re-enters this watcher with the corrected text.
                            if (charSequence.toString().indexOf(".") == 0) {
                                viewHolder.et_price.setText(charSequence.toString().substring(1, charSequence.toString().length()));
                            } else if ((viewHolder.et_price.getText().toString().indexOf(".") > 0) && (viewHolder.et_price.getText().toString().indexOf(".", viewHolder.et_price.getText().toString().indexOf(".") + 1) > 0)) {
                                // When a second dot follows the first, the last character is
                                // dropped and the cursor moved to the end, e.g. "12.5." becomes
                                // "12.5", so only one decimal point stays.
                                viewHolder.et_price.setText(viewHolder.et_price.getText().toString().substring(0, viewHolder.et_price.getText().toString().length() - 1));
                                viewHolder.et_price.setSelection(viewHolder.et_price.getText().toString().length());
                            }
                            // delete_before_price receives the raw text on every change, before
                            // the empty check.
                            lists.get(viewHolder.getAdapterPosition()).delete_before_price = charSequence.toString();
                            // Clearing the field makes local_price fall back to order_price, so
                            // completing the edit with a blank field keeps the saved price.
                            if (TextUtils.isEmpty(charSequence)) {
                                lists.get(viewHolder.getAdapterPosition()).local_price = lists.get(viewHolder.getAdapterPosition()).order_price;
                            } else {
                                lists.get(viewHolder.getAdapterPosition()).local_price = charSequence.toString();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    viewHolder.et_num.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // A leading zero is removed, e.g. "05" becomes "5" and "0" becomes
                            // empty. An empty field then resets local_nums to the saved nums.
                            if (charSequence.toString().indexOf("0") == 0) {
                                viewHolder.et_num.setText(charSequence.toString().substring(1, charSequence.toString().length()));
                            }
                            if (TextUtils.isEmpty(charSequence))
                                lists.get(viewHolder.getAdapterPosition()).local_nums = lists.get(viewHolder.getAdapterPosition()).nums;
                            else
                                lists.get(viewHolder.getAdapterPosition()).local_nums = charSequence.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // Delete asks for confirmation with the row's current adapter position, read
                    // at click time rather than at bind time.
                    viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDeleteDialog(viewHolder.getAdapterPosition());
                        }
                    });
                } else {
                    // Normal mode shows the read-only price, the edit icon and edit_rl, and hides
                    // the inline editors.
                    viewHolder.ll_edit.setVisibility(View.GONE);
                    viewHolder.edit_rl.setVisibility(View.VISIBLE);
                    viewHolder.iv_edit.setVisibility(View.VISIBLE);
                    viewHolder.tv_nowPrice.setVisibility(View.VISIBLE);
                }

                // Both the icon and tv_edit open the full edit dialog for the row's position at
                // click time. The icon is hidden while the row is in edit mode.
                viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //编辑状态
                        showEditDialog(viewHolder.getAdapterPosition());
                    }
                });

                viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //编辑状态
                        showEditDialog(viewHolder.getAdapterPosition());
                    }
                });

                ImageLoader.load(context, lists.get(viewHolder.getAdapterPosition()).pic, viewHolder.iv_pic, R.mipmap.bga_pp_ic_holder_light);
                if (!TextUtils.isEmpty(lists.get(viewHolder.getAdapterPosition()).product_name))
                    viewHolder.tv_title.setText(lists.get(viewHolder.getAdapterPosition()).product_name);
                if (!TextUtils.isEmpty(lists.get(viewHolder.getAdapterPosition()).brand))
                    viewHolder.tv_subTitle.setText(lists.get(viewHolder.getAdapterPosition()).brand);
                if (!TextUtils.isEmpty(lists.get(viewHolder.getAdapterPosition()).model))
                    viewHolder.tv_model.setText(lists.get(viewHolder.getAdapterPosition()).model);
                // The sale price is drawn with a strike-through next to the order price.
                viewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if (!TextUtils.isEmpty(lists.get(viewHolder.getAdapterPosition()).sale_price)) {
                    // sale_price is parsed as a double and formatted through the label_price
                    // string resource.
                    viewHolder.tv_oldPrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(viewHolder.getAdapterPosition()).sale_price)));
                }
                // With no order_price, the sale price is shown and copied into order_price, so
                // later edit-mode binds and the edit dialog start from it.
                if (!TextUtils.isEmpty(lists.get(viewHolder.getAdapterPosition()).order_price))
                    viewHolder.tv_nowPrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(position).order_price)));
                else {
                    viewHolder.tv_nowPrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(position).sale_price)));
                    lists.get(viewHolder.getAdapterPosition()).order_price = lists.get(viewHolder.getAdapterPosition()).sale_price;
                }
                viewHolder.tv_pn.setText(lists.get(viewHolder.getAdapterPosition()).pn);
                // The quantity shows as x followed by nums, e.g. "x3".
                viewHolder.tv_num.setText("x" + lists.get(viewHolder.getAdapterPosition()).nums);
                break;
        }
    }

    /**
     * onDelete receives the position confirmed in the delete dialog; the adapter removes nothing
     * itself. onEdit, onComplete and onCancel report the title button actions, and onComplete also
     * follows a saved edit dialog.
     */
    public interface OnClickCompleteListener {
        void onDelete(int pos);

        void onEdit();

        void onComplete();

        void onCancel();
    }

    /**
     * onBindViewHolder shows either ll_edit or the group of edit_rl, iv_edit and tv_nowPrice,
     * depending on the bean's isEdit.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_pic)
        private ImageView iv_pic;

        @ViewInject(R.id.tv_title)
        private TextView tv_title;

        @ViewInject(R.id.tv_subTitle)
        private TextView tv_subTitle;

        @ViewInject(R.id.tv_model)
        private TextView tv_model;

        @ViewInject(R.id.tv_oldPrice)
        private TextView tv_oldPrice;

        @ViewInject(R.id.tv_nowPrice)
        private TextView tv_nowPrice;

        @ViewInject(R.id.tv_pn)
        private TextView tv_pn;

        @ViewInject(R.id.tv_num)
        private TextView tv_num;

        @ViewInject(R.id.iv_edit)
        private ImageView iv_edit;

        @ViewInject(R.id.ll_edit)
        private LinearLayout ll_edit;

        @ViewInject(R.id.edit_rl)
        private RelativeLayout edit_rl;

        @ViewInject(R.id.tv_edit)
        private TextView tv_edit;

        @ViewInject(R.id.tv_down)
        private TextView tv_down;

        @ViewInject(R.id.tv_delete)
        private TextView tv_delete;

        @ViewInject(R.id.tv_up)
        private TextView tv_up;

        @ViewInject(R.id.et_price)
        private EditText et_price;

        @ViewInject(R.id.et_num)
        private EditText et_num;

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * Sets isEdit on every bean whose pType matches. This includes the title bean that was
     * clicked, since it passes its own pType. With changeType 1 it also commits local_price and
     * local_nums; any other changeType only switches mode. A null or empty list does nothing.
     */
    private void setEditData(boolean isEdit, int pType, int changeType) {
        if (lists == null || (lists != null && lists.size() == 0))
            return;
        else {
            for (int i = 0; i < lists.size(); i++) {
                if (pType == lists.get(i).pType) {
                    lists.get(i).isEdit = isEdit;
                    if (changeType == 1) {
                        //完成编辑时把本地修改的数据写回
                        lists.get(i).order_price = lists.get(i).local_price;
                        lists.get(i).nums = lists.get(i).local_nums;
                    }
                }
            }
            // A full redraw, so every row of the group rebinds in its new mode and the edit-mode
            // binds re-seed or restore their editors.
            notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before a delete; cancel only closes the dialog.
     */
    private void showDeleteDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getString(R.string.is_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if (mOnClickCompleteListener != null) {
                    // isDelete is set only when a listener exists, just before onDelete, so any
                    // rebind after the delete restores the editors from the local fields.
                    isDelete = true;
                    mOnClickCompleteListener.onDelete(position);
                }
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    private void showEditDialog(final int position) {
        // Opens a dialog that edits every field of one product and writes the result straight into
        // its saved fields.
        final Dialog ad = new Dialog(context, R.style.common_dialog_style);
        // The dialog is shown before its window is sized and given content. Its width is two
        // thirds of the screen width, e.g. a 1080 px wide display gives 720 px.
        ad.show();
        final Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels * 2 / 3;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_edit_itemorder);
        ad.setCanceledOnTouchOutside(true);

        final EditText et_name = (EditText) window.findViewById(R.id.et_name);
        final EditText et_brand = (EditText) window.findViewById(R.id.et_brand);
        final EditText et_model = (EditText) window.findViewById(R.id.et_model);
        final EditText et_pn = (EditText) window.findViewById(R.id.et_pn);
        final EditText et_count = (EditText) window.findViewById(R.id.et_count);
        final EditText et_price = (EditText) window.findViewById(R.id.et_price);
        final TextView tv_complete = (TextView) window.findViewById(R.id.tv_complete);
        // The pn field accepts only the characters listed in the digits_words string resource.
        et_pn.setKeyListener(new DigitsKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return context.getResources().getString(R.string.digits_words).toCharArray();// 设置只允许某一些文字输入
            }
        });
        // The fields are prefilled from the saved values, not the local edit-mode values.
        et_name.setText(lists.get(position).product_name);
        et_brand.setText(lists.get(position).brand);
        et_model.setText(lists.get(position).model);
        et_pn.setText(lists.get(position).pn);
        et_count.setText(lists.get(position).nums);
        et_price.setText(lists.get(position).order_price);
        // Each non-empty field gets its cursor placed after its last character.
        if (!TextUtils.isEmpty(lists.get(position).product_name))
            et_name.setSelection(lists.get(position).product_name.length());
        if (!TextUtils.isEmpty(lists.get(position).brand))
            et_brand.setSelection(lists.get(position).brand.length());
        if (!TextUtils.isEmpty(lists.get(position).model))
            et_model.setSelection(lists.get(position).model.length());
        if (!TextUtils.isEmpty(lists.get(position).pn))
            et_pn.setSelection(lists.get(position).pn.length());
        if (!TextUtils.isEmpty(lists.get(position).nums))
            et_count.setSelection(lists.get(position).nums.length());
        if (!TextUtils.isEmpty(lists.get(position).order_price))
            et_price.setSelection(lists.get(position).order_price.length());
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: name, brand, model, then
                // count. pn and price may stay empty.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(context, R.string.pls_input_energy_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_brand.getText().toString())) {
                    Toast.makeText(context, R.string.input_brand2, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_model.getText().toString())) {
                    Toast.makeText(context, R.string.input_model2, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_count.getText().toString())) {
                    Toast.makeText(context, R.string.input_count, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The count must be between 1 and 99, the same ceiling the plus button uses.
                if (!TextUtils.isEmpty(et_count.getText().toString()) && (Integer.valueOf(et_count.getText().toString().trim()) == 0 ||
                        Integer.valueOf(et_count.getText().toString().trim()) > 99)) {
                    Toast.makeText(context, R.string.count_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_complete.getWindowToken(), 0);
                ad.dismiss();
                // The values go directly into the saved fields, bypassing local_price and
                // local_nums.
                lists.get(position).product_name = et_name.getText().toString();
                lists.get(position).brand = et_brand.getText().toString();
                lists.get(position).model = et_model.getText().toString();
                lists.get(position).pn = et_pn.getText().toString();
                lists.get(position).nums = et_count.getText().toString();
                // An empty price is saved as "0", so the price formatting in onBindViewHolder
                // still has a number to parse.
                if (TextUtils.isEmpty(et_price.getText().toString()))
                    lists.get(position).order_price = "0";
                else
                    lists.get(position).order_price = et_price.getText().toString();
                // Redraws the list and reports the save through onComplete, the same callback the
                // title's complete button uses.
                notifyDataSetChanged();
                if (mOnClickCompleteListener != null) {
                    mOnClickCompleteListener.onComplete();
                }
            }
        });
    }

}
