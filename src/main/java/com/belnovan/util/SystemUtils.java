/*
 * Static helpers that read the stored organisation tree, walk it recursively and turn it into
 * lookup maps or contact lists keyed by phone, SIP or IM numbers. Most public getters parse the
 * JSON saved under PreferenceBean.ORG_SELF down to its "org"."objects" array and pass that string
 * to a recursive walker, which fills a map or list the getter owns and then returns. In the
 * walkers, "group" nodes recurse into their own "objects", while "people" nodes have their
 * "objects" parsed as EmployeeDetailBase entries whose type picks the key. Two static collections
 * are shared: allSip is refilled by getCompanyContacts and read lazily by getAllSip, and allOrg
 * with group is rebuilt by getAllOrg from SettingInfo.getOrg(). Conference entries stored under
 * PreferenceBean.CONFLIST are merged in, and there are also helpers for a root chmod, folder
 * creation, circular bitmaps and a device contact query.
 */
package com.belnovan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.bean.OrganizationBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.yet.t9search.model.Contacts;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemUtils {
    /**
     * SIP numbers gathered by the last getCompanyContacts call, from the conference list and from
     * "sip" entries in the tree. It is cleared at the start of each such call, and getAllSip
     * refills it only while it is empty.
     */
    private static Set<String> allSip = new HashSet<>();
    /**
     * Flat list of people built by the private getAllOrg walk. The public getAllOrg clears it and
     * returns this same object, so a list a caller got earlier changes when getAllOrg or
     * clearAllOrg runs again.
     */
    private static List<Selfbean> allOrg =new ArrayList<>();
    /**
     * Name of the most recent group entered during the getAllOrg walk, other than groups at level
     * "1". It is not restored when a nested walk returns and not reset between calls, so people
     * listed after a subgroup at the same level receive the last group name that was set.
     */
    private static String group;
    /**
     * 通过su将指定路径的权限改为777
     */
    public static boolean upgradeRootPermission(String pkgCodePath) {
        Process process = null;
        DataOutputStream os = null;
        // Starts a "su" shell and writes the chmod command to its standard input, then waits for
        // the shell to end. The exit status is not read, so true means only that no exception was
        // thrown on the way.
        try {
            String cmd = "chmod 777 " + pkgCodePath;
            process = Runtime.getRuntime().exec("su"); //切换到root帐号
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            // The shell keeps reading input until it gets "exit". The stream is not closed before
            // waitFor, so without this line waitFor would keep waiting.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            // Cleanup failures are swallowed, so they never change the returned value.
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * mkdirs also creates any missing parent directories. Its boolean result is ignored, so a
     * failed creation is silent, and a path that already exists, even as a plain file, is left
     * alone.
     */
    public static void createFolder(String path) {
        File file = new File(path);
        boolean isExist = file.exists(); // 判断路径是否存在
        if (!isExist) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the input number itself when nothing matches or parsing fails, unlike
     * getEmpInfoByNumber, which returns "". The whole tree is parsed again on each call to answer
     * one lookup.
     */
    public static String getEmpNameByNumber(String number) {
        String retVal = number;
        Map<String, String> map = new HashMap<>();
        try {
            // The stored text must be a JSON object whose "org" value holds an "objects" array.
            // The "org" value is turned into text and parsed a second time, and the array is
            // passed on as a trimmed string.
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();

                // Example: a people node named "Li" with a phone entry "123" and a sip entry
                // "8001" adds both 123→Li and 8001→Li, so either number finds the same name.
                recursionObj(map, allObject, "name");
                if (map.containsKey(number)) {
                    retVal = BaseUntil.stringNoNull(map.get(number));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * The type "name" maps each phone or SIP number to the person's name, "info" maps it to the
     * person's raw "objects" JSON text, and any other type adds nothing. Phone entries are keyed
     * by getPhone and sip entries by getSipaccount. A number seen again later overwrites the
     * earlier value. Each recursion level has its own catch, so a bad subgroup stops only that
     * subgroup and its siblings continue.
     */
    public static void recursionObj(Map<String, String> map, String group, String type) {
        try {
            if (!"".equals(group)) {
                List<OrganizationBean> oblist = JSON.parseArray(group, OrganizationBean.class);
                for (OrganizationBean bean : oblist) {
                    // A node with no type throws here, and the catch ends the walk of the
                    // remaining nodes at this level.
                    if (bean.getType().equals("people")) {
                        List<EmployeeDetailBase> employee = JSON.parseArray(bean.getObjects(), EmployeeDetailBase.class);
                        for (EmployeeDetailBase node : employee) {

                            if ("phone".equals(node.getType())) {   //手机号匹配
                                if (type.equals("name")) {
                                    map.put(node.getPhone(), BaseUntil.stringNoNull(bean.getName()));
                                } else if (type.equals("info")) {
                                    map.put(node.getPhone(), BaseUntil.stringNoNull(bean.getObjects()));
                                }
                            } else if ("sip".equals(node.getType())) {  //sip号匹配
                                if (type.equals("name")) {
                                    map.put(node.getSipaccount(), BaseUntil.stringNoNull(bean.getName()));
                                } else if (type.equals("info")) {
                                    map.put(node.getSipaccount(), BaseUntil.stringNoNull(bean.getObjects()));
                                }

                            }
                        }
                    } else if (bean.getType().equals("group")) {
                        recursionObj(map, bean.getObjects(), type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the person's full entry list as JSON text, so a caller can take the other numbers of
     * the person who owns this one. Returns "" when there is no match or no stored tree.
     */
    public static String getEmpInfoByNumber(String number) {
        String retVal = "";
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();
                recursionObj(map, allObject, "info");
                if (map.containsKey(number)) {
                    retVal = BaseUntil.stringNoNull(map.get(number));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Reads the PreferenceBean.SELF record, not the organisation tree, and returns its "avatar"
     * field. Returns "" when nothing is stored or parsing fails.
     */
    public static String getImageUrl() {
        String retUrl = "";
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                retUrl = BaseUntil.stringNoNull(json_orgSelf.get("avatar"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            retUrl = "";
        }
        return retUrl;
    }
    /**
     * Builds a map from IM account to name for the whole tree. It is empty when no tree is stored.
     */
    public static Map<String, String> getEmpNameMapByIm() {
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();

                recursionIm(map, allObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取头像
     */
    public static Map<String, String> getAvatarMapByIm() {
        // Same walk as getEmpNameMapByIm, but the values are avatars instead of names.
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();

                recursionImByAvatar(map, allObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Only "im" entries are used, keyed by getAccount. Phone and sip entries are skipped, and a
     * duplicate account keeps the last name seen.
     */
    public static void recursionIm(Map<String, String> map, String group) {
        try {
            if (!"".equals(group)) {
                List<OrganizationBean> oblist = JSON.parseArray(group, OrganizationBean.class);
                for (OrganizationBean bean : oblist) {
                    if (bean.getType().equals("people")) {
                        List<EmployeeDetailBase> employee = JSON.parseArray(bean.getObjects(), EmployeeDetailBase.class);
                        for (EmployeeDetailBase node : employee) {

                            if ("im".equals(node.getType())) {   //im号匹配
                                map.put(node.getAccount(), BaseUntil.stringNoNull(bean.getName()));
                            }
                        }
                    } else if (bean.getType().equals("group")) {
                        recursionIm(map, bean.getObjects());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same traversal as recursionIm, but it stores getAvatar for each IM account.
     */
    public static void recursionImByAvatar(Map<String, String> map, String group) {
        try {
            if (!"".equals(group)) {
                List<OrganizationBean> oblist = JSON.parseArray(group, OrganizationBean.class);
                for (OrganizationBean bean : oblist) {
                    if (bean.getType().equals("people")) {
                        List<EmployeeDetailBase> employee = JSON.parseArray(bean.getObjects(), EmployeeDetailBase.class);
                        for (EmployeeDetailBase node : employee) {

                            if ("im".equals(node.getType())) {   //im号匹配
                                map.put(node.getAccount(), BaseUntil.stringNoNull(bean.getAvatar()));
                            }
                        }
                    } else if (bean.getType().equals("group")) {
                        recursionImByAvatar(map, bean.getObjects());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   /**
    * Crops the bitmap to a square and masks it to a circle whose diameter is the shorter side.
    * Example with 201x100: roundPx 50, clip (201-100)/2 = 50 by integer division, source rect
    * (50,0,151,100), destination (0,0,100,100), so a 101-pixel-wide strip is scaled into a 100x100
    * output.
    */
   public  static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        // For a portrait or square input, the source keeps the top width-by-width area, not a
        // centred one. Height is reset so the output becomes square.
        if (width <= height) {
            // Integer division happens before the float is assigned, so an odd width such as 101
            // gives a radius of 50.0.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // ARGB_8888 keeps an alpha channel, so pixels outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // With equal radii of half the side, the rounded rectangle is a full circle that serves as
        // the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        // SRC_IN draws source pixels only where the mask already has alpha. The grey colour only
        // provides the opaque mask and does not appear in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

    /**
     * The pair of type and keyName chooses both which entries are used and which field becomes the
     * key. Phone entries: avatar+phone or position+phone give phone→avatar or position, and
     * name+sip gives phone→name. Sip entries: avatar+sipaccount or position+sipaccount key by
     * getAccount, while avatar+sip or name+sip key by getSipaccount. Im entries: avatar+imaccount
     * or position+imaccount key by getAccount. Any other pair adds nothing.
     */
    public static void recursionKey(Map<String, String> map, String group, String type, String keyName) {
        try {
            if (!"".equals(group)) {
                List<OrganizationBean> oblist = JSON.parseArray(group, OrganizationBean.class);
                for (OrganizationBean bean : oblist) {
                    if (bean.getType().equals("people")) {
                        List<EmployeeDetailBase> employee = JSON.parseArray(bean.getObjects(), EmployeeDetailBase.class);
                        for (EmployeeDetailBase node : employee) {

                            if ("phone".equals(node.getType())) {   //手机号匹配
                                if (keyName.equals("avatar") && type.equals("phone")) {    //头像
                                    map.put(node.getPhone(), BaseUntil.stringNoNull(bean.getAvatar()));
                                } else if (keyName.equals("position") && type.equals("phone")) { //位置
                                    map.put(node.getPhone(), BaseUntil.stringNoNull(bean.getPosition()));
                                } else if (keyName.equals("name") && type.equals("sip")) {//备注
                                    map.put(node.getPhone(), BaseUntil.stringNoNull(bean.getName()));
                                }
                            } else if ("sip".equals(node.getType())) {  //sip号匹配
                                if (keyName.equals("avatar") && type.equals("sipaccount")) {//sip头像
                                    map.put(node.getAccount(), BaseUntil.stringNoNull(bean.getAvatar()));
                                } else if (keyName.equals("avatar") && type.equals("sip")) {//头像
                                    map.put(node.getSipaccount(), BaseUntil.stringNoNull(bean.getAvatar()));
                                } else if (keyName.equals("position") && type.equals("sipaccount")) { //位置
                                        map.put(node.getAccount(), BaseUntil.stringNoNull(bean.getPosition()));
                                } else if (keyName.equals("name") && type.equals("sip")) { //备注
                                    map.put(node.getSipaccount(), BaseUntil.stringNoNull(bean.getName()));
                                }
                            } else if ("im".equals(node.getType())) {  //IM号匹配
                                if (keyName.equals("avatar") && type.equals("imaccount")) {//头像
                                    map.put(node.getAccount(), BaseUntil.stringNoNull(bean.getAvatar()));
                                } else if (keyName.equals("position") && type.equals("imaccount")) { //位置
                                    map.put(node.getAccount(), BaseUntil.stringNoNull(bean.getPosition()));
                                }
                            }
                        }
                    } else if (bean.getType().equals("group")) {
                        recursionKey(map, bean.getObjects(), type, keyName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Example: ("sip", "name", "8001") returns the name of the person with phone or SIP number
     * 8001. A miss, an unsupported pair or a missing tree gives "".
     */
    public static String getEmpInfoByKey(String moduleType, String keyName, String keyValue) {
        String retVal = "";
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();
                recursionKey(map, allObject,  moduleType, keyName);
                if (map.containsKey(keyValue)) {
                    retVal = BaseUntil.stringNoNull(map.get(keyValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * The body matches getSipAvatarMap; the arguments passed to recursionKey decide what the map
     * holds.
     */
    public static Map<String, String> getPhoneAvatarMap(String moduleType, String keyName) {
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();
                recursionKey(map, allObject,  moduleType, keyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /**
     * Identical to getPhoneAvatarMap. Callers get SIP avatars only by passing "sip"/"sipaccount"
     * with "avatar".
     */
    public static Map<String, String> getSipAvatarMap(String moduleType, String keyName) {
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();
                recursionKey(map, allObject,  moduleType, keyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /**
     * Tree entries are added first, then conference entries. A conference key equal to a tree
     * number replaces its name.
     */
    public static Map<String, String> getSipNameMap(String moduleType, String keyName) {
        Map<String, String> map = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();
                recursionKey(map, allObject,  moduleType, keyName);
            }
            // This sits outside the ORG_SELF check, so conference names are still added when no
            // tree is stored.
            getConfMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The set is filled only on first use. If the refill leaves it empty, every call parses the
     * data again.
     */
    public static Set<String> getAllSip(){
        if (allSip.size() <= 0){
            getCompanyContacts();
        }
        return allSip;
    }
    /**
     * Conference entries are listed before tree contacts, and duplicates are kept. getConfList
     * runs outside the try, so a CONFLIST parse error reaches the caller after allSip has already
     * been cleared.
     */
    public static List<Contacts> getCompanyContacts() {
        List<Contacts> list = new ArrayList<>();
        allSip.clear();
        getConfList(list);
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();

                recursionContact(list, allObject);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Phone entries give a contact whose id and number are both the phone. Sip entries give id =
     * account and number = SIP account, and also add that SIP account to allSip, so this walk and
     * getAllSip stay consistent.
     */
    public static void recursionContact(List<Contacts> list, String group) {
        try {
            if (!"".equals(group)) {
                List<OrganizationBean> oblist = JSON.parseArray(group, OrganizationBean.class);
                for (OrganizationBean bean : oblist) {
                    if (bean.getType().equals("people")) {
                        List<EmployeeDetailBase> employee = JSON.parseArray(bean.getObjects(), EmployeeDetailBase.class);
                        for (EmployeeDetailBase node : employee) {
                            if ("phone".equals(node.getType())) {   //手机号匹配
                                Contacts contacts = new Contacts();
                                contacts.setId(node.getPhone());
                                contacts.setName(bean.getName());
                                contacts.setPhoneNumber(node.getPhone());
                                list.add(contacts);
                            } else if ("sip".equals(node.getType())) {  //sip号匹配
                                Contacts contacts = new Contacts();
                                contacts.setId(node.getAccount());
                                contacts.setName(bean.getName());
                                contacts.setPhoneNumber(node.getSipaccount());
                                list.add(contacts);
                                allSip.add(node.getSipaccount());
                            }
                        }
                    } else if (bean.getType().equals("group")) {
                        recursionContact(list, bean.getObjects());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each phone and SIP number to a name for the whole tree. Names are stored as getName
     * returns them, without BaseUntil.stringNoNull.
     */
    public static Map<String,String> getCompanyContactsMap () {

        Map<String, String> retMap = new HashMap<>();
        try {
            String orgSelf = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.ORG_SELF, "")).trim();
            if (!"".equals(orgSelf)) {
                JSONObject json_orgSelf = JSON.parseObject(orgSelf);
                String org = BaseUntil.stringNoNull(json_orgSelf.get("org"));
                JSONObject jsonObject = JSON.parseObject(org);
                String allObject = BaseUntil.stringNoNull(jsonObject.get("objects")).trim();

                recursionContactMap(retMap, allObject);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

    /**
     * Same key rules as recursionObj with "name". The last person listed wins when a number
     * repeats.
     */
    public static void recursionContactMap(Map<String, String> retMap, String group) {
        try {
            if (!"".equals(group)) {
                List<OrganizationBean> oblist = JSON.parseArray(group, OrganizationBean.class);
                for (OrganizationBean bean : oblist) {
                    if (bean.getType().equals("people")) {
                        List<EmployeeDetailBase> employee = JSON.parseArray(bean.getObjects(), EmployeeDetailBase.class);
                        for (EmployeeDetailBase node : employee) {
                            if ("phone".equals(node.getType())) {   //手机号匹配
                                retMap.put(node.getPhone(),bean.getName());
                            } else if ("sip".equals(node.getType())) {  //sip号匹配
                                retMap.put(node.getSipaccount(),bean.getName());
                            }
                        }
                    } else if (bean.getType().equals("group")) {
                        recursionContactMap(retMap, bean.getObjects());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every phone row of the device contacts, sorted by display name, into a number→name
     * map. Rows come in name order, so a number shared by two contacts keeps the name that sorts
     * later. Any failure, including a missing contacts permission, is logged, and the map gathered
     * so far is returned.
     */
    public static Map<String, String> getSysContacts(Context context) {
        Map<String , String> phoneMap = new HashMap<>();
        Cursor phoneCursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // 获取手机联系人
            phoneCursor = resolver.query(Phone.CONTENT_URI, new String[] {
                            PhoneLookup.DISPLAY_NAME, Phone.NUMBER,
                            Photo.PHOTO_ID, Phone.CONTACT_ID
                    }, null, null,
                    PhoneLookup.DISPLAY_NAME + " collate LOCALIZED ");// 根据联系人的姓名排序

            // The column indexes follow the projection order: 0 is the display name and 1 is the
            // number.
            if (phoneCursor != null && phoneCursor.getCount() > 0) {
                while (phoneCursor.moveToNext()) {
                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(1);
                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    // 得到联系人名称
                    String contactName = phoneCursor.getString(0);
                    // 将得到的姓名和电话存到map里面
                    phoneMap.put(phoneNumber != null ? phoneNumber.replaceAll(" ", "") : phoneNumber,contactName);
                }
            }
        }catch (Exception e){
            Log.w("","卡一数据错误");
        } finally {
            // The cursor is closed in finally, so it is released even after an exception.
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return phoneMap;
    }

    /**
     * The list is rebuilt from SettingInfo.getOrg(), not from ORG_SELF. This method has no catch,
     * so bad or missing JSON throws to the caller.
     */
    public static List<Selfbean> getAllOrg() {
        if (allOrg.size() > 0){
            allOrg.clear();
        }
        return getAllOrg(JSON.parseArray(((JSONObject) JSON.parse(SettingInfo.getOrg())).getString("objects")));
    }
    /**
     * Empties the shared list, including any copy of the reference a caller is holding.
     */
    public static void clearAllOrg(){
        allOrg.clear();
    }
    /**
     * Depth-first walk that appends one Selfbean per people node to allOrg, tagged with the
     * current group name and with name-based index fields.
     */
    private static List<Selfbean> getAllOrg(JSONArray org) {
        for (int i = 0; i < org.size(); i++) {
            JSONObject jsonObject = (JSONObject) JSON.parse(org.get(i).toString());
            if (jsonObject != null && "group".equals(jsonObject.getString("type"))) {
                // Level "1" groups do not change the group name. Their people get whatever name
                // was set before, and on a first call that can be null.
                if (!"1".equals(jsonObject.getString("level"))) {
                    group = jsonObject.getString("name");
                }

                getAllOrg(JSON.parseArray(jsonObject.getString("objects")));
            } else if (jsonObject != null && "people".equals(jsonObject.getString("type"))) {
                Selfbean selfbean = JSON.parseObject(jsonObject.toString(), Selfbean.class);
                JSONArray objects = jsonObject.getJSONArray("objects");
                // When a person has several sip entries, the last one sets the SIP account.
                for (int j = 0; j < objects.size(); j++) {
                    if ("sip".equals(objects.getJSONObject(j).getString("type"))) {
                        selfbean.setSipaccount(objects.getJSONObject(j).getString("sipaccount"));
                    }
                }
                selfbean.setGroup(group);
                if (BaseUntil.stringNoNull(selfbean.getName()).trim().equals("")) {  //如果组织的名称为空，则，取sip号
                    selfbean.setName(selfbean.getSipaccount());
                }
                // name holds the ConverChineseCharToEn initials result and all_pinyin the full
                // result with "-" removed; both are stored in lower case.
                String name = ConverChineseCharToEn.converterToAllFirstSpellsUppercase(selfbean.getName());
                String all_pinyin = ConverChineseCharToEn.converterToPingYingHeadUppercase(selfbean.getName()).replace("-", "");
                // An empty initials string passes a space, so charAt(0) cannot fail.
                char first_letter = ConverChineseCharToEn.conversionHeadUppercase(name.isEmpty()?' ':name.charAt(0));
                selfbean.setFirstLetter(first_letter + "");
                selfbean.setAllFirstLetter(name.toLowerCase());
                selfbean.setAllPinyin(all_pinyin.toLowerCase());
                // Digit forms of both strings are stored next to the letter forms, so the same
                // person can be matched by digits as well as letters.
                String firLetNum = ConverChineseCharToEn.converEnToNumber(name);
                String pinyinNum = ConverChineseCharToEn.converEnToNumber(all_pinyin);
                selfbean.setAllFirLetNum(firLetNum);
                selfbean.setAllPinyinNum(pinyinNum);

                allOrg.add(selfbean);
            }
        }
        return allOrg;
    }

    /**
     * CONFLIST is a JSON object of number→name pairs. Each key becomes a contact whose id and
     * number both equal the key, and is added to allSip. Empty or absent data adds nothing, and
     * order follows the JSONObject key set.
     */
    private static void getConfList(List<Contacts> list) {
        String jsonData = SettingInfo.getParams(PreferenceBean.CONFLIST , "");
        if(!TextUtils.isEmpty(jsonData)){
            JSONObject jo = JSONObject.parseObject(jsonData);
            Set<String> keys = jo.keySet();
            if(keys.size() > 0){
                Iterator<String> i = keys.iterator();
                while(i.hasNext()){
                    String key = i.next();
                    String name = jo.getString(key);

                    Log.i("TAG", "conflist name ::" + name + "phone " +key);
                    Contacts contacts = new Contacts();
                    contacts.setId(key);
                    contacts.setName(name);
                    contacts.setPhoneNumber(key);
                    list.add(contacts);
                    allSip.add(key);
                }
            }
        }
    }
    /**
     * Same data as getConfList, put into the given map, where it overwrites existing entries with
     * the same number.
     */
    private static void getConfMap(Map<String, String> list) {
        String jsonData = SettingInfo.getParams(PreferenceBean.CONFLIST , "");
        if(!TextUtils.isEmpty(jsonData)){
            JSONObject jo = JSONObject.parseObject(jsonData);
            Set<String> keys = jo.keySet();
            if(keys.size() > 0){
                Iterator<String> i = keys.iterator();
                while(i.hasNext()){
                    String key = i.next();
                    String name = jo.getString(key);

                    Log.i("TAG", "conflist name ::" + name + "phone " + key);
                    list.put(key,name);
                }
            }
        }
    }

}
