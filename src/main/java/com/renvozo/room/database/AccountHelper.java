package com.renvozo.room.database;

import android.content.Context;

import com.renvozo.template.bean.FilterGroup;

/**
 * Looks up what a filter belongs to in the app database (its filter groups).
 */
public class AccountHelper {

    private static AccountHelper instance;

    private final Context context;

    private AccountHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHelper(context);
        }
        return instance;
    }

    public FilterGroup getFilterGroupByNumber(int number) {
        return FilterDatabase.getFilterGroupDao(context).queryByNumber(number);
    }
}
