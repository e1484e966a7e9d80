/*
 * Shows a dialog with two tabs: an organization tree and the phone's contacts, sorted by pinyin
 * initials. The organization tree is read as JSON from stored settings, and the refresh button
 * fetches it again over the network. parseArray holds the tree's visible rows as a flat,
 * level-tagged list, which updateData expands or collapses in place. employeeBeans holds the
 * people under the chosen node; getAllPeople gathers them recursively into empBeans, which callers
 * clear first and then copy over. Contacts load on worker threads that post to a main-thread
 * Handler, whose updateUI adds sort letters, sorts the list and passes it to the adapter; tapping
 * a person opens a chat, and tapping a contact saves it as call settings.
 */
package com.belnovan.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.ChatActivity;
import com.belnovan.adapter.CommunityAdapter;
import com.belnovan.adapter.TreeAdapter;
import com.belnovan.adapter.TreeNodeAdapter;
import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.EmployeeBean;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.bean.TreeOrgBean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.PinyinComparatorCommunity;
import com.belnovan.util.PinyinUtils;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.T;
import com.belnovan.view.RefreshableView;
import com.belnovan.view.SearchDialog;
import com.belnovan.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab state lives in displayContacts, and each tab's data is built only on its first display,
 * guarded by isFirstGetOrganization and isFirstGetContacts.
 */
public class InfoAddFragment extends DialogFragment implements View.OnClickListener {

    /**
     * False, so the fragment opens on the organization tab; onClick flips it and
     * changeHeaderToggle applies it to the buttons and panes.
     */
    private boolean displayContacts = false;
    @BindView(R.id.rl_info_title_new)
    RelativeLayout newTitle;//新标题布局
    @BindView(R.id.ll_info_title_old)
    LinearLayout oldTitle;// 旧标题布局
    private LinearLayout ll_organization, ll_organization_contain;

    private ListView lv_organization_structure, lv_orgnization_detail, lv_contacts;

    private TextView tv_addContact, tv_organization, tv_contact, tv_refreshOrganization, tv_noOrganization, tv_noContacts, tv_dialog;

    private RefreshableView rv_contact;

    /**
     * Each flag is cleared after its tab's first load, so switching back does not reload the tab
     * or append a second root to parseArray.
     */
    private boolean isFirstGetOrganization = true, isFirstGetContacts = true;

    /**
     * Visible tree rows in display order, each row's level giving its depth; an expanded row is
     * followed by its child groups, and index 0 is the root.
     */
    private List<TreeOrgBean> parseArray = new ArrayList<>();

    public static final String action = "jason.broadcast.action";

    private TreeAdapter treeAdapter;

    private CommunityAdapter communityAdapter;

    private TreeNodeAdapter nodeAdapter;

    // 拼音比较
    private PinyinComparatorCommunity pinyinComparator;

    // 排序联系人显示
    private SideBar sb_contact;

    private Dialog searchDialog;

    /**
     * People shown in the detail list; PeopleInfo indexes it by the tapped row, so it must match
     * what nodeAdapter last received.
     */
    private List<EmployeeBean> employeeBeans = new ArrayList<EmployeeBean>();
    /**
     * Accumulator that getAllPeople appends to without clearing; every caller clears it before a
     * walk and then copies it into employeeBeans.
     */
    private List<EmployeeBean> empBeans = new ArrayList<EmployeeBean>();

    /**
     * Current contacts; worker threads and filledData replace the whole list rather than editing
     * it.
     */
    private List<ContactBean> contactBeans = new ArrayList<ContactBean>();

    /**
     * Copy of the list last given to communityAdapter, refilled by both initContactList and
     * updateUI.
     */
    private List<ContactBean> contactBeans2 = new ArrayList<ContactBean>();


    private SearchDialog mSearchDialog;

    /**
     * Shared by the organization refresh and the first contact load; whichever started last is the
     * instance that gets dismissed.
     */
    private ProgressDialog dialog;
    private List<EmployeeDetailBase> arrayList = new ArrayList<EmployeeDetailBase>();
    private String imAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog theme in onCreate, which runs before the fragment builds its dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.info_add_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contact, container, false);
        // Binds newTitle, oldTitle and the back click before initWindow uses them.
        ButterKnife.bind(this, view);
        initView(view);
        initWindow();
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return view;
    }

    @Override
    public void onStart() {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.uas_main);
        super.onStart();
    }

    @OnClick(R.id.back)
    void back() {
        dismiss();
    }

    /**
     * Hides the old header layout and shows the new one.
     */
    private void initWindow() {
        oldTitle.setVisibility(View.GONE);
        newTitle.setVisibility(View.VISIBLE);
    }

    @SuppressLint("InlinedApi")
    private void initView(View v) {
        tv_organization = (TextView) v.findViewById(R.id.tv_organization);
        tv_contact = (TextView) v.findViewById(R.id.tv_contact);
        tv_refreshOrganization = (TextView) v.findViewById(R.id.tv_refreshOrganization);
        tv_addContact = (TextView) v.findViewById(R.id.tv_addContact);

        mSearchDialog = new SearchDialog();

        tv_organization.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_refreshOrganization.setOnClickListener(this);
        tv_addContact.setOnClickListener(this);

        // The shown tab's button is disabled and the other enabled, so with displayContacts false
        // the contacts button is the clickable one.
        tv_organization.setEnabled(displayContacts);
        tv_contact.setEnabled(!tv_organization.isEnabled());

        tv_noOrganization = (TextView) v.findViewById(R.id.tv_noOrganization);
        tv_noContacts = (TextView) v.findViewById(R.id.tv_noContacts);

        tv_dialog = (TextView) v.findViewById(R.id.tv_dialog);// 联系人字母显示dialog

        lv_organization_structure = (ListView) v.findViewById(R.id.lv_organization_structure);// 组织结构列表
        lv_orgnization_detail = (ListView) v.findViewById(R.id.lv_orgnization_detail);// 联系人详情列表
        lv_contacts = (ListView) v.findViewById(R.id.lv_contacts);// 联系人列表

        ll_organization = (LinearLayout) v.findViewById(R.id.ll_organization);// 组织架构列表主容器
        ll_organization_contain = (LinearLayout) v.findViewById(R.id.ll_organization_contain);

        LinearLayout rl_contact_search = (LinearLayout) v.findViewById(R.id.rl_contact_search);// 联系人搜索
        rl_contact_search.setOnClickListener(this);

        sb_contact = (SideBar) v.findViewById(R.id.sb_contact);
        // The side bar shows the letter being touched in tv_dialog.
        sb_contact.setTextView(tv_dialog);

        /**
         * 联系人刷新
         */
        rv_contact = (RefreshableView) v.findViewById(R.id.rv_contact);
        rv_contact.setListView(lv_contacts);
        // Pull-to-refresh reloads the device contacts on a worker thread and stores them in the
        // application. It then posts message 1, so updateUI runs on the main thread and
        // finishRefreshing ends the refresh.
        rv_contact.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    // A lone placeholder entry whose context marks an empty list is cleared before
                    // the reload replaces the list.
                    public void run() {
                        // 初始化联系人
                        if (contactBeans.size() == 1
                                && "暂无联系人".equals(contactBeans.get(0).getContext())) {
                            contactBeans.clear();
                        }
                        contactBeans = new ContactBase(BelnovanApplication.getContext())
                                .getAllcontact();
                        BelnovanApplication.getInstance().setCltList(contactBeans);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        }, R.id.lv_contacts);

        // Builds whichever tab is current; with the default value this loads the organization
        // tree.
        if (displayContacts) {
            displayContact();
        } else {
            displayOrganization();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_organization:
                displayContacts = false;
                changeHeaderToggle();

                break;
            case R.id.tv_contact:
                displayContacts = true;
                changeHeaderToggle();

                break;
            case R.id.tv_refreshOrganization:// 刷新组织机构
                // ProgressDialog.show already displays the dialog. It stays up until
                // refreshOrganization's callback dismisses it, whether or not the update
                // succeeded.
                dialog = ProgressDialog.show(getActivity(), "", "更新中...");
                dialog.show();
                refreshOrganization();
                break;
            case R.id.tv_addContact:
                addContact();
                break;
            case R.id.rl_contact_search:// 搜索
                // mSearchDialog.show builds the search dialog and returns it.
                searchDialog = mSearchDialog.show(getActivity());
                searchDialog.show();
                // The Timer's own thread calls showKeyboard 200 ms after the dialog appears, and
                // each search tap creates a new Timer.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mSearchDialog.showKeyboard();
                    }
                }, 200);// 延迟弹出软键盘
                break;
        }
    }

    /**
     * Launches the platform's contact-insert screen with ACTION_INSERT. No result is read back, so
     * a new contact shows in the list only after a pull-to-refresh reloads the contacts.
     */
    private void addContact() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        startActivity(intent);
    }

    private void refreshOrganization() {
        // Fetches the organization tree for the stored account, and the reply body is parsed as
        // one root node.
        new NetAction().setOrg(SettingInfo.getAccount(), new NetBase.OnResponseListener() {
            @Override
            public void onResponse(String statusCode, CommReply reply) {
                if (CommReply.SUCCESS.equals(statusCode)) {
                    TreeOrgBean parseObject = JSON.parseObject(reply.getBody(), TreeOrgBean.class);

                    // parseArray is rebuilt from just the new root, so all expanded rows collapse.
                    // The detail list is refilled with every person at any depth below the root,
                    // and no rows from the old tree are kept.
                    parseArray.clear();
                    employeeBeans.clear();
                    empBeans.clear();
                    parseArray.add(parseObject);
                    // A root that has children is marked as a parent.
                    if (parseArray != null && parseArray.get(0) != null) {
                        if (parseArray.get(0).getObjects().size() > 0) {
                            parseArray.get(0).setParent(true);
                        }
                    }

                    // 取得每个子组织中的人
                    getAllPeople(parseObject.getObjects());
                    if (empBeans != null) {
                        employeeBeans.addAll(empBeans);
                    }
                    // The node adapter may be missing if no organization was stored when the tab
                    // first opened.
                    if (nodeAdapter == null) {
                        nodeAdapter = new TreeNodeAdapter(getActivity(), employeeBeans);
                        lv_orgnization_detail.setAdapter(nodeAdapter);
                    } else {
                        nodeAdapter.updateListView(employeeBeans);
                    }

                    // Without a stored org at start there is no tree adapter yet.
                    if (treeAdapter == null) {
                        treeAdapter = new TreeAdapter(parseArray, getActivity());
                        lv_organization_structure.setAdapter(treeAdapter);
                    } else {
                        treeAdapter.updateListView(parseArray);
                    }
                } else {
                    // On a failed status both lists keep their old content.
                    T.show(BelnovanApplication.getContext(), "更新失败！", Toast.LENGTH_SHORT);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }).exec();
    }

    /**
     * Shows the contacts pane and its add button, hides the organization pane and its refresh
     * button, then loads contacts only on the first display.
     */
    private void displayContact() {
        ll_organization.setVisibility(View.GONE);
        rv_contact.setVisibility(View.VISIBLE);
        tv_addContact.setVisibility(View.VISIBLE);
        tv_refreshOrganization.setVisibility(View.GONE);
        if (isFirstGetContacts) {
            initContacts();
            isFirstGetContacts = false;
        }
    }

    /**
     * Mirror of displayContact for the organization pane, loading the stored tree only on the
     * first display.
     */
    private void displayOrganization() {
        ll_organization.setVisibility(View.VISIBLE);
        rv_contact.setVisibility(View.GONE);
        tv_addContact.setVisibility(View.GONE);
        tv_refreshOrganization.setVisibility(View.VISIBLE);
        if (isFirstGetOrganization) {
            initOrganization();
            isFirstGetOrganization = false;
        }

    }

    /**
     * Disables the button of the tab being shown, enables the other, then switches panes.
     */
    private void changeHeaderToggle() {
        if (displayContacts) {
            tv_contact.setEnabled(false);
            tv_organization.setEnabled(true);
            displayContact();
        } else {
            tv_organization.setEnabled(false);
            tv_contact.setEnabled(true);
            displayOrganization();
        }
    }

    /**
     * 初始化联系人
     */
    private void initContacts() {
        // The comparator must exist before initContactList sorts with it.
        pinyinComparator = new PinyinComparatorCommunity();
        // Dismissed by the handler's case 0 once the worker thread posts.
        dialog = ProgressDialog.show(getActivity(), null, "加载中。。。");
        dialog.show();
        // Runs first with contactBeans as it stands, which on a new fragment is empty and yields
        // the "无" row. This also creates communityAdapter before the handler's updateUI uses it.
        initContactList();

        sb_contact
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = communityAdapter.getPositionForSection(s
                                .charAt(0));
                        // A position of -1 is skipped, so the list stays where it is.
                        if (position != -1) {
                            lv_contacts.setSelection(position);
                        }
                    }
                });

        new Thread(new Runnable() {
            public void run() {
                // Reads the contacts cached in the application, not the device's contact store.
                contactBeans = BelnovanApplication.getInstance().getCltList();
                // Sent for an empty list as well: updateUI shows its "无" row and the dialog closes.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * 初始化组织机构
     */
    private void initOrganization() {
        // An empty stored value means no tree is stored. In that case only the placeholder text
        // shows, and no tree adapter or row-click listeners are set.
        String org = SettingInfo.getParams(PreferenceBean.ORG, "");
        if ("".equals(org)) {
            tv_noOrganization.setVisibility(View.VISIBLE);
        } else {
            tv_noOrganization.setVisibility(View.GONE);
            TreeOrgBean parseObject = JSON.parseObject(org, TreeOrgBean.class);

            // parseArray is still empty here because this runs once per fragment, so the root
            // lands at index 0.
            parseArray.add(parseObject);
            if (parseArray != null && parseArray.get(0) != null) {
                if (parseArray.get(0).getObjects().size() > 0) {
                    parseArray.get(0).setParent(true);
                }
            }
            treeAdapter = new TreeAdapter(parseArray, getActivity());
            lv_organization_structure.setAdapter(treeAdapter);
            // If the stored root is not marked expanded, this replaces row 0 with an expanded copy
            // and inserts its child groups below it.
            updateData(0);

            lv_organization_structure.setOnItemClickListener(new MenuClick());
            lv_orgnization_detail.setOnItemClickListener(new PeopleInfo());

            // Replaces what updateData(0) put in employeeBeans with every person below the root,
            // at any depth.
            employeeBeans.clear();
            empBeans.clear();
            // 取得每个子组织中的人
            getAllPeople(parseObject.getObjects());
            if (empBeans != null) {
                employeeBeans.addAll(empBeans);
            }

            if (nodeAdapter == null) {
                nodeAdapter = new TreeNodeAdapter(getActivity(), employeeBeans);
                lv_orgnization_detail.setAdapter(nodeAdapter);
            } else {
                nodeAdapter.updateListView(employeeBeans);
            }
            treeAdapter.updateListView(parseArray);
        }
    }

    /**
     * Toggles the row at position. The row is round-tripped through fastjson, so item, ele and obj
     * are copies, and reading or changing them leaves the list entry alone unless it is replaced.
     */
    @SuppressWarnings("unchecked")
    private void updateData(int position) {
        String jsonString = JSON.toJSONString(parseArray.get(position));
        TreeOrgBean item = JSON.parseObject(jsonString, TreeOrgBean.class);

        treeAdapter.setSelectedPosition(position);
        // Collapsing clears the list entry's expanded flag and rebuilds the people list from the
        // node's children.
        if (item.isExpanded()) {
            parseArray.get(position).setExpanded(false);
            TreeOrgBean ele = JSON.parseObject(jsonString, TreeOrgBean.class);

            employeeBeans.clear();

            ArrayList<TreeOrgBean> temp = new ArrayList<TreeOrgBean>();
            // Collects the rows after this one whose level is deeper, stopping at the first row at
            // the same or a shallower level. With rows A0, B1, C2, D1, collapsing B at position 1
            // collects C2 and stops at D1.
            for (int i = position + 1; i < parseArray.size(); i++) {
                if (ele.getLevel() < parseArray.get(i).getLevel()) {
                    temp.add(parseArray.get(i));
                } else {
                    break;
                }
            }

            // Direct "people" children become one detail row each, and each "group" child adds all
            // of its people found by getAllPeople.
            for (TreeOrgBean element : ele.getObjects()) {
                if ("people".equals(element.getType())) {
                    String json = JSON.toJSONString(element.getObjects());
                    List<EmployeeDetailBase> treeNode = JSON.parseArray(json, EmployeeDetailBase.class);
                    EmployeeBean employeeBean = new EmployeeBean();
                    employeeBean.setLevel(element.getLevel());
                    employeeBean.setName(element.getName());
                    employeeBean.setObjects(treeNode);

                    employeeBean.setType(element.getType());
                    employeeBean.setPosition(element.getPosition());
                    employeeBean.setAvatar(element.getAvatar());

                    employeeBeans.add(employeeBean);

                    System.out.println("===name - type:" + element.getType() + "   " + element.getName() + "  " + employeeBeans.size());
                } else if ("group".equals(element.getType())) {
                    // Cleared for each group so only that group's people are appended.
                    empBeans.clear();
                    getAllPeople(element.getObjects());
                    if (empBeans != null) {
                        employeeBeans.addAll(empBeans);
                    }
                }
            }

            nodeAdapter.updateListView(employeeBeans);

            // The descendant rows collected above leave the visible list.
            parseArray.removeAll(temp);
            treeAdapter.updateListView(parseArray);
        } else {
            // Expanding works on a copy that is flagged expanded and parent.
            TreeOrgBean obj = JSON.parseObject(jsonString, TreeOrgBean.class);
            employeeBeans.clear();

            obj.setExpanded(true);
            obj.setParent(true);
            int level = obj.getLevel();
            int levelPeople = level + 1;

            // The copy replaces the original row, so the inserted children come from the copy's
            // objects.
            parseArray.remove(position);
            parseArray.add(position, obj);

            // Each child group is inserted at position + 1 with level + 1 and collapsed. Because
            // every insert lands directly under the row, groups G1 and G2 appear as G2 then G1.
            // Non-group children are not added as rows; they go to the detail list and are marked
            // as not parents.
            for (TreeOrgBean element : obj.getObjects()) {
                element.setParent(true);
                if ("group".equals(element.getType())) {
                    element.setLevel(levelPeople);
                    element.setExpanded(false);
                    parseArray.add(position + 1, element);

                    empBeans.clear();
                    getAllPeople(element.getObjects());
                    if (empBeans != null) {
                        employeeBeans.addAll(empBeans);
                    }
                } else {
                    String json = JSON.toJSONString(element.getObjects());
                    List<EmployeeDetailBase> treeNode = JSON.parseArray(json, EmployeeDetailBase.class);
                    EmployeeBean employeeBean = new EmployeeBean();
                    employeeBean.setLevel(element.getLevel());
                    employeeBean.setName(element.getName());
                    employeeBean.setObjects(treeNode);

                    employeeBean.setType(element.getType());
                    employeeBean.setPosition(element.getPosition());
                    employeeBean.setAvatar(element.getAvatar());

                    employeeBeans.add(employeeBean);

                    element.setParent(false);
                }
            }

            if (nodeAdapter == null) {
                nodeAdapter = new TreeNodeAdapter(getActivity(), employeeBeans);
                lv_orgnization_detail.setAdapter(nodeAdapter);
            } else {

                nodeAdapter.updateListView(employeeBeans);
            }
            treeAdapter.updateListView(parseArray);
        }
    }

    /**
     * Depth-first walk that descends into groups and turns every other node into an EmployeeBean
     * appended to empBeans, its objects re-parsed as EmployeeDetailBase entries. For children
     * [G{P1, G2{P2}}, P3] it appends P1, P2, P3 in that order, and each leaf is marked as not a
     * parent.
     */
    private void getAllPeople(List<TreeOrgBean> treeOrgBeans) {
        for (TreeOrgBean element : treeOrgBeans) {
            if ("group".equals(element.getType())) {
                getAllPeople(element.getObjects());
            } else {
                String json = JSON.toJSONString(element.getObjects());
                List<EmployeeDetailBase> treeNode = JSON.parseArray(json, EmployeeDetailBase.class);
                EmployeeBean employeeBean = new EmployeeBean();
                employeeBean.setLevel(element.getLevel());
                employeeBean.setName(element.getName());
                employeeBean.setObjects(treeNode);

                employeeBean.setAvatar(element.getAvatar());
                employeeBean.setType(element.getType());
                employeeBean.setPosition(element.getPosition());

                empBeans.add(employeeBean);

                element.setParent(false);
            }
        }
    }

    /**
     * Built with the Looper of the thread that constructs the fragment, so updateUI touches views
     * there. Message 0 follows the first contact load and closes the progress dialog; message 1
     * follows a pull-to-refresh and ends the refresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // updateUI returns true on every path, so this branch is always taken.
                    if (updateUI()) {
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    if (updateUI()) {
                        rv_contact.finishRefreshing();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Repeats initContactList's steps but feeds the existing adapter, so initContactList must have
     * run first.
     */
    public boolean updateUI() {
        contactBeans2.clear();
        if (contactBeans.size() > 0) {
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            lv_contacts.setClickable(true);
        } else {
            // An empty list gets a single "无" row, and the list is set not clickable.
            ContactBean user = new ContactBean();
            user.setContactName("无");
            user.setNumber("-123456789");
            contactBeans.add(user);
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            lv_contacts.setClickable(false);
        }
        // Sorts by the sort letters that filledData just set, then copies the result into
        // contactBeans2 for item clicks.
        Collections.sort(contactBeans, pinyinComparator);
        communityAdapter.updateListView(contactBeans);
        contactBeans2.addAll(contactBeans);
        return true;
    }


    /**
     * Returns new ContactBean copies, each with a sort letter: the first pinyin letter upper-cased
     * if it is A to Z, otherwise "#". A pinyin starting with "zh" gives "Z", and one starting with
     * "1" gives "#".
     */
    public List<ContactBean> filledData(List<ContactBean> date) {
        List<ContactBean> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            ContactBean sortModel = new ContactBean();
            sortModel.setContactID(date.get(i).getContactID());
            sortModel.setContactName(date.get(i).getContactName());
            sortModel.setContactPhoto(date.get(i).getContactPhoto());
            sortModel.setContactType(date.get(i).getContactType());
            sortModel.setNumber(date.get(i).getNumber());
            sortModel.setPhotoID(date.get(i).getPhotoID());
            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(date.get(i)
                    .getContactName());
            // Entries with empty pinyin are dropped, so the result can be shorter than the input.
            if (pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * Builds the contact adapter, the tap handler and the touch handler once, on the first display
     * of the contacts tab.
     */
    public void initContactList() {
        if (contactBeans.size() > 0) {
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            lv_contacts.setClickable(true);
        } else {
            ContactBean user = new ContactBean();
            user.setContactName("无");
            user.setNumber("-123456789");
            contactBeans.add(user);
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            lv_contacts.setClickable(false);
        }
        Collections.sort(contactBeans, pinyinComparator);
        // A new adapter is created only here; later loads go through updateListView in updateUI.
        communityAdapter = new CommunityAdapter(getActivity(), contactBeans);
        lv_contacts.setAdapter(communityAdapter);
        // Item clicks look up contactBeans2 by position, as after updateUI.
        contactBeans2.clear();
        contactBeans2.addAll(contactBeans);

        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Saves the tapped contact's name and number as call settings, with a fixed
                // position label meaning private number.
                ContactBean data = contactBeans2.get(arg2);

                SettingInfo.setParams(PreferenceBean.CALLNAME, data.getContactName());
                SettingInfo.setParams(PreferenceBean.CALLPHONE, data.getNumber());
                SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");
            }
        });

        // Returning false leaves every touch to the list's own handling, including scrolling and
        // pull-to-refresh.
        lv_contacts.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * A tap on a tree row toggles that row through updateData.
     */
    private class MenuClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            updateData(position);
        }
    }

    /**
     * A person with no detail objects gets a toast saying the user is not activated. Otherwise a
     * chat opens with the person's IM address, and this dialog closes.
     */
    private class PeopleInfo implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // 聊天
            EmployeeBean employeeBean = employeeBeans.get(arg2);
            if (employeeBean.getObjects() == null) {
                T.show(BelnovanApplication.getContext(), "该用户还未激活", Toast.LENGTH_SHORT);
            } else {
                arrayList = JSON.parseArray(JSON.toJSONString(employeeBean.getObjects()), EmployeeDetailBase.class);
                // The last entry of type "im" sets the account, joined with "@" to the IM domain
                // from stored settings.
                for (EmployeeDetailBase tree : arrayList) {
                    if ("im".equals(tree.getType())) {
                        imAccount = tree.getAccount() + "@" + SettingInfo.getParams(PreferenceBean.USERIMDOMAIN, "");
                    }
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("jid", imAccount);
                intent.putExtra("nickName", employeeBean.getName());
                startActivity(intent);
                dismiss();
            }
        }
    }
}
