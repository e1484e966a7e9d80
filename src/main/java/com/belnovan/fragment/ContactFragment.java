/*
 * Shows a two-tab directory screen: an expandable organization tree with a list of the people
 * under the selected branch, and a pinyin-sorted list of phone contacts with a letter side bar and
 * pull-to-refresh. The organization tab is built from the JSON tree stored in settings; its
 * refresh button downloads a new tree from the server and stores it again. The contacts tab is
 * filled from the list the application object holds. Worker threads swap in a new contact list and
 * post a message, and the handler then runs updateUI on its own thread. Each tab is built only the
 * first time it is shown; later switches only change visibility.
 */
package com.belnovan.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.OrgContactActivity;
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
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PinyinComparatorCommunity;
import com.belnovan.util.PinyinUtils;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.T;
import com.belnovan.view.RefreshableView;
import com.belnovan.view.SearchDialog;
import com.belnovan.view.SideBar;
import com.belnovan.yet.t9search.helper.ContactsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通讯录板块
 */
public class ContactFragment extends Fragment implements View.OnClickListener {
    public static final String action = "jason.broadcast.action";
    /**
     * Drives both the enabled state of the two header tabs and which panel is visible; it starts
     * false, so the organization panel is shown first.
     */
    private boolean displayContacts = false; // false代表显示组织结构 true代表显示联系人

    private TextView tv_organization;
    private TextView tv_contact;

    private TextView tv_noOrganization;
    private TextView tv_noContacts;

    private TextView tv_refreshOrganization;
    private TextView tv_addContact;

    private SearchDialog mSearchDialog;
    private Dialog searchDialog;

    private ListView lv_organization_structure; // 组织结构展示
    private ListView lv_orgnization_detail;     // 人员列表
    private ListView lv_contacts;               // 联系人列表

    private LinearLayout ll_organization;       // 组织结构及人员（需要同时隐藏）
    private LinearLayout ll_organization_contain;

    private RefreshableView rv_contact;         // 下拉刷新

    /**
     * Each tab's data is loaded only on its first display; both flags are cleared right after the
     * matching init call.
     */
    private boolean isFirstGetOrganization = true;  // 判断是否第一次去获取数据
    private boolean isFirstGetContacts = true;

    /**
     * Flattened rows of the tree as the tree list shows them: the root sits at index 0, and the
     * rows of an expanded group follow it directly, one level deeper.
     */
    private List<TreeOrgBean> parseArray = new ArrayList<TreeOrgBean>();     // 根据json转化成的集合，其实就是第一级集合
    /**
     * People shown in the detail list; PeopleInfo indexes into it by row position, so its order
     * must match what nodeAdapter displays.
     */
    private List<EmployeeBean> employeeBeans = new ArrayList<EmployeeBean>();
    /**
     * Scratch list that getAllPeople only appends to, so callers clear it before each walk and
     * then copy its contents into employeeBeans.
     */
    private List<EmployeeBean> empBeans = new ArrayList<EmployeeBean>();

    private TreeNodeAdapter nodeAdapter;
    private TreeAdapter treeAdapter;

    /**
     * Working contact list, replaced wholesale by the loader threads and again by filledData in
     * updateUI.
     */
    private List<ContactBean> contactBeans = new ArrayList<ContactBean>();
    /**
     * Copy of the sorted list last passed to the adapter; the contact click handler reads rows
     * from it by position.
     */
    private List<ContactBean> contactBeans2 = new ArrayList<ContactBean>();
    private CommunityAdapter communityAdapter;
    private PinyinComparatorCommunity pinyinComparator;
    private TextView tv_dialog;
    private SideBar sb_contact;

    /**
     * A single progress dialog shared by the organization refresh and the first contact load, so a
     * later show replaces the earlier reference.
     */
    private ProgressDialog dialog;

    // 下拉刷新联系人监听器
    private RefreshableView.PullToRefreshListener mListener = new RefreshableView.PullToRefreshListener() {
        // Reloads every contact off the main thread, stores the new list on the application object
        // so the next initContacts picks it up, then posts message 1 so the handler ends the pull
        // animation.
        @Override
        public void onRefresh() {
            // 在线程中将数据放到消息队列中，最后更新UI
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A single entry whose context text is the "no contacts" marker is cleared
                    // before the list is replaced.
                    if (contactBeans.size() == 1) {
                        if ("暂无联系人".equals(contactBeans.get(0).getContext())) {
                            contactBeans.clear();
                        }
                    }
                    // 重新获取所有联系人并更新全局变量
                    contactBeans = new ContactBase(BelnovanApplication.getContext()).getAllcontact();
                    BelnovanApplication.getInstance().setCltList(contactBeans);
                    // Message 1 routes to the branch that calls finishRefreshing rather than
                    // dismissing the dialog.
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    };

    // 数据填充完成后更新UI
    private Handler handler = new Handler() {
        // Created with no looper argument, so it is bound to the looper of the thread that builds
        // the fragment, and updateUI runs there instead of on the worker threads that send the
        // messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean ifEnd;
            // What 0 means is the first load from initContacts (close the loading dialog); what 1
            // means is a pull-to-refresh (stop the refresh header). updateUI always returns true,
            // so both branches always close their indicator.
            switch (msg.what) {
                case 0:
                    ifEnd = updateUI();
                    if (ifEnd) {
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    ifEnd = updateUI();
                    if (ifEnd) {
                        rv_contact.finishRefreshing();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contact, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param v
     */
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

        // With displayContacts false at start, the organization tab is disabled (the active one)
        // and the contact tab enabled, which matches the colours changeHeaderToggle uses.
        tv_organization.setEnabled(displayContacts);
        tv_contact.setEnabled(!tv_organization.isEnabled());

        tv_noOrganization = (TextView) v.findViewById(R.id.tv_noOrganization);
        tv_noContacts = (TextView) v.findViewById(R.id.tv_noContacts);

        tv_dialog = (TextView) v.findViewById(R.id.tv_dialog);

        lv_organization_structure = (ListView) v.findViewById(R.id.lv_organization_structure);
        lv_orgnization_detail = (ListView) v.findViewById(R.id.lv_orgnization_detail);
        lv_contacts = (ListView) v.findViewById(R.id.lv_contacts);

        ll_organization = (LinearLayout) v.findViewById(R.id.ll_organization);
        ll_organization_contain = (LinearLayout) v.findViewById(R.id.ll_organization_contain);

        v.findViewById(R.id.rl_contact_search).setOnClickListener(this);

        sb_contact = (SideBar) v.findViewById(R.id.sb_contact);
        sb_contact.setTextView(tv_dialog);

        // 加入下拉刷新
        rv_contact = (RefreshableView) v.findViewById(R.id.rv_contact);
        // The refresh view wraps lv_contacts, so pulling down only applies to the contacts panel.
        rv_contact.setListView(lv_contacts);
        rv_contact.setOnRefreshListener(mListener, R.id.lv_contacts);

        // Builds only the starting panel; the other one is built on its first tab click through
        // changeHeaderToggle.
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

            case R.id.tv_refreshOrganization:
                // The refresh callback dismisses this dialog on success and on failure alike.
                dialog = ProgressDialog.show(getActivity(), "", "更新中...");
                dialog.show();
                refreshOrganization();
                break;

            case R.id.tv_addContact:
                addContact();
                break;

            case R.id.rl_contact_search:
                searchDialog = mSearchDialog.show(getActivity());
                searchDialog.show();

                // The keyboard is requested 200 ms after the dialog is shown, from the timer's own
                // thread; cancelling inside the task lets that thread end after its single run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mSearchDialog.showKeyboard();
                        // Its one task done, the timer's thread ends.
                        timer.cancel();
                    }
                }, 200l);
                break;

            default:
                break;
        }
    }

    /**
     * 添加联系人
     */
    private void addContact() {
        // Opens the system screen for inserting a contact; the list here does not change until the
        // user pulls to refresh.
        Intent intent = new Intent(Intent.ACTION_INSERT); //调用android自带的联系人添加界面
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        startActivity(intent);
    }

    /**
     * 更新组织结构
     */
    private void refreshOrganization() {
        // Requests the organization tree for the current account; the listener handles both
        // outcomes, and exec sends the request.
        new NetAction().setOrg(SettingInfo.getAccount(), new NetBase.OnResponseListener() {
            @Override
            public void onResponse(String statusCode, CommReply reply) {
                if (CommReply.SUCCESS.equals(statusCode)) {
                    // The body is parsed once into the tree bean here and, unchanged, stored again
                    // as the raw string and inside ORG_SELF.
                    TreeOrgBean parseObject = JSON.parseObject(reply.getBody(), TreeOrgBean.class);
                    SettingInfo.setOrg(BaseUntil.stringNoNull(reply.getBody()));
                    // SystemUtils' lookups and ContactsHelper read the tree inside ORG_SELF.
                    JSONObject orgSelf = JSON.parseObject(SettingInfo.getParams(PreferenceBean.ORG_SELF, "{}"));
                    // Keeps any other keys already held in ORG_SELF and replaces only its "org"
                    // member with the new tree; an empty setting starts from "{}".
                    orgSelf.put("org", JSON.parseObject(reply.getBody()));
                    SettingInfo.setParams(PreferenceBean.ORG_SELF, orgSelf.toJSONString());
                    SystemUtils.clearAllOrg();
                    ContactsHelper.getInstance().startLoadContacts(); // 每次刷新时重新加载ContactsHelper的数据

                    // The tree view is reset to just the new root, so every branch that was
                    // expanded before the refresh comes back collapsed.
                    parseArray.clear();
                    employeeBeans.clear();
                    empBeans.clear();
                    parseArray.add(parseObject);
                    // The root is marked as a parent only when it has children, and only then can
                    // the tree list show it as expandable.
                    if (parseArray != null && parseArray.get(0) != null && parseArray.get(0).getObjects().size() > 0) {
                        parseArray.get(0).setParent(true);
                    }

                    // After a refresh the detail list shows every person in the whole tree, not
                    // only those under one branch.
                    getAllPeople(parseObject.getObjects());
                    if (empBeans != null) {
                        employeeBeans.addAll(empBeans);
                    }
                    Log.d("TAG", "@@@::" + employeeBeans);

                    // The adapters may not exist yet when no tree was stored at start-up; the
                    // first successful refresh then creates them.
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
                    T.show(BelnovanApplication.getContext(), "更新失败！", Toast.LENGTH_SHORT);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).exec();
    }

    /**
     * 显示通讯录
     */
    private void displayContact() {
        // Shows the contacts panel and the add button, and hides the whole organization block
        // together with its refresh button.
        ll_organization.setVisibility(View.GONE);
        rv_contact.setVisibility(View.VISIBLE);

        tv_addContact.setVisibility(View.VISIBLE);
        tv_refreshOrganization.setVisibility(View.GONE);
        // The first visit loads the contacts; later visits only change visibility, so new contacts
        // appear only after a pull-to-refresh.
        if (isFirstGetContacts) {
            initContacts();
            isFirstGetContacts = false;
        }
    }

    /**
     * 切换显示组织结构：
     */
    private void displayOrganization() {
        // Mirror of displayContact: the organization block and its refresh button become visible,
        // and the contact list and add button are hidden.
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
     * 切换组织机构与联系人标签的显示
     */
    private void changeHeaderToggle() {
        // The active tab is disabled and drawn in "#25B1E6", the inactive one is enabled and
        // white, so clicking the tab that is already shown does nothing.
        if (displayContacts) {
            tv_contact.setEnabled(false);
            tv_organization.setTextColor(Color.parseColor("#FFFFFF"));
            tv_contact.setTextColor(Color.parseColor("#25B1E6"));

            tv_organization.setEnabled(true);
            displayContact();
        } else {
            tv_organization.setEnabled(false);
            tv_organization.setTextColor(Color.parseColor("#25B1E6"));
            tv_contact.setTextColor(Color.parseColor("#FFFFFF"));

            tv_contact.setEnabled(true);
            displayOrganization();
        }
    }

    /**
     * 初始化通讯录，注意：此方法开启线程获取联系人
     */
    private void initContacts() {
        // The comparator has to exist before initContactList, which sorts with it, and before any
        // later updateUI.
        pinyinComparator = new PinyinComparatorCommunity();

        // Message 0 from the thread below dismisses this dialog once updateUI has run.
        dialog = ProgressDialog.show(getActivity(), null, "加载中。。。");
        dialog.show();

        // 初始化数据
        initContactList();

        // Touching a letter jumps to the first contact whose sort letter matches;
        // getPositionForSection returns -1 when no row has that letter, and the list then stays
        // where it is.
        sb_contact.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {// 设置右侧触摸监听
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = communityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });

        // 在线程中将数据放到消息队列中，最后更新UI
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 从上次已获取的联系人变量中取出最新数据
                // The list is replaced by the application's stored list, and updateUI then formats
                // and sorts it on the main thread.
                contactBeans = BelnovanApplication.getInstance().getCltList();
                // This only sends message 0 after the assignment above, so updateUI works on the
                // application's list.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 初始化组织结构
     */
    private void initOrganization() {
        // The stored tree is read with an empty default; an empty value shows the "no
        // organization" text and leaves both tree adapters and the item listeners unset.
        String org = SettingInfo.getParams(PreferenceBean.ORG, "");
        if ("".equals(org)) {
            tv_noOrganization.setVisibility(View.VISIBLE);
        } else {// 显示组织结构
            tv_noOrganization.setVisibility(View.GONE);
            // The parsed root becomes row 0 of parseArray, which updateData(0) below relies on.
            TreeOrgBean parseObject = JSON.parseObject(org, TreeOrgBean.class);
            parseArray.add(parseObject);
            if (parseArray != null && parseArray.get(0) != null && parseArray.get(0).getObjects().size() > 0) {
                parseArray.get(0).setParent(true);
            }

            treeAdapter = new TreeAdapter(parseArray, getActivity());//主菜单
            lv_organization_structure.setAdapter(treeAdapter);

            // Expands the root right away: its groups are inserted below it and nodeAdapter is
            // created for the first time with the people under the root.
            updateData(0);

            // 设置监听器
            lv_organization_structure.setOnItemClickListener(new MenuClick());
            lv_orgnization_detail.setOnItemClickListener(new PeopleInfo());

            // The detail list is then rebuilt from the whole tree, so at start it lists every
            // person and not just the direct children updateData collected.
            employeeBeans.clear();
            empBeans.clear();
            getAllPeople(parseObject.getObjects());
            if (empBeans != null) {
                employeeBeans.addAll(empBeans);
            }

            // nodeAdapter already exists at this point, because updateData(0) created it, so this
            // normally goes to the update branch.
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
     * Toggles the tree row at position. Each side works on a deep copy made by a JSON round trip
     * (item, ele, obj), so changes to the copy do not touch the stored row until the copy is put
     * back into parseArray.
     */
    private void updateData(int position) {
        // Serialized once; every copy below is parsed from this same string.
        String jsonString = JSON.toJSONString(parseArray.get(position));
        TreeOrgBean item = JSON.parseObject(jsonString, TreeOrgBean.class);
        // The tapped row is highlighted whether it is about to open or to close.
        treeAdapter.setSelectedPosition(position);

        if (item.isExpanded()) {

            // Only the flag on the stored row changes, so the row stays in place and is drawn as
            // collapsed.
            parseArray.get(position).setExpanded(false);
            TreeOrgBean ele = JSON.parseObject(jsonString, TreeOrgBean.class);

            employeeBeans.clear();
            ArrayList<TreeOrgBean> temp = new ArrayList<TreeOrgBean>();
            // Collects the rows shown beneath this one: the scan stops at the first row whose
            // level is not deeper. For rows [root L0, A L1, A1 L2, B L1], closing A at position 1
            // collects only A1 and stops at B.
            for (int i = position + 1; i < parseArray.size(); i++) {
                if (ele.getLevel() < parseArray.get(i).getLevel()) {
                    temp.add(parseArray.get(i));
                } else {
                    break;
                }
            }

            // Even when a branch is closed, the detail list shows everyone under it: direct people
            // as they are, and people inside subgroups through getAllPeople.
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
                    // Cleared for each subgroup, because getAllPeople appends and the people of
                    // one group must not be added twice.
                    empBeans.clear();
                    getAllPeople(element.getObjects());
                    if (empBeans != null) {
                        employeeBeans.addAll(empBeans);
                    }
                }
            }

            // A collapse always follows an expand, which creates nodeAdapter, so this runs without
            // a null check.
            nodeAdapter.updateListView(employeeBeans);

            // Removes the collected descendant rows, so closing a branch also hides every deeper
            // level that was open beneath it.
            parseArray.removeAll(temp);

            treeAdapter.updateListView(parseArray);
        } else {
            // Expanding: the copy is marked expanded and as a parent, then replaces the stored row
            // at the same index.
            TreeOrgBean obj = JSON.parseObject(jsonString, TreeOrgBean.class);

            employeeBeans.clear();
            obj.setExpanded(true);
            obj.setParent(true);
            // Child groups get a level one deeper than this row, which the collapse scan above
            // uses to find them.
            int level = obj.getLevel();
            level += 1;

            parseArray.remove(position);
            parseArray.add(position, obj);

            // Walks only the direct children: groups become new tree rows, and people go straight
            // into the detail list.
            for (TreeOrgBean element : obj.getObjects()) {
                element.setParent(true);
                if ("group".equals(element.getType())) {
                    element.setLevel(level);
                    element.setExpanded(false);
                    // Each group is inserted directly below the parent, so siblings end up in
                    // reverse order; children [G1, G2] are shown as G2 then G1.
                    parseArray.add(position + 1, element);
                    empBeans.clear();
                    getAllPeople(element.getObjects());
                    if (empBeans != null) {
                        employeeBeans.addAll(empBeans);
                    }
                } else {
                    // A child that is not a group is treated as a person; its objects are re-read
                    // as EmployeeDetailBase entries.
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
                    // Cleared so the person is not drawn as an expandable node; the flag was set
                    // to true at the top of the loop.
                    element.setParent(false);
                }
            }

            // On the first expand, which initOrganization starts, the detail adapter does not
            // exist yet and is created here.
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
     * Walks the tree depth first. Groups are entered and every other node is turned into an
     * EmployeeBean appended to empBeans; the list is never cleared here. A tree with group G
     * holding people P1 and P2, followed by person P3, adds P1, P2, P3 in that order.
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

                // Appending to the shared field lets the recursive calls collect into a single
                // list without passing it along.
                empBeans.add(employeeBean);
                // This changes the node inside the tree it is given, marking each person node as a
                // leaf.
                element.setParent(false);
            }
        }
    }

    /**
     * Opens the detail screen for a tapped person, looked up in employeeBeans at the tapped row's
     * position.
     */
    private class PeopleInfo implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EmployeeBean employeeBean = employeeBeans.get(position);
            // A person whose objects are null gets a "user not activated yet" toast instead of the
            // detail screen.
            if (employeeBean.getObjects() == null){
                T.show(BelnovanApplication.getContext(), "该用户还未激活", Toast.LENGTH_SHORT);
            } else {
                // The extra packs the name and the JSON of the detail entries into one string,
                // joined by "=".
                startActivity(new Intent(getActivity(), OrgContactActivity.class).putExtra("orgInfo",employeeBean.getName() + "=" + JSON.toJSONString(employeeBean.getObjects())));
            }
        }
    }

    /**
     * Every tap on a tree row toggles that row through updateData, using the row index as the
     * index into parseArray.
     */
    private class MenuClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            updateData(position);
        }

    }

    /**
     * 更新UI，其中数据是放在全局application中的Bean类型的List，当联系人更新时同时更新全局变量值
     */
    public boolean updateUI() {
        // The click copy is rebuilt at the end of this method, so it always matches the sorted
        // list that was just shown.
        contactBeans2.clear();
        // An empty list gets one placeholder entry so the adapter has a row; the list view is then
        // hidden and the "no contacts" text shown instead.
        if (contactBeans.size() > 0) {
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            lv_contacts.setClickable(true);
        } else {
            // 如果查不到用户，显示暂无联系人，并将list设置为禁用
            ContactBean user = new ContactBean();
            user.setContactName("无");
            user.setNumber("-123456789");
            contactBeans.add(user);
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.GONE);
            tv_noContacts.setVisibility(View.VISIBLE);
            lv_contacts.setClickable(false);
        }

        // Sorting happens after filledData, because the comparator works on the sort letters
        // filledData sets.
        Collections.sort(contactBeans, pinyinComparator);
        communityAdapter.updateListView(contactBeans);
        contactBeans2.addAll(contactBeans);
        // Always true; the handler uses the result to decide whether to close its dialog or
        // refresh header.
        return true;
    }

    /**
     * 为ListView填充数据
     * @param date
     * @return
     */
    public List<ContactBean> filledData(List<ContactBean> date) {
        // Builds new ContactBean copies instead of changing the inputs, copying six fields and
        // adding a sort letter to each.
        List<ContactBean> mSortList = new ArrayList<ContactBean>();

        for (int i = 0; i < date.size(); i++) {
            ContactBean sortModel = new ContactBean();
            sortModel.setContactID(date.get(i).getContactID());
            sortModel.setContactName(date.get(i).getContactName());
            sortModel.setContactPhoto(date.get(i).getContactPhoto());
            sortModel.setContactType(date.get(i).getContactType());
            sortModel.setNumber(date.get(i).getNumber());
            sortModel.setPhotoID(date.get(i).getPhotoID());

            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(date.get(i).getContactName());
            // Contacts whose name gives an empty pinyin string are left out of the result.
            if (pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    // A pinyin beginning with 'z' gives the letter "Z"; a first character outside
                    // A-Z, such as '3', gives "#".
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
     * 初始化联系人
     */
    public void initContactList() {
        // Same preparation as updateUI, except that an empty list keeps the list view visible,
        // shows the placeholder row and turns off clicks. On the first call contactBeans is still
        // the empty list the field starts with.
        if (contactBeans.size() > 0) {
            contactBeans = filledData(contactBeans);
            lv_contacts.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            lv_contacts.setClickable(true);//可以触摸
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

        // This is the only place communityAdapter is created, so it has to run before the
        // handler's first call to updateUI.
        Collections.sort(contactBeans, pinyinComparator);
        communityAdapter = new CommunityAdapter(getActivity(), contactBeans);

        lv_contacts.setAdapter(communityAdapter);

        // The tapped contact's name and number, plus a fixed "private number" label, are saved to
        // settings for later use.
        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactBean contactBean = contactBeans2.get(position);
                SettingInfo.setParams(PreferenceBean.CALLNAME, contactBean.getContactName());
                SettingInfo.setParams(PreferenceBean.CALLPHONE, contactBean.getNumber());
                SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");
            }
        });

        // Returning false leaves each touch unconsumed, so the list still scrolls and handles
        // clicks as usual.
        lv_contacts.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
}
