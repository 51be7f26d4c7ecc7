/*
 * Lets the user pick a phone contact and returns it to the calling screen. onCreate asks for
 * READ_CONTACTS: a runtime request on API 23 and above, a package manager check below that. Only
 * after permission is granted does initViews load every phone row from the contacts provider, sort
 * the rows by pinyin and show them with a letter side bar and a search box. Tapping an entry
 * finishes the screen with result code 233 and the chosen ContactSortModel under "local_contacts".
 * A denial shows a tip and closes the screen.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.ModEmployeeActivity;
import com.fentevik.internet_of_things.adapter.SortAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;
import com.fentevik.internet_of_things.view.localContacts.PinyinComparator;
import com.fentevik.internet_of_things.view.localContacts.PinyinUtils;
import com.fentevik.internet_of_things.view.localContacts.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalContactsActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;


    /**
     * These views are looked up in initViews rather than injected, so they stay null until
     * permission is granted.
     */
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private EditText mEtSearchName;

    private TextView mTvTitle;
    private SortAdapter adapter;

    /**
     * Request code that onRequestPermissionsResult checks to recognise its own permission request.
     */
    private final int SDK_PERMISSION_REQUEST = 127;


    /**
     * Full sorted contact list. filterData builds filtered lists from it; an empty query hands
     * this list itself to the adapter.
     */
    private List<ContactSortModel> SourceDateList;



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local2);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);

        // The action bar must be initialized before its title can be updated.
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.mobile_contacts));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 检查并获取读取联系人权限
        getPersimmions();
    }

    private void initViews() {
        mEtSearchName = (EditText) findViewById(R.id.et_search);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        sortListView = (ListView) findViewById(R.id.lv_contact);
        sideBar.setTextView(dialog);

        // The listeners read adapter only when events fire, so wiring them before setAdapter
        // creates the adapter works.
        initEvents();

        setAdapter();
    }


    private void setAdapter() {
        // There is one entry per phone number, so a contact with two numbers appears twice.
        SourceDateList = getPhoneNumberFromMobile(this);
        if (SourceDateList == null ||SourceDateList.size()==0){
            Toast.makeText(getApplicationContext(),R.string.contacts_tips,Toast.LENGTH_LONG).show();
            finish();
        }
        // The list is sorted before the adapter gets it, so the side bar's letter positions follow
        // pinyin order.
        Collections.sort(SourceDateList, new PinyinComparator());
        adapter = new SortAdapter(LocalContactsActivity.this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    private void initEvents() {
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSelection(s.charAt(0));
                // The adapter returns -1 when no entry starts with the touched letter, and the
                // list then stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LocalContactsActivity.this, ModEmployeeActivity.class);
                Bundle bundle = new Bundle();
                // The intent only carries the chosen contact back through setResult. Its target
                // activity is not started from here.
                bundle.putParcelable("local_contacts", adapter.getItem(position));
                intent.putExtras(bundle);
                setResult(233, intent);
                finish();
            }

        });

        //根据输入框输入值的改变来过滤搜索
        mEtSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, "com.fentevik.internet_of_things"));

        if (!hasPermission) {
            Toast.makeText(getApplicationContext(), R.string.contacts_tips, Toast.LENGTH_LONG).show();
            finish();
        } else {
            initViews();
        }
    }


    /**
     * 6.0以上版本权限
     */
    @TargetApi(23)
    private void getPersimmions() {
        // API 23 and above need a runtime request; older versions decide at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            //读取联系人权限
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }
            // The list can hold at most READ_CONTACTS, so it is empty exactly when that permission
            // is already granted.
            if (permissions.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                        PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.contacts_tips, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {//如果是6.0以下版本，则直接检查是否已有权限
            // Below API 23 the package manager is asked about this app's package by name.
            checkPermission();
        }
    }


    //注意：去app设置权限，再返回到该页面，是不会调用该方法的！！！
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSION_REQUEST) {
            //没有通过则提示并关闭页面，必须要允许之后才能继续
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                initViews();
            } else {
                Toast.makeText(getApplicationContext(), R.string.contacts_tips, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<ContactSortModel> mSortList = new ArrayList<>();

        // An empty query restores the full list.
        if (TextUtils.isEmpty(filterStr)) {
            mSortList = SourceDateList;
        } else {
            mSortList.clear();
            for (ContactSortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // The name test is a case-insensitive substring match, for example "nn" matches
                // "Anna". The pinyin test needs a prefix match.
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 ||
                        PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    mSortList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(mSortList, new PinyinComparator());
        adapter.updateListView(mSortList);
    }


    /**
     * 获取手机联系人
     */
    public List<ContactSortModel> getPhoneNumberFromMobile(Context mContext) {
        // Besides returning the list, this also replaces the SourceDateList field.
        SourceDateList = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        // The Phone content URI gives one row per phone number, with the owning contact's display
        // name on each row.
        Cursor phones_cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        while (phones_cur.moveToNext()) {
            String contactName = phones_cur.getString(phones_cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = phones_cur.getString(phones_cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            //得到ContactSortModel对象
            ContactSortModel model = new ContactSortModel(contactName, PinyinUtils.getPingYin(contactName), number);
            //利用 PinyinUtils.getPingYin(name)得到姓名的拼音，之后再利用substring()提取大写字母
            String firstLetter = PinyinUtils.getPingYin(contactName).substring(0,1).toUpperCase();
            if(firstLetter.matches("[A-Z]")){
                //姓名是以a~z打头，则设置该联系人分类字段为改字母值，并添加到数据集合
                model.setFirstPinYin(firstLetter);
            }else{
                //否则设置为'#'，并添加到数据集合
                model.setFirstPinYin("#");
            }
            SourceDateList.add(model);
        }
        // The cursor is closed only after every row has been copied into models.
        phones_cur.close();
        return SourceDateList;
    }
}
