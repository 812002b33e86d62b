/*
 * Stores the signed-in user's session and the list of expense types in SharedPreferences. User
 * data sits in the private "CostsSP" file under fixed keys: memberId, name, mobile, url and token.
 * It goes through a static SharedPreferences and Editor created from the first context that needs
 * them. Each setter writes with commit, so the data is on disk before it returns. Expense types go
 * to a separate "ExpenseType" file, flattened into a size key plus indexed id_, iconUrl_ and name_
 * keys.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.Entity.Pojo.Member;

import java.util.List;
import java.util.UUID;

public class SPUtils {


    private static SharedPreferences sp;

    /**
     * The editor is shared by all setters; getters create only sp, so the setters check both
     * before use.
     */
    private static SharedPreferences.Editor editor;

    private static String spName = "CostsSP";

    public static void setUserInfo(Context context, Member member, String token) {
        if (sp == null || editor == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        editor.putString("memberId", member.getMemberId().toString());
        editor.putString("name", member.getDisplayName());
        editor.putString("mobile", member.getMobile());
        // Without a header image URL, the stored url is left as it was.
        if (member.getHeaderImage() != null && !TextUtils.isEmpty(member.getHeaderImage().getUrl())) {
            editor.putString("url", member.getHeaderImage().getUrl());
        }
        editor.putString("token", token);
        editor.commit();
    }

    public static void setUserInfo(Context context, UUID MemberId, String Token) {
        if (sp == null || editor == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        editor.putString("memberId", MemberId.toString());
        editor.putString("token", Token);
        editor.commit();
    }

    public static void setUrl(Context context, String Url) {
        if (sp == null || editor == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        editor.putString("url", Url);
        editor.commit();
    }

    /**
     * Returns null when no id is stored; a stored value that is not a UUID string makes
     * UUID.fromString throw.
     */
    public static UUID getMemberId(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        String guid = sp.getString("memberId", "");
        if (TextUtils.isEmpty(guid)) {
            return null;
        } else {
            return UUID.fromString(guid);
        }
    }

    public static String getAccessToken(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sp.getString("token", "");
    }

    /**
     * Removes every key in CostsSP, including the token and member id.
     */
    public static void clear(Context context) {
        if (sp == null || editor == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        editor.clear().commit();
    }

    public static void setLoginInfo(Context context, String Name, String Url) {
        if (sp == null || editor == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        editor.putString("name", Name);
        editor.putString("url", Url);
        editor.commit();
    }

    public static void setName(Context context, String Name) {
        if (sp == null || editor == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        editor.putString("name", Name);
        editor.commit();
    }

    public static String getName(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sp.getString("name", "");
    }

    public static String getMobile(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sp.getString("mobile", "");
    }

    public static String getUrl(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sp.getString("url", "");
    }

    public static boolean saveExpenseType(Context context, List<ExpenseType> expenseTypeList) {
        boolean flg = false;
        SharedPreferences sp = context.getSharedPreferences("ExpenseType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (expenseTypeList != null) {
            editor.putInt("size", expenseTypeList.size());
            // Editor.clear is applied before the puts at commit time, so this commit removes every
            // old key yet keeps the new size. Saving 1 type after 3 leaves no id_1 or id_2.
            editor.clear().commit();
            for (int i = 0; i < expenseTypeList.size(); i++) {
                editor.putString("id_" + i, expenseTypeList.get(i).getExpenseTypeId().toString());
                editor.putString("iconUrl_" + i, expenseTypeList.get(i).getIconUrl());
                editor.putString("name_" + i, expenseTypeList.get(i).getName());
            }

            // Returns the second commit's result, or false when the list is null and nothing
            // changed.
            flg = editor.commit();
        }

        return flg;
    }

    /**
     * Fills the caller's list in place after emptying it; with nothing saved, size is 0 and the
     * list stays empty.
     */
    public static void getExpenseType(Context context, List<ExpenseType> expenseTypeList) {

        SharedPreferences sp = context.getSharedPreferences("ExpenseType", Context.MODE_PRIVATE);
        expenseTypeList.clear();
        int size = sp.getInt("size", 0);
        for (int i = 0; i < size; i++) {
            ExpenseType expenseType = new ExpenseType();
            String id = sp.getString("id_" + i, null);
            // A missing id leaves the type's id unset instead of throwing.
            if (!TextUtils.isEmpty(id)) {
                expenseType.setExpenseTypeId(UUID.fromString(id));
            }
            expenseType.setName(sp.getString("name_" + i, null));
            expenseType.setIconUrl(sp.getString("iconUrl_" + i, null));
            expenseTypeList.add(expenseType);
        }
    }

}
